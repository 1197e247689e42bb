package com.alsavel.androidtv.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.PlaybackSettings;

/** The player's settings store (AppHelper of the player): kept across players, defaults on bad data. */
@RunWith(RobolectricTestRunner.class)
public class PlayerConfigTest {
    @Test
    public void settingsAreKeptAndUnreadableOnesFallBackToDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        PlaybackSettings settings = new PlaybackSettings();
        settings.fontSize = 28f;
        settings.speed = 1.5f;
        new AppHelper(app).savePlayerConfig(settings);

        PlaybackSettings read = new AppHelper(app).getPlayerConfig();
        assertEquals(28f, read.fontSize, 0f);
        assertEquals(1.5f, read.speed, 0f);

        app.getSharedPreferences("ro_settings", 0).edit().putString("player_config", "{broken").commit();
        assertEquals(1.0f, new AppHelper(app).getPlayerConfig().speed, 0f);
    }
}
