/*
 * Sets up the UT analytics singleton with the app's context, channel, version and request signing,
 * then sends custom events for song plays, user identification and downloads. init is meant to run
 * first, since each track method looks up a tracker by MTOP_APPKEY on that same singleton. Every
 * event follows one pattern: build a named custom hit, attach string properties, and send it.
 */
package com.selvanix.sdk.utils;

import android.app.Application;
import android.util.Log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.selvanix.sdk.PackageInfo;
import com.selvanix.sdk.entities.TrackSong;

public class UTUtil {

    public static final String MTOP_APPKEY = "YOUR_APP_KEY";
    public static final String MTOP_APPSECRET = "YOUR_APP_SECRET";

    /**
     * Each call configures the shared UTAnalytics instance, and the steps act on process-wide
     * state: the library's crash handler is turned off, debug mode is turned on, and the channel
     * and version come from PackageInfo.
     */
    public static void init(Application application) {
        UTAnalytics.getInstance().turnOffCrashHandler();
        UTAnalytics.getInstance().turnOnDebug();
        UTAnalytics.getInstance().setContext(application);
        UTAnalytics.getInstance().setAppApplicationInstance(application);
        UTAnalytics.getInstance().setChannel(PackageInfo.CHANNEL_ID);
        // Requests are signed with the key and secret pair, and the same key later selects the
        // tracker in every track method.
        UTAnalytics.getInstance().setRequestAuthentication(new UTBaseRequestAuthentication(MTOP_APPKEY, MTOP_APPSECRET));
        UTAnalytics.getInstance().setAppVersion(PackageInfo.SDK_VERSION);
    }

    /**
     * A null song is logged and dropped, so no event is sent for it. The other arguments are not
     * checked and go straight into the event.
     */
    public static void trackPlay(TrackSong song, String type, long duration) {
        if (song == null) {
            Log.e("xiamisdk", "trackPlay: song is null");
            return;
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("playmusic");
        // The duration is attached as the event's duration value, separate from the named
        // properties.
        builder.setDurationOnEvent(duration);
        builder.setProperty("Play_ID", song.getSongId());
        builder.setProperty("play_songname", song.getSongName());
        builder.setProperty("play_artist", song.getArtistName());
        // For example, a song whose isLocal() returns true is sent with PlayType "Local", and any
        // other song is sent with "Online".
        if (song.isLocal()) {
            builder.setProperty("PlayType", "Local");
        } else {
            builder.setProperty("PlayType", "Online");
        }
        builder.setProperty("PlayMusicType", type);
        UTAnalytics.getInstance().getTracker(MTOP_APPKEY).send(builder.build());
    }

    /**
     * Unlike trackPlay, this does not check for null, so a null userId is passed straight to
     * setProperty.
     */
    public static void trackUser(String userId) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("trackuser");
        builder.setProperty("UserID", userId);
        UTAnalytics.getInstance().getTracker(MTOP_APPKEY).send(builder.build());
    }

    public static void trackDownload(String id, String downloadType) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("downloadmusic");
        builder.setProperty("Download_ID", id);
        builder.setProperty("DownloadMuiscType", downloadType);
        UTAnalytics.getInstance().getTracker(MTOP_APPKEY).send(builder.build());
    }
}
