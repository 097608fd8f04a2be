/*
 * Declares the Room operations on the media table: reading all rows or only rows with one type
 * value, plus batch insert, delete and update of MediaModel entities, which MediaDao_Impl
 * implements.
 */
package com.valsaro.screenrecorder.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.valsaro.screenrecorder.database.entity.MediaModel;

import java.util.List;

/**
 * @Todo: - Dao for MediaModel
 */

@Dao
public interface MediaDao {

    @Query("SELECT * FROM media")
    List<MediaModel> getAll();

    @Query("SELECT * FROM media WHERE type=:type")
    List<MediaModel> getByType(int type);

    @Insert
    List<Long> insertMedia(MediaModel... media);

    @Delete
    void removeMedia(MediaModel... media);

    @Update
    void updateMedia(MediaModel... media);

}
