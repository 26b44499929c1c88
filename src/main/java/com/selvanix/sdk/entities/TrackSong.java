/*
 * A mutable holder for one song reported in playback statistics: its id, name, artist and whether
 * it is a local file.
 */
package com.selvanix.sdk.entities;

/**
 * 播放统计的歌曲信息
 */
public class TrackSong {
    private String songId;
    private String songName;
    private String artistName;
    /**
     * false until set, so a song counts as not local by default.
     */
    private boolean local;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
