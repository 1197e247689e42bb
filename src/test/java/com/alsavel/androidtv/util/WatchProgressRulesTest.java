package com.alsavel.androidtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.WatchProgressRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules and the key and resume rules the progress sync rests on. */
@RunWith(RobolectricTestRunner.class)
public class WatchProgressRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void signIn(String userId) {
        app.getSharedPreferences("auth", 0).edit()
                .putBoolean("device_verified", true).putString("user_id", userId).commit();
    }

    private static WatchProgressRecord record(int i) {
        WatchProgressRecord record = new WatchProgressRecord();
        record.setHistoryKey("v1|slug|film-" + i + "|s1|e|tap-1");
        record.setMutationId("m" + i);
        record.setClientUpdatedAt(1_000_000L + i);
        return record;
    }

    @Test
    public void recordsKeepTheNewest300AndPendingComesIn50s() {
        signIn("7100001");
        ArrayList<WatchProgressRecord> queue = new ArrayList<>();
        for (int i = 0; i < 301; i++) {
            WatchProgressStore.saveRecord(app, "7100001", record(i));
            queue.add(record(i));
        }
        WatchProgressStore.saveQueue(app, "7100001", queue);

        List<WatchProgressRecord> records = WatchProgressStore.getRecords(app, "7100001");
        assertEquals(300, records.size());
        assertEquals("m300", records.get(0).getMutationId());
        assertEquals("m1", records.get(299).getMutationId());
        assertEquals(50, WatchProgressStore.getPendingRecords(app, "7100001", 0).size());
    }

    @Test
    public void progressIsKeptPerUser() {
        signIn("7100001");
        WatchProgressStore.saveRecord(app, "7100001", record(1));
        ArrayList<WatchProgressRecord> queue = new ArrayList<>();
        queue.add(record(1));
        WatchProgressStore.saveQueue(app, "7100001", queue);

        assertTrue(WatchProgressStore.getRecords(app, "7100002").isEmpty());
        assertNotEquals(WatchProgressStore.hashKey("7100001"), WatchProgressStore.hashKey("7100002"));
        assertEquals(24, WatchProgressStore.hashKey("7100001").length());
        signIn("7100002");
        // Another account's queue is not handed out while it is not signed in.
        assertTrue(WatchProgressStore.getPendingRecords(app, "7100001", 0).isEmpty());
        assertEquals(1, WatchProgressStore.getQueue(app, "7100001").size());
    }

    @Test
    public void episodeKeysAndResumeRules() {
        PlayerData episode = new PlayerData();
        episode.setMovieSlug("Đêm Trắng!");
        episode.setEpisodeName("Tập 1");
        assertEquals("v1|slug|dem-trang|s1|e|tap-1", SlugUtils.buildEpisodeKey(episode));
        episode.setSeasonNumber(2);
        episode.setEpisodeName(" ");
        episode.setMovieTitle("Đêm Trắng");
        assertEquals("v1|slug|dem-trang|s2|e|dem-trang", SlugUtils.buildEpisodeKey(episode));
        episode.setMovieTitle(null);
        assertNull(SlugUtils.buildEpisodeKey(episode));

        assertFalse(SlugUtils.isResumable(3, 1000, "in_progress", false));
        assertTrue(SlugUtils.isResumable(4, 1000, "in_progress", false));
        assertTrue(SlugUtils.isResumable(4, 0, "in_progress", false));
        assertFalse(SlugUtils.isResumable(955, 1000, "in_progress", false));
        assertFalse(SlugUtils.isResumable(91, 100, "in_progress", false));
        assertFalse(SlugUtils.isResumable(500, 1000, "completed", false));
        assertFalse(SlugUtils.isResumable(500, 1000, "in_progress", true));
    }
}
