/*
 * Sends D-pad up presses from movie detail rows to the fragment's play button when it is visible,
 * or else to its trailer button. Kind 0 reads the fragment from a MovieRowViewHolder and any other
 * kind from a RowViewHolder; both branches then run the same steps, so a change to one should be
 * mirrored in the other.
 */
package com.alsavel.androidtv.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.view.KeyEvent;
import android.view.View;

public final class UpFocusKeyListener implements View.OnKeyListener {
    public final int kind;
    public final RecyclerView.ViewHolder owner;

    public UpFocusKeyListener(RecyclerView.ViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0:
                MovieRowViewHolder holder = (MovieRowViewHolder) this.owner;
                // Phím lên: chuyển focus về nút phát (nếu đang hiện) hoặc nút trailer
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View desired;
                    MovieDetailFragment fragment = holder.fragment;
                    if (fragment.playButton != null && fragment.playButton.getVisibility() == View.VISIBLE) {
                        desired = fragment.playButton;
                    } else {
                        desired = fragment.trailerButton;
                    }

                    // With no target button, returning false lets the normal focus handling take
                    // the key.
                    if (desired != null) {
                        desired.requestFocus();
                        return true;
                    }
                }
                return false;

            default:
                RowViewHolder hitem = (RowViewHolder) this.owner;
                // Same test as the kind 0 branch, reading the fragment from a RowViewHolder
                // instead.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View desired;
                    MovieDetailFragment fragment = hitem.fragment;
                    if (fragment.playButton != null && fragment.playButton.getVisibility() == View.VISIBLE) {
                        desired = fragment.playButton;
                    } else {
                        desired = fragment.trailerButton;
                    }

                    if (desired != null) {
                        desired.requestFocus();
                        return true;
                    }
                }
                return false;
        }
    }
}
