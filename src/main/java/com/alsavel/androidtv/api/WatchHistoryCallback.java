/*
 * Turns JSON replies into watch-history results for a BitmapCallback. Kind 0 parses the
 * watchProgress array and kind 1 the watchHistory array, each through WatchProgressApi, and a
 * parse error goes to onError. onFailure answers a 404 or 405 by requesting the library
 * watch-history path with a new kind 1 instance; any other failure, and every onError call, goes
 * straight to the listener.
 */
package com.alsavel.androidtv.api;

import com.google.gson.JsonObject;

public final class WatchHistoryCallback implements HttpCallback, ResponseCallback {

    public final app.state.BitmapCallback callback;
    public final WatchProgressApi api;
    public final int kind;

    public WatchHistoryCallback(WatchProgressApi api, app.state.BitmapCallback callback, int kind) {
        this.kind = kind;
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JsonObject response) {
        switch (kind) {
            case 0:
                app.state.BitmapCallback listener = this.callback;
                try {
                    listener.onSuccess(WatchProgressApi.parseWatchProgressHistory(this.api,
                            WatchProgressApi.getArray(response, "watchProgress")));
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // Only kind 0 swaps a null exception message for this fixed text; kind 1
                    // passes a null message on.
                    if (msg == null) {
                        msg = "Dữ liệu lịch sử không hợp lệ.";
                    }
                    listener.onError(msg);
                }
                break;
            default:
                app.state.BitmapCallback historyListener = this.callback;
                try {
                    historyListener.onSuccess(WatchProgressApi.parseLibraryHistory(this.api,
                            WatchProgressApi.getArray(response, "watchHistory")));
                } catch (Exception e) {
                    historyListener.onError(e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        app.state.BitmapCallback listener = this.callback;
        // For example, 404 or 405 starts the second request and nothing reaches the listener yet,
        // while 500 calls onError with the given message.
        if (statusCode == 404 || statusCode == 405) {
            WatchHistoryCallback historyCallback = new WatchHistoryCallback(this.api, listener, 1);
            this.api.fetchAsync("/library/watch-history", historyCallback);
        } else {
            listener.onError(message);
        }
    }


}
