package com.alsavel.androidtv.view.fragment;

import app.diff.ArgRunnable;
import app.net.ApiRequestTask;
import app.text.LevelFormatter;
import com.alsavel.androidtv.api.AuthApiService;

import java.util.concurrent.RejectedExecutionException;

/**
 * Driven by a QrCodePoller, with two behaviours chosen by kind. Kind 0 sends one poll request for
 * the current device and user codes on the API client's executor. Any other kind runs a countdown
 * that reposts itself on the poller's handler every second, decrementing remainingSeconds and
 * publishing the new value until it reaches zero.
 */
public final class QrCodeRunnable implements java.lang.Runnable {

    public final QrCodePoller controller;
    public final int kind;

    public QrCodeRunnable(QrCodePoller controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        if (kind == 0) {
            QrCodePoller vm = controller;
            String deviceCode = vm.deviceCode;
            String userCode = vm.userCode;

            // No request is sent once either code is missing or the time has run out.
            if (deviceCode == null || userCode == null || vm.remainingSeconds <= 0) {
                return;
            }

            String key = LevelFormatter.join(deviceCode, "|", userCode);

            PollCallback callback = new PollCallback(vm, 2);

            AuthApiService api = vm.apiClient;
            try {
                api.executor.execute(new ApiRequestTask(api, key, callback, 4));
            } catch (RejectedExecutionException e) {
                // the executor no longer accepts tasks; this poll is skipped
            }

        } else {
            QrCodePoller vm = controller;

            // At zero, polling is cancelled and an ArgRunnable wrapping this runnable is scheduled
            // one second later instead of another tick.
            if (vm.remainingSeconds <= 0) {
                vm.countdownSeconds.postValue(0);
                vm.cancelPolling();
                vm.errorMessage.postValue("Đang tạo mã QR mới...");
                vm.handler.postDelayed(new ArgRunnable(this, 29), 1000L);
            } else {
                vm.remainingSeconds--;
                vm.countdownSeconds.postValue(vm.remainingSeconds);
                vm.handler.postDelayed(this, 1000L);
            }
        }
    }
}
