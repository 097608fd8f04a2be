/*
 * Declares the Room database that holds the MediaModel table at the version from DatabaseConfig;
 * Room builds the concrete subclass, and mediaDao hands out the media table's DAO.
 */
package com.valsaro.screenrecorder.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.valsaro.screenrecorder.database.dao.MediaDao;
import com.valsaro.screenrecorder.database.entity.MediaModel;

/**
 * @Todo: - Database for SR app
 */

@Database(entities = MediaModel.class, version = DatabaseConfig.DB_VERSION)
public abstract class SRDatabase extends RoomDatabase {

    public abstract MediaDao mediaDao();

}
