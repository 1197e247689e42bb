/*
 * Fetches one subtitle file with OkHttp's blocking execute call and parses the text with the
 * activity's static parser. Parsed cues are posted to the activity's handler. Any failure, whether
 * from the network, a non-successful status or an empty parse, is logged, and a fallback task is
 * posted instead. loadId and trackIndex are only stored here; the posted tasks receive this
 * instance.
 */
package app.player.listeners;

import android.util.Log;

import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.DispatchRunnable;
import com.alsavel.androidtv.view.fragment.TaskRunnable;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//在后台线程下载并解析字幕，结果或兜底逻辑切回主线程处理
public final class SubtitleLoadTask implements Runnable {
    public final PlayerActivity activity;
    public final Episode.Subtitle subtitle;
    public final int loadId;
    public final int trackIndex;

    public SubtitleLoadTask(PlayerActivity activity, Episode.Subtitle subtitle, int loadId, int trackIndex) {
        this.activity = activity;
        this.subtitle = subtitle;
        this.loadId = loadId;
        this.trackIndex = trackIndex;
    }

    @Override
    public final void run() {
        try {
            // A fresh client is created on every run rather than reused.
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(subtitle.getUrl());
            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();

            try {
                // A non-successful status becomes an exception, for example a 404 is reported as
                // HTTP 404, so it takes the same logged fallback path as an I/O error.
                if (response.isSuccessful() && response.body() != null) {
                    String content = response.body().string();
                    ArrayList cues = PlayerActivity.parseSubtitles(content);
                    if (!cues.isEmpty()) {
                        // 成功：切回主线程处理解析结果
                        activity.handler.post(new TaskRunnable(17, this, cues));
                    } else {
                        // 空列表：抛异常触发兜底
                        throw new IllegalStateException("Không có cue hợp lệ");
                    }
                } else {
                    throw new IllegalStateException("HTTP " + response.code());
                }

            } catch (Throwable error) {
                // The response is closed before the error is rethrown, and a failure while closing
                // is attached as suppressed rather than replacing the original error.
                try {
                    response.close();
                } catch (Throwable suppressed) {
                    error.addSuppressed(suppressed);
                }
                throw error;
            }

            response.close();

        } catch (Exception e) {
            Log.e("PlayerActivity", "Custom subtitle load failed, using Media3 fallback: " + e.getMessage(), e);
            // 回主线程，走兜底逻辑
            activity.handler.post(new DispatchRunnable(this, 11));
        } // end try-catch
    }// end run method
}
