/*
 * Sets an ImageView either to a remote avatar loaded by Glide or to a letter badge drawn locally;
 * loadAvatar is the only entry point and does nothing when the view is null.
 */
package app.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/** Loads a user's avatar into an ImageView. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * A stored avatar URL (the "telegram" choice, the default, or any other) is loaded round with
     * Glide. Without one the view shows a round badge with the first letter of the name.
     */
    public static void loadAvatar(ImageView view, String url, String name, String choice) {
        if (view == null) {
            return;
        }
        if (url != null && !url.trim().isEmpty()) {
            // Glide.with(view) ties the load to the view's lifecycle, and circleCrop makes it
            // round.
            Glide.with(view).load(url).circleCrop().into(view);
            return;
        }
        // A null or blank name gives "?"; otherwise the trimmed name's first character is
        // upper-cased with Locale.ROOT, so the result does not depend on the device locale.
        String letter = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase(Locale.ROOT);
        // The badge is a fixed 96x96 bitmap; the circle of radius 48 at its centre fills it edge
        // to edge.
        Bitmap badge = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(48f, 48f, 48f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48f);
        paint.setTextAlign(Paint.Align.CENTER);
        // This centres the text vertically. Ascent is negative, so with ascent -44 and descent 12
        // the baseline is at 48 - (-32 / 2) = 64.
        canvas.drawText(letter, 48f, 48f - (paint.descent() + paint.ascent()) / 2f, paint);
        view.setImageBitmap(badge);
    }
}
