/*
 * A mutable holder for one local song's tag values, with no checks. Strings stay null, and
 * cdSerial and track stay 0, until set.
 */
package com.selvanix.sdk.entities;

/**
 * 本地歌曲 tag
 */
public class LocalSongTag {
    private String songName;
    /**
     * All singers in one string; the class imposes no separator.
     */
    private String singers;
    private String albumName;
    private String artistName;
    /**
     * Disc number. It is 0 when unset, so it cannot tell a missing disc from disc 0.
     */
    private int cdSerial;
    /**
     * Track number, also 0 when unset.
     */
    private int track;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getCdSerial() {
        return cdSerial;
    }

    public void setCdSerial(int cdSerial) {
        this.cdSerial = cdSerial;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }
}
