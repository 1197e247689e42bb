/*
 * Runnable whose run() switches on kind and casts its untyped fields to match. Kind 0 builds a
 * JSON activation body from the trimmed code, the current and legacy fingerprints of the service's
 * signing interceptor and an optional device name, then POSTs it asynchronously through the
 * service's client. Any other kind closes an open cascading popup menu, if one is given, and then
 * performs the item's action when it is enabled and has a submenu. Mismatched argument types make
 * run() throw ClassCastException.
 */
package com.alsavel.androidtv.api;

import android.util.Log;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.alsavel.androidtv.view.fragment.PollCallback;
import hover.ItemHoverHandler;
import menu.CascadingPopup;
import menu.PopupMenuInfo;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthActivateTask implements Runnable {

    public final Object service;
    public final Object code;
    public final Object deviceName;
    public final Object callback;
    /**
     * Selects the branch: 0 sends the activation request and every other value closes the popup
     * menu.
     */
    public final int kind;

    public AuthActivateTask(Object service, Object code, Object deviceName, Object callback, int kind) {
        this.kind = kind;
        this.service = service;
        this.code = code;
        this.deviceName = deviceName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // For kind 0, service is an AuthApiService, code is the entered code, deviceName
                // is an optional name and callback is a PollCallback.
                String unlockCode = (String) code;
                PollCallback loginCallback = (PollCallback) callback;
                AuthApiService apiService = (AuthApiService) service;
                DeviceSigningInterceptor interceptor = apiService.signingInterceptor;
                String name = (String) deviceName;
                try {
                    JSONObject json = new JSONObject();
                    // A null code throws here and is reported through the catch below as a
                    // request-building error.
                    json.put("code", unlockCode.trim());

                    // Send both the current and the legacy fingerprint
                    String fingerprint = interceptor.fingerprint;
                    String legacyFingerprint = interceptor.legacyFingerprint;
                    json.put("device_id", fingerprint);
                    json.put("device_fingerprint", fingerprint);
                    json.put("device_fingerprint_legacy", legacyFingerprint);
                    JSONArray fingerprints = new JSONArray();
                    fingerprints.put(fingerprint);
                    fingerprints.put(legacyFingerprint);
                    json.put("device_fingerprints", fingerprints);

                    // The name is sent under two key spellings and left out entirely when it is
                    // null or empty.
                    if (name != null && !name.isEmpty()) {
                        json.put("device_name", name);
                        json.put("deviceName", name);
                    }

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://streaming.example/api/index.php/v2/verify/activate");
                    requestBuilder.method("POST", RequestBody.create(json.toString(), AuthApiService.JSON_MEDIA_TYPE));
                    requestBuilder.addHeader("Content-Type", "application/json");
                    requestBuilder.addHeader("Accept", "application/json");

                    Request request = requestBuilder.build();

                    // enqueue returns at once; the server's answer reaches loginCallback later
                    // through ApiCallback kind 4, not through the catch below.
                    apiService.client.newCall(request).enqueue(new ApiCallback(4, apiService, loginCallback));
                } catch (Exception ex) {
                    Log.e("AuthApiService", "Error creating activate request", ex);
                    loginCallback.onError("Error creating request: " + ex.getMessage());
                }
                break;
            default:
                PopupMenuInfo menuInfo = (PopupMenuInfo) code;
                if (menuInfo != null) {
                    ItemHoverHandler hoverHandler = (ItemHoverHandler) service;
                    ((CascadingPopup) hoverHandler.owner).shouldCloseImmediately = true;
                    menuInfo.menu.close(false);
                    ((CascadingPopup) hoverHandler.owner).shouldCloseImmediately = false;
                }
                // This cast and the check below run even when menuInfo is null.
                MenuItemImpl item = (MenuItemImpl) deviceName;
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuBuilder) callback).performItemAction(item, null, 4);
                }
                break;
        }
    }
}
