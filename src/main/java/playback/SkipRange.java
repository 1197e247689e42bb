/*
 * Immutable millisecond pair, with no ordering between start and end checked here.
 */
package playback;

/**
 * An intro or outro range of the episode, in milliseconds, drawn on the time bar.
 */
public final class SkipRange {
    public final long startMs;
    public final long endMs;

    public SkipRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
