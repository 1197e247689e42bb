package app.player.listeners;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.api.WatchProgressResponse;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.TaskRunnable;

import java.util.List;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.ads.AdsLoader;

//持有 PlayerActivity 引用的请求回调，按 mode 把结果转发回 activity
public final class PlayerCallback implements ResultCallback, controls.FailureCallback, AdsLoader.Provider {
    public final PlayerActivity activity;
    public final int mode; // 0 = WatchProgressResponse 回调，其他 = 列表结果回调

    public PlayerCallback(PlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 0:
                // Mode 0 casts the result to WatchProgressResponse. Any other result type throws
                // ClassCastException here.
                WatchProgressResponse response = (WatchProgressResponse) result;
                activity.handler.post(new TaskRunnable(14, activity, response));
                break;

            case 1:
            default:
                List subtitles = (List) result;
                // Every mode other than 0 expects a List, and its handling is posted to the main
                // thread.
                activity.handler.post(new TaskRunnable(18, this, subtitles));
                break;
        }
    }

    @Override
    public void onError(String error) {
        switch (mode) {
            case 0:
                // Mode 0 errors call showError directly on the calling thread, unlike the other
                // modes.
                activity.showError(error);
                break;

            case 1:
            default:
                // 切回主线程处理错误
                activity.handler.post(new TaskRunnable(19, this, error));
                break;
        }
    }

    /**
     * As the media source factory's ads provider (mode 1): the activity's ads loader serves every
     * ad tag.
     */
    @Override
    public AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        return activity.adsLoader;
    }

    /**
     * As the player view's back handler (mode 2): progress is saved before the player is released
     * and the activity finishes; a repeated back while finishing does nothing.
     */
    @Override
    public void onBackClick() {
        if (!activity.isFinishing()) {
            activity.saveWatchProgress();
            activity.releasePlayer();
            activity.finish();
        }
    }
}
