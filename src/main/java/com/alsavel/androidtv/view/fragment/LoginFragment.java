/*
 * Runs a sign-in screen. It obtains a QrCodePoller view model scoped to this fragment, gives it
 * the application context and starts its login, then wires the code field and the back and submit
 * buttons. The poller's QR bitmap, error message, verified, loading and countdown LiveData are
 * observed with the view lifecycle owner, so the observers stop when the view is destroyed.
 * submitCode reads the typed code and refuses empty input or a second request while loading is
 * TRUE. It then normalises the code and queues it with the device name on the API executor, and
 * the outcome comes back through a PollCallback bound to the same view model.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.AuthActivateTask;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.view.RoBackButton;

import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public final class LoginFragment extends androidx.fragment.app.Fragment {

    public EditText codeInput;
    /**
     * Set in onViewCreated; submitCode reads its loadingState, errorMessage, context and
     * apiClient.
     */
    public QrCodePoller viewModel;
    public TextView titleText;
    public TextView messageText;
    public ImageView qrImage;
    public View primaryAction;
    public View secondaryAction;
    public View submitButton;
    public RoBackButton backButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        androidx.lifecycle.ViewModelStore store = getViewModelStore();
        androidx.lifecycle.ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        androidx.lifecycle.viewmodel.CreationExtras extras = getDefaultViewModelCreationExtras();
        // The key is the default-key prefix plus the class's qualified name, the same form
        // ViewModelProvider uses for a keyless get. The instance therefore lives in this
        // fragment's ViewModelStore and is reused for as long as that store lives.
        androidx.lifecycle.ViewModelProvider provider = new androidx.lifecycle.ViewModelProvider(store, factory, extras);
        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(QrCodePoller.class);
        String className = modelClass.getQualifiedName();
        // A null qualified name means a local or anonymous class, which cannot form a key.
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), QrCodePoller.class);
        // The application context is stored in the poller before startLogin, and login starts only
        // while the fragment is attached to a context.
        if (getContext() != null) {
            QrCodePoller vm = this.viewModel;
            Context ctx = getContext();
            Context appCtx = ctx != null ? ctx.getApplicationContext() : null;
            vm.context = appCtx;
            vm.startLogin();
        }
        this.backButton = view.findViewById(R.id.back_button);
        this.submitButton = view.findViewById(R.id.btn_submit);
        this.codeInput = view.findViewById(R.id.edit_code);
        this.qrImage = view.findViewById(R.id.qr_image);
        this.titleText = view.findViewById(R.id.text_title);
        TextView subtitleView = view.findViewById(R.id.text_subtitle);
        this.messageText = view.findViewById(R.id.tv_message);
        this.primaryAction = view.findViewById(R.id.view_panel_left);
        this.secondaryAction = view.findViewById(R.id.view_panel_right);
        // Clears any text left in the code field and the message before the listeners are
        // attached.
        this.codeInput.setText("");
        this.messageText.setText("");
        // The second argument selects which action the shared listener class performs for this
        // view: 0 for back, 1 for submit.
        this.backButton.setOnClickListener(new LoginClickListener(this, 0));
        this.submitButton.setOnClickListener(new LoginClickListener(this, 1));
        this.codeInput.setOnEditorActionListener(new androidx.leanback.widget.EditorActionListener(this, 1));
        this.codeInput.requestFocus();

        QrCodePoller vm = this.viewModel;
        if (vm != null) {
            // Observing with getViewLifecycleOwner ties each observer to the current view, so a
            // recreated view registers fresh observers and the old ones are removed with the old
            // view.
            vm.qrBitmap.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 0));
            vm.errorMessage.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 1));
            vm.verifiedState.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 2));
            vm.loadingState.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 3));
            vm.countdownSeconds.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 4));
        }
    }

    /**
     * Validates and submits the code typed into the given fragment. Example: input " ab 12 cd " is
     * trimmed to "ab 12 cd", loses its inner whitespace to "ab12cd" and is upper-cased with
     * Locale.US to "AB12CD" before it is sent. Locale.US keeps the case mapping independent of the
     * device language. Empty input only shows a message; nothing is sent.
     */
    public static void submitCode(LoginFragment fragment) {
        EditText input = fragment.codeInput;
        // A null field or null text counts as empty input.
        String code = (input != null && input.getText() != null) ? input.getText().toString().trim() : "";
        if (code.isEmpty()) {
            TextView msg = fragment.messageText;
            if (msg != null) {
                msg.setText(R.string.verify_code_empty);
                return;
            }
            return;
        }
        QrCodePoller vm = fragment.viewModel;
        if (vm != null) {
            androidx.lifecycle.MutableLiveData loading = vm.loadingState;
            Object loadState = loading.getValue();
            // A request is already running while the loading state holds TRUE.
            if (Boolean.TRUE.equals(loadState)) {
                return;
            }
            String trimmed = code.trim().replaceAll("\\s+", "");
            String upper = trimmed.toUpperCase(Locale.US);
            if (upper.isEmpty()) {
                Context appCtx = vm.context;
                String hint = "Vui lòng nhập mã xác minh.";
                if (appCtx != null) {
                    try {
                        hint = appCtx.getString(R.string.verify_code_empty);
                    } catch (Exception ignored) {
                    }
                }
                vm.errorMessage.setValue(hint);
                return;
            }
            // Loading is set TRUE before the task is queued, so further submits return at the
            // check above while it stays TRUE.
            loading.setValue(Boolean.TRUE);
            // The device name is looked up only when the poller has a context; otherwise null is
            // passed to the task.
            String deviceName = vm.context != null ? AuthApiService.getDeviceName() : null;
            PollCallback callback = new PollCallback(vm, 0);
            AuthApiService api = vm.apiClient;
            if (upper.trim().isEmpty()) {
                callback.onError("Vui lòng nhập mã xác minh.");
            } else {
                try {
                    // The activation runs on the API service's executor, and its result reaches
                    // the view model through PollCallback kind 0.
                    api.executor.execute(new AuthActivateTask(api, upper, deviceName, callback, 0));
                } catch (RejectedExecutionException ignored) {
                }
            }
        }
    }
}
