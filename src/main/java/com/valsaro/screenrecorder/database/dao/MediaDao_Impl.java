/*
 * Implements MediaDao over a RoomDatabase by pairing each write method with a prepared-statement
 * adapter and each read method with a cursor-to-object loop. The constructor builds three
 * adapters, for insert, delete and update, whose SQL and bind methods map MediaModel fields to the
 * columns id, size, type, path and name. Each write runs its adapter inside a transaction that
 * commits only if the adapter returns without throwing. Each read acquires a pooled query, looks
 * up column indexes once, copies every row into a new MediaModel, and closes the cursor and
 * releases the query in a finally block.
 */
package com.valsaro.screenrecorder.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.valsaro.screenrecorder.database.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaDao_Impl implements MediaDao {
  /**
   * The database that every method runs on; all three adapters are built against it as well.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMediaModel;

  /**
   * Deletion and update share one adapter type and differ only in their SQL and bind order.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMediaModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMediaModel;

  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaModel = new EntityInsertionAdapter<MediaModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so id 0 becomes NULL while id 7 stays 7,
        // letting SQLite assign a row id when id is an integer primary key; OR ABORT makes a
        // conflicting row fail the statement.
        return "INSERT OR ABORT INTO `media`(`id`,`size`,`type`,`path`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaModel value) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 size, 3 type, 4 path,
        // 5 name.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSize());
        stmt.bindLong(3, value.getType());
        // A null path or name goes through bindNull and is stored as SQL NULL rather than being
        // passed to bindString.
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
      }
    };
    this.__deletionAdapterOfMediaModel = new EntityDeletionOrUpdateAdapter<MediaModel>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone and ignores the model's other fields, so a model whose id matches no
        // row deletes nothing.
        return "DELETE FROM `media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMediaModel = new EntityDeletionOrUpdateAdapter<MediaModel>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column of the row whose id equals the model's id; OR ABORT makes a
        // constraint conflict fail the statement.
        return "UPDATE OR ABORT `media` SET `id` = ?,`size` = ?,`type` = ?,`path` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSize());
        stmt.bindLong(3, value.getType());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // The sixth parameter feeds the WHERE clause; it binds the same id as parameter 1, so the
        // row's key stays unchanged.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public List<Long> insertMedia(MediaModel... media) {
    // Beginning before the batch makes it all-or-nothing: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the earlier inserts from
    // this call.
    __db.beginTransaction();
    try {
      // Returns one row id per model, in argument order.
      List<Long> _result = __insertionAdapterOfMediaModel.insertAndReturnIdsList(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when setTransactionSuccessful has run; when reached through an
      // exception, it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void removeMedia(MediaModel... media) {
    __db.beginTransaction();
    try {
      // Runs the DELETE once per model inside the transaction; an id with no matching row simply
      // affects nothing.
      __deletionAdapterOfMediaModel.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMedia(MediaModel... media) {
    __db.beginTransaction();
    try {
      // Uses the same all-or-nothing transaction as insert, so a failing update undoes the updates
      // already applied in this call.
      __updateAdapterOfMediaModel.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MediaModel> getAll() {
    final String _sql = "SELECT * FROM media";
    // Acquires a pooled statement with zero bind arguments; it must be released after use, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before the loop; getColumnIndexOrThrow fails if
      // a column is absent, rather than letting a wrong field be read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Presizes the list to the row count; an empty table yields an empty list, not null.
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPath;
        // getString returns null for a NULL path or name, which mirrors how the write adapters
        // store null strings.
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the statement is released, whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MediaModel> getByType(int type) {
    final String _sql = "SELECT * FROM media WHERE type=?";
    // Pooled statement sized for one argument; SQLite parameters count from 1, so type binds at
    // index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, getByType(1) returns only rows whose type column is 1, and no match gives an
    // empty list.
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The row mapping repeats getAll exactly, so a column change must be made in both methods.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the statement here too, so the pooled query is returned
      // even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
