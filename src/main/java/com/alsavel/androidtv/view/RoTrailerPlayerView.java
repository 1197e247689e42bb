/*
 * Shows an ExoPlayer's video in a TextureView held inside an AspectRatioFrameLayout that is
 * inflated from a layout. setPlayer moves the texture output and a shared LayoutChangeListener
 * from the previous player to the new one, then sizes the frame from the player's video. The same
 * listener object also watches the texture view's layout changes. The view and its children take
 * no focus.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import androidx.media3.common.VideoSize;

import playback.LayoutChangeListener;

import com.alsavel.androidtv.R;

public class RoTrailerPlayerView extends FrameLayout {

    public final LayoutChangeListener layoutChangeListener;
    public final AspectRatioFrameLayout contentFrame;
    public ExoPlayer player;
    public final TextureView surfaceView;

    public RoTrailerPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        this.layoutChangeListener = new LayoutChangeListener(this);

        // The layout is inflated into this view and must contain the content frame; the texture
        // view is added to that frame below.
        contentFrame = LayoutInflater.from(context).inflate(R.layout.layout_ro_trailer_player, this, true).findViewById(R.id.exo_content_frame);
        if (contentFrame == null) {
            throw new IllegalStateException("exo_content_frame not found in layout");
        }

        // Descendants cannot take focus, so the whole player counts as one unit in focus
        // navigation.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        contentFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.surfaceView = new TextureView(context);

        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setClickable(false);

        // Index 0 places the texture beneath any other children the inflated frame holds.
        contentFrame.addView(surfaceView, 0);

        // The same listener object is also registered on each attached player in setPlayer.
        surfaceView.addOnLayoutChangeListener(layoutChangeListener);
    }

    public final void updateAspectRatio() {
        float aspectRatio = 0.0f;
        final ExoPlayer player = this.player;
        if (player != null) {
            VideoSize videoSize = player.getVideoSize();
            int width = videoSize.width;
            if (width > 0) {
                int height = videoSize.height;
                if (height > 0) {
                    // The pixel width-to-height ratio corrects non-square pixels: 1920x1080 at 1.0
                    // gives about 1.78, and 1440x1080 at 4/3 gives the same. With no player or an
                    // unknown size the ratio stays 0.
                    aspectRatio = (width * videoSize.pixelWidthHeightRatio) / height;
                }
            }
        }

        final TextureView textureView = this.surfaceView;
        if (textureView != null) {
            final Matrix matrix = new Matrix();
            // An identity matrix clears any transform set earlier on the texture.
            textureView.setTransform(matrix);
        }

        final AspectRatioFrameLayout contentFrame = this.contentFrame;
        if (contentFrame != null) {
            contentFrame.setAspectRatio(aspectRatio);
        }
    }

    public ExoPlayer getPlayer() {
        return this.player;
    }

    public TextureView getSurfaceView() {
        return this.surfaceView;
    }

    public void setPlayer(final ExoPlayer player) {
        final ExoPlayer oldPlayer = this.player;
        final LayoutChangeListener layoutChangeListener = this.layoutChangeListener;
        if (oldPlayer != null) {
            // The listener comes off the old player first, so its events stop reaching this view
            // once it is replaced.
            oldPlayer.removeListener(layoutChangeListener);
        }
        this.player = player;

        final TextureView surfaceView = this.surfaceView;
        if (player != null) {
            // The old player lets go of the texture view and the Surface it made from it first, so
            // only the new player draws into the texture.
            if (oldPlayer != null) {
                oldPlayer.clearVideoTextureView(surfaceView);
            }
            // attach the texture view as the player's video output
            player.setVideoTextureView(surfaceView);

            player.addListener(layoutChangeListener);

            // Applies the new player's current video size at once; the ratio is 0 until the player
            // reports a size.
            updateAspectRatio();
        } else if (surfaceView != null && oldPlayer != null) {
            // Detaching: the platform takes no null texture, so the old player lets go of the view.
            oldPlayer.clearVideoTextureView(surfaceView);
        }
    }
}
