/*
 * Holds one video's file details, duration and thumbnail; every field except the thumbnail is
 * fixed at construction.
 */
package com.valsaro.screenrecorder.model;

import android.graphics.Bitmap;

public class VideoObj {
    private long size;
    private String path;
    private String name;
    private long duration;
    private long date;
    /**
     * This is the only mutable field, so a holder can be built with a null thumbnail and given the
     * bitmap later through setThumbnail.
     */
    private Bitmap thumbnail;

    public VideoObj(long size, String path, String name, long duration, long date, Bitmap thumbnail) {
        this.size = size;
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.date = date;
        this.thumbnail = thumbnail;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getDate() {
        return date;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
