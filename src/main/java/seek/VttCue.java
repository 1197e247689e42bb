/*
 * Immutable cue record. SeekAdapter orders and labels rows by positionMs, and crops the image only
 * when w and h are positive and the tile fits the loaded sheet.
 */
package seek;

/**
 * One cue of the thumbnail VTT track: the start time of the preview and its image, cut to the
 * tile x, y, w, h of a sprite sheet (all 0 when the image is a whole picture).
 */
public final class VttCue {
    public final long positionMs;
    public final String image;
    public final int x;
    public final int y;
    public final int w;
    public final int h;

    public VttCue(long positionMs, String image, int x, int y, int w, int h) {
        this.positionMs = positionMs;
        this.image = image;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
