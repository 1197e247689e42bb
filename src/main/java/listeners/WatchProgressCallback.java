/*
 * There are two outcomes of the lookup: the response on success, or an error text.
 */
package listeners;

import com.alsavel.androidtv.model.ContinueWatchingResponse;

/**
 * Receives the resume position that ApiCallback kind 6 finds for one PlayerData.
 */
public interface WatchProgressCallback {
    void onSuccess(ContinueWatchingResponse response);

    void onError(String message);
}
