/*
 * Mutable settings bean with its defaults set in field initialisers. Several getters under
 * different names return the same three fields, so every alias changes together when a field does.
 */
package settings;

import android.graphics.Color;

/**
 * The player's subtitle and playback settings, kept as JSON under "player_config" in the
 * "ro_settings" preferences (AppHelper getPlayerConfig/savePlayerConfig). The settings screen
 * keeps the font size in 15-32, the background opacity in 0-0.9 and the delay in -5..+5 s.
 */
public class PlaybackSettings {
    public float fontSize = 20f;
    public int textColor = Color.WHITE;
    /**
     * Boxed, so unlike the other fields it can hold null, and readers must handle that case.
     */
    public Integer backgroundColor = Color.BLACK;
    public float backgroundOpacity = 0.5f;
    // Seconds the subtitles are shifted by.
    public float audioDelay = 0f;
    // 0 keeps the default place (20% above the bottom); otherwise one of the position levels.
    public int position;
    public int level;
    public float speed = 1.0f;
    public String subtitleLanguage;

    public PlaybackSettings() {
    }

    /**
     * Same field as fontSize().
     */
    public float getTextSize() {
        return fontSize;
    }

    /**
     * Same field as opacity().
     */
    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public float getAudioDelay() {
        return audioDelay;
    }

    // The player and its settings screen read the same values under these names.
    public float fontSize() {
        return fontSize;
    }

    public float opacity() {
        return backgroundOpacity;
    }

    /**
     * getAudioDelay, getSubtitleDelay and delaySeconds all return the one audioDelay field.
     */
    public float getSubtitleDelay() {
        return audioDelay;
    }

    public float delaySeconds() {
        return audioDelay;
    }
}
