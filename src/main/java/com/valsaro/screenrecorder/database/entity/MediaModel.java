/*
 * Maps the id, size, type, path and name columns to fields that Room fills and reads through the
 * getters and setters.
 */
package com.valsaro.screenrecorder.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.valsaro.screenrecorder.database.DatabaseConfig;

/**
 * @Todo: - A row of the media table
 */

@Entity(tableName = DatabaseConfig.TABLE_MEDIA)
public class MediaModel {

    /**
     * If the id is left at 0 on insert, Room lets SQLite assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Stored as INTEGER NOT NULL; path and name are the only columns that may be null.
     */
    private long size;
    private int type;
    private String path;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
