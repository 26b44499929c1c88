/*
 * Checks the analytics hits UTUtil builds by reading the log lines written under the tracker's
 * tag. Each hit is MTOP_APPKEY followed by a map of its fields, and the expected strings fix that
 * field order.
 */
package com.selvanix.sdk.utils;

import com.selvanix.sdk.entities.TrackSong;
import com.ut.mini.UTTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UTUtilTest {

    /**
     * Collects only messages logged under UTTracker.LOG_TAG, in logging order, so other log output
     * never counts as a hit.
     */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UTTracker.LOG_TAG)) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static TrackSong song(boolean local) {
        TrackSong song = new TrackSong();
        song.setSongId("s1");
        song.setSongName("晴天");
        song.setArtistName("Singer");
        song.setLocal(local);
        return song;
    }

    @Before
    public void init() {
        // The log is reset after init, so anything init logs is not counted by the tests.
        UTUtil.init(RuntimeEnvironment.getApplication());
        ShadowLog.reset();
    }

    @Test
    public void playHitsCarryTheSongTypeAndDuration() {
        UTUtil.trackPlay(song(true), "full", 215);
        UTUtil.trackPlay(song(false), "preview", 30);
        // A null song must send no hit, which is why three calls give two hits.
        UTUtil.trackPlay(null, "full", 1);
        List<String> hits = hits();
        assertEquals(2, hits.size());
        // The local flag gives PlayType=Local here and Online in the second hit. The second string
        // is only checked in part.
        assertEquals(UTUtil.MTOP_APPKEY + " {event=playmusic, duration=215, Play_ID=s1, play_songname=晴天,"
                + " play_artist=Singer, PlayType=Local, PlayMusicType=full}", hits.get(0));
        assertTrue(hits.get(1), hits.get(1).contains("duration=30,") && hits.get(1).contains("PlayType=Online, PlayMusicType=preview}"));
    }

    @Test
    public void userAndDownloadHitsCarryTheirKeys() {
        UTUtil.trackUser("u1");
        UTUtil.trackDownload("s2", "hq");
        // toString joins both messages in the order they were logged, so the user hit must come
        // before the download hit.
        assertEquals("[" + UTUtil.MTOP_APPKEY + " {event=trackuser, UserID=u1}, "
                + UTUtil.MTOP_APPKEY + " {event=downloadmusic, Download_ID=s2, DownloadMuiscType=hq}]", hits().toString());
    }
}
