/*
 * Immutable pair of floats, with no order between start and end enforced here.
 */
package playback;

/**
 * A horizontal segment of the time bar, in pixels.
 */
public final class FloatRange {
    public final float start;
    public final float end;

    public FloatRange(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
