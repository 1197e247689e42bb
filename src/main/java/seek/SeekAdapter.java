/*
 * Adapter for the horizontal thumbnail strip. items holds the cues in time order, and
 * indexOfPosition maps a playback time to a row. Each row is built in code as a focusable 160 by
 * 90 dp frame, with a Glide-loaded image and a time label. Bound rows get a click listener
 * carrying their index, and callback links the adapter to the control view for seeking.
 */
package seek;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.fragment.IndexClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import dimen.DimenUtil;
import playback.PollCallback;

/**
 * The thumbnail seek list of the control bar: one preview per cue of the episode's thumbnail VTT,
 * with its time. A click seeks the control view's player to the cue (IndexClickListener kind 2).
 */
public final class SeekAdapter extends RecyclerView.Adapter<SeekAdapter.Holder> {

    /**
     * Filled and cleared by its owner, which then calls refresh; the list must be in ascending
     * positionMs order for indexOfPosition.
     */
    public final ArrayList<VttCue> items = new ArrayList<VttCue>();
    /**
     * Set by the owner so that row clicks can reach the control view.
     */
    public PollCallback callback;

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView time;

        public Holder(FrameLayout view, ImageView image, TextView time) {
            super(view);
            this.image = image;
            this.time = time;
        }
    }

    public final void refresh() {
        // A full rebind, because the owner replaces the cue list wholesale.
        notifyDataSetChanged();
    }

    /**
     * Index of the last cue starting at or before positionMs; 0 when none does.
     */
    public final int indexOfPosition(long positionMs) {
        // Scans forward and stops at the first cue that starts later. With cues at 0, 10000 and
        // 20000 ms, 15000 gives 1, 25000 gives 2 and -5 gives 0. An empty list also gives 0.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).positionMs <= positionMs) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // 160 by 90 dp gives each thumbnail a 16:9 box.
        int width = DimenUtil.dpToPx(parent.getContext(), 160);
        int height = DimenUtil.dpToPx(parent.getContext(), 90);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMarginEnd(DimenUtil.dpToPx(parent.getContext(), 8));
        frame.setLayoutParams(params);
        // Rows must be focusable so that D-pad navigation and ControlRunnable's requestFocus can
        // land on them.
        frame.setFocusable(true);
        frame.setFocusableInTouchMode(true);
        frame.setBackgroundColor(Color.DKGRAY);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView time = new TextView(parent.getContext());
        time.setTextColor(Color.WHITE);
        time.setShadowLayer(4f, 0f, 2f, Color.BLACK);
        frame.addView(time, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return new Holder(frame, image, time);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VttCue cue = items.get(position);
        // The label is formatted from the cue start, not from the player position.
        holder.time.setText(RoControlView.formatTime(cue.positionMs));
        // A new listener on each bind carries the row's current index, since recycled views change
        // position.
        holder.itemView.setOnClickListener(new IndexClickListener(this, position, 2));
        // Recycled holders still show the previous cue's image, so it is cleared before any new
        // load.
        holder.image.setImageDrawable(null);
        if (cue.image == null || cue.image.isEmpty()) {
            return;
        }
        Glide.with(holder.image).asBitmap().load(cue.image).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap sheet, Transition<? super Bitmap> transition) {
                // Without a valid tile the whole sheet is shown.
                Bitmap tile = sheet;
                // A #xywh tile is cut out of the sprite sheet when it lies inside it.
                if (cue.w > 0 && cue.h > 0 && cue.x + cue.w <= sheet.getWidth() && cue.y + cue.h <= sheet.getHeight()) {
                    // With an 800 by 450 sheet, a tile at x 640, y 360, 160 by 90 fits exactly,
                    // since 800 <= 800 and 450 <= 450. A tile at x 700 would end at 860, so the
                    // whole sheet is used instead.
                    tile = Bitmap.createBitmap(sheet, cue.x, cue.y, cue.w, cue.h);
                }
                holder.image.setImageBitmap(tile);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Glide calls this when it clears the target, so the image view drops its
                // reference to the recycled bitmap.
                holder.image.setImageDrawable(placeholder);
            }
        });
    }
}
