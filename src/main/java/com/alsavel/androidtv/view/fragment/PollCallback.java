/*
 * Result callbacks for the QR login flow that write outcomes into a QrCodePoller's live data and
 * reschedule its polling. A successful session request stores the pairing values, renders the QR
 * payload into a bitmap, and then starts the countdown and the delayed poll on the poller's
 * handler. A poll that reports an active status stops polling, saves the session and flags
 * verification. Any other outcome either reposts the poll after pollIntervalSeconds or publishes
 * an error message. Kind picks the error and poll behavior; session success ignores kind.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.AuthTvRequestResponse;
import com.alsavel.androidtv.model.AuthTvStatusResponse;

public final class PollCallback {
    public final int kind;
    public final QrCodePoller viewModel;

    public PollCallback(QrCodePoller viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    /**
     * Every update uses postValue, so this can be called from a worker thread. Loading is cleared
     * first so the spinner stops even before the message is resolved.
     */
    public final void onError(String message) {
        switch (this.kind) {
            case 0: {
                QrCodePoller poller = this.viewModel;
                poller.loadingState.postValue(Boolean.FALSE);
                // A null or empty message is replaced by the verify_code_invalid resource, or by a
                // fixed fallback text when there is no context or the lookup throws.
                if (message == null || message.isEmpty()) {
                    Context context = poller.context;
                    if (context != null) {
                        try {
                            message = context.getString(R.string.verify_code_invalid);
                        } catch (Exception e) {
                            message = "Mã xác minh chưa đúng hoặc đã hết hạn.";
                        }
                    } else {
                        message = "Mã xác minh chưa đúng hoặc đã hết hạn.";
                    }
                }
                poller.errorMessage.postValue(message);
                return;
            }
            case 1: {
                QrCodePoller poller = this.viewModel;
                poller.loadingState.postValue(Boolean.FALSE);
                // A blank error from the session request is replaced by a fixed connection-failure
                // text; otherwise the server's text is shown.
                poller.errorMessage.postValue(message == null || message.isEmpty()
                        ? "Không kết nối được server ghép nối." : message);
                return;
            }
            default: {
                QrCodePoller poller = this.viewModel;
                // remainingSeconds stays 0 until a session request succeeds, so a failed poll is
                // never rescheduled before a session exists.
                if (poller.remainingSeconds > 0) {
                    Handler handler = poller.handler;
                    // The interval is multiplied as a long to get milliseconds, so the default
                    // interval of 3 gives a 3000 ms delay.
                    long delayMs = poller.pollIntervalSeconds * 1000L;
                    handler.postDelayed(poller.pollRunnable, delayMs);
                }
                return;
            }
        }
    }

    public void handleRequestSessionSuccess(AuthTvRequestResponse response) {
        QrCodePoller poller = this.viewModel;
        MutableLiveData loading = poller.loadingState;
        loading.postValue(false);
        MutableLiveData error = poller.errorMessage;
        // The pairing id, the token and the QR payload are all required. If any of them is
        // missing, an error is posted and neither the countdown nor polling starts.
        if (response == null || response.getPairingId() == null || response.getPairingToken() == null || response.getQrPayload() == null) {
            error.postValue("Không tạo được mã QR Smart TV.");
            return;
        }
        poller.deviceCode = response.getPairingId();
        poller.userCode = response.getPairingToken();
        poller.pollIntervalSeconds = response.getPollInterval();
        // Clamped so remainingSeconds is at least 1, which lets failed polls reschedule; an expiry
        // of 0 or a negative expiry becomes 1 second.
        poller.remainingSeconds = Math.max(1, response.getExpiresInSeconds());
        // A missing display code is published as an empty string.
        String displayCode = response.getCode() != null ? response.getCode() : "";
        MutableLiveData code = poller.codeText;
        code.postValue(displayCode);
        String payload = response.getQrPayload();
        MutableLiveData payloadUrl = poller.qrPayloadUrl;
        payloadUrl.postValue(payload);
        String qrText = response.getQrPayload();
        if (qrText != null && !qrText.isEmpty()) {
            try {
                com.google.zxing.BarcodeFormat format = com.google.zxing.BarcodeFormat.QR_CODE;
                com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
                // The size is requested as 512x512, but the bitmap is built from the matrix's own
                // width and height, so the two always match.
                com.google.zxing.common.BitMatrix matrix = writer.encode(qrText, format, 512, 512);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // RGB_565 has no alpha channel and uses half the memory of ARGB_8888, which is
                // enough for black and white pixels.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                int x = 0;
                while (x < width) {
                    int y = 0;
                    while (y < height) {
                        // Black for set modules, white otherwise
                        Integer pixel = Integer.valueOf(matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        bitmap.setPixel(x, y, pixel.intValue());
                        y++;
                    }
                    x++;
                }
                poller.qrBitmap.postValue(bitmap);
            } catch (Exception e) {
                // An encoding failure posts an error, but the countdown and polling below still
                // start.
                Log.e("LoginViewModel", "Failed to generate QR code", e);
                error.postValue("Không tạo được QR: " + e.getMessage());
            }
        } else {
            // An empty payload skips the bitmap and posts no error; polling still starts.
            Log.e("LoginViewModel", "qrPayloadUrl is null or empty, cannot generate QR code");
        }
        // The countdown starts right away, while the first poll waits one interval, for example 3
        // s when pollIntervalSeconds is 3.
        poller.handler.post(poller.countdownRunnable);
        long intervalSeconds = poller.pollIntervalSeconds;
        poller.handler.postDelayed(poller.pollRunnable, intervalSeconds * 1000);
    }

    public void handlePollSuccess(AuthTvStatusResponse response) {
        QrCodePoller vm = this.viewModel;
        switch (this.kind) {
            case 0: {
                vm.loadingState.postValue(Boolean.FALSE);
                // Polling is cancelled before the session is saved, so no queued poll or countdown
                // tick runs after verification.
                if (response != null && response.isActive()) {
                    vm.cancelPolling();
                    QrCodePoller.saveVerifiedSession(vm, response);
                    vm.verifiedState.postValue(Boolean.TRUE);
                } else {
                    // For an inactive or null status, the server's message or reason is shown,
                    // with the same fallback rules as the kind-0 error path.
                    String message = response != null ? response.getMessageOrReason() : null;
                    if (message == null || message.isEmpty()) {
                        Context context = vm.context;
                        if (context != null) {
                            try {
                                message = context.getString(R.string.verify_code_invalid);
                            } catch (Exception e) {
                                message = "Mã xác minh chưa đúng hoặc đã hết hạn.";
                            }
                        } else {
                            message = "Mã xác minh chưa đúng hoặc đã hết hạn.";
                        }
                    }
                    vm.errorMessage.postValue(message);
                }
                return;
            }
            default: {
                if (response != null && response.isActive()) {
                    vm.cancelPolling();
                    QrCodePoller.saveVerifiedSession(vm, response);
                    MutableLiveData verifiedState = vm.verifiedState;
                    verifiedState.postValue(Boolean.TRUE);
                    return;
                }
                // An inactive status reposts the poll after one interval; this path does not
                // consult remainingSeconds.
                Handler handler = vm.handler;
                long delaySeconds = vm.pollIntervalSeconds;
                handler.postDelayed(vm.pollRunnable, delaySeconds * 1000);
                return;
            }
        }
    }
}
