/*
 * Holds the details of one picture: path, name, size and date are set once by the constructor and
 * only read afterwards.
 */
package com.valsaro.screenrecorder.model;

public class PictureObj {
    private String path;
    private String name;
    private long size;
    private long date;

    public PictureObj(String path, String name, long size, long date) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }
}
