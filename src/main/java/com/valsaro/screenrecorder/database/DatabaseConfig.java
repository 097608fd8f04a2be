package com.valsaro.screenrecorder.database;

/**
 * @Todo: - Config settings for local database
 */

public class DatabaseConfig {

    /**
     * Raise this whenever MediaModel's columns change, or Room rejects the existing database.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "sr.db";
    public static final String TABLE_MEDIA = "media";

}
