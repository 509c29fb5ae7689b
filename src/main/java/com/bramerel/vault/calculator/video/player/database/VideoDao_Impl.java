/*
 * Persists and reads Video rows in the video table through Room, mapping each row's videoUrl,
 * watchedLength and id columns to and from Video objects. The constructor builds one insertion
 * adapter and three shared prepared statements against the given database. Each write method
 * acquires its statement, binds arguments, runs it inside a transaction and releases it
 * afterwards, so the compiled SQL is reused across calls. The read methods walk a cursor row by
 * row into new Video objects and free the cursor and pooled query when done.
 */
package com.bramerel.vault.calculator.video.player.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDao_Impl implements VideoDao {
  // Database that every method here runs its transactions and queries against; set once in the
  // constructor.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  public final SharedSQLiteStatement __preparedStmtOfUpdateWatchedLength;

  public final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces a row that clashes on a unique or primary key instead of
        // failing, and nullif turns a bound id of 0 into NULL, so a Video whose id is still 0 is
        // written with a NULL id.
        return "INSERT OR REPLACE INTO `video` (`videoUrl`,`watchedLength`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // Parameter indexes follow the column order in the insert query: 1 is the url, 2 the
        // watched length, 3 the id; a null url or length binds SQL NULL, while the primitive id is
        // always bound as a number.
        if (value.getVideoUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoUrl());
        }
        if (value.getWatchedLength() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getWatchedLength());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfUpdateWatchedLength = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE video SET watchedLength = ? WHERE videoUrl = ? ";
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE video SET id = id  WHERE videoUrl = ?";
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete from video";
      }
    };
  }

  @Override
  public void insertAllVideoUrl(final Video urlList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(urlList);
      // Without this mark, endTransaction in finally rolls the insert back; an exception from
      // insert skips this line and so undoes the write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWatchedLength(final String videoUrl, final long watchedLength) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and handed back in finally, so a failing update still
    // frees it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchedLength.acquire();
    // Arguments bind in query order, watchedLength into SET and videoUrl into WHERE; a null url
    // binds NULL, which matches no row because NULL = NULL is not true in SQL.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, watchedLength);
    _argIndex = 2;
    if (videoUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoUrl);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchedLength.release(_stmt);
    }
  }

  @Override
  public void updateQuantity(final String videoUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    if (videoUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoUrl);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public List<Video> getItemByUrl(final String url) {
    final String _sql = "SELECT * from video WHERE videoUrl= ?";
    // The query object comes from Room's pool sized for one argument and goes back through release
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfWatchedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedLength");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount sizes the list up front; no matching rows gives an empty list, never null.
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item;
        _item = new Video();
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpWatchedLength;
        // watchedLength is nullable, so a SQL NULL stays null instead of being read as 0 by
        // getLong.
        if (_cursor.isNull(_cursorIndexOfWatchedLength)) {
          _tmpWatchedLength = null;
        } else {
          _tmpWatchedLength = _cursor.getLong(_cursorIndexOfWatchedLength);
        }
        _item.setWatchedLength(_tmpWatchedLength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Video> getVideos() {
    // Same row mapping as getItemByUrl but over the whole table, with no ORDER BY, so row order is
    // whatever SQLite returns.
    final String _sql = "SELECT * FROM video";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _cursorIndexOfWatchedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "watchedLength");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item;
        _item = new Video();
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpWatchedLength;
        if (_cursor.isNull(_cursorIndexOfWatchedLength)) {
          _tmpWatchedLength = null;
        } else {
          _tmpWatchedLength = _cursor.getLong(_cursorIndexOfWatchedLength);
        }
        _item.setWatchedLength(_tmpWatchedLength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrUpdate(final Video video) {
    // Passes this DAO to the default body declared on VideoDao, so that body can call the other
    // methods here.
    VideoDao.DefaultImpls.insertOrUpdate(this, video);
  }
}
