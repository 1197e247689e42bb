/*
 * Immutable after construction. Example: a cue from 1000 to 2500 shows at position 1000 and is
 * gone at 2500, where a following cue may start.
 */
package app.player.listeners;

/**
 * One timed line of the custom subtitle overlay: shown while startMs <= position < endMs.
 */
public final class SubtitleCue {
    public final long startMs;
    public final long endMs;
    public final String text;

    public SubtitleCue(long startMs, long endMs, String text) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.text = text;
    }
}
