/*
 * Click handler created by the skip-button update task. It reaches the activity through that task,
 * and both switch branches call handleSkip, so the index does not change the outcome.
 */
package app.player.listeners;

import android.view.View;

//跳过按钮点击：两种索引都转发给 PlayerActivity 的跳过处理
public final class SkipButtonClickListener implements View.OnClickListener {

    public final SkipButtonUpdateTask skipTask;
    public final int index; // 0 = 广告跳过，1 = 片头/片尾跳过

    public SkipButtonClickListener(SkipButtonUpdateTask skipTask, int index) {
        this.skipTask = skipTask;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                skipTask.activity.handleSkip();
                break;
            }
            case 1:
            default: {
                skipTask.activity.handleSkip();
                break;
            }
        }
    }
}
