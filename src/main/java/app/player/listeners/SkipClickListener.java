/*
 * Holds only the activity, and each click passes its view straight to onSkipButtonClick; the
 * listener adds no state or checks of its own.
 */
package app.player.listeners;

import android.view.View;

import com.alsavel.androidtv.view.activity.PlayerActivity;

//把跳过按钮的点击转发给 PlayerActivity
public final class SkipClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public SkipClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onSkipButtonClick(view);
    }
}
