/*
 * Keeps one record per notice id in a small SQLite table: the last time stamp and display interval
 * for each read_seq. saveNotice updates the matching row or inserts a new one, loadNotice reads
 * the first matching row back into a NoticePref, and both open and close the database on each
 * call. Both are synchronized on the helper, so calls through one instance do not interleave and
 * close each other's connection.
 */
package jp.quatenex.common.android.popupnotice.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 공지 설정 정보를 저장하기 위한 Sqlite Helper
 */
public final class NoticePrefHelper extends SQLiteOpenHelper {
    /**
     * Table 이름
     */
    private static final String TABLE_NAME = "notice_pref";

    /**
     * database 이름
     */
    private static final String DATABASE_NAME = TABLE_NAME + ".db";

    /**
     * database 버전
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Constructor
     * @param context context
     */
    public NoticePrefHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any version change discards all stored records and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }

    /**
     * Works as an upsert keyed on read_seq: a lookup query decides between update and insert. If
     * the lookup throws, result stays null and the insert branch is taken.
     */
    public synchronized void saveNotice(final String readSeq, final long timeStamp, final float showInterval) {
        Cursor result = null;
        SQLiteDatabase writableDatabase = null;
        
        String where = NoticePrefColumns.READ_SEQ + "=?";
        String[] whereArgs = new String[] { String.valueOf(readSeq) };
        try {
            writableDatabase = this.getWritableDatabase();
            result = writableDatabase.query(TABLE_NAME, new String[] { NoticePrefColumns.READ_SEQ }, where, whereArgs, null, null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(NoticePrefColumns.READ_SEQ, readSeq);
        values.put(NoticePrefColumns.TIME_STAMP, timeStamp);
        values.put(NoticePrefColumns.SHOW_INTERVAL, showInterval);
        // An existing row is overwritten with all three values; if several rows share the id, all
        // of them are updated since the same where clause is used.
        if (result != null && result.getCount() > 0) {
            writableDatabase.update(TABLE_NAME, values, where, whereArgs);
        } else {
            try {
                writableDatabase.insertOrThrow(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result != null) {
            result.close();
        }
        if (writableDatabase != null) {
            writableDatabase.close();
        }
    }

    /**
     * Returns null when the database cannot be opened, when no row matches, or when reading the
     * columns fails; with several matches only the first row is used.
     */
    public synchronized NoticePref loadNotice(final String readSeq) {
        SQLiteDatabase writableDatabase = null;
        NoticePref notice = null;
        Cursor result = null;

        try {
            writableDatabase = this.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        String where = NoticePrefColumns.READ_SEQ + "=?";
        result = writableDatabase.query(TABLE_NAME, NoticePrefColumns.COLUMNS, where,
                new String[] { String.valueOf(readSeq) }, null, null, null);

        if (result.moveToFirst()) {
            try {
                final int idxReadSeq = result.getColumnIndexOrThrow(NoticePrefColumns.READ_SEQ);
                final int idxTimestamp = result.getColumnIndexOrThrow(NoticePrefColumns.TIME_STAMP);
                final int  idxShowInterval = result.getColumnIndexOrThrow(NoticePrefColumns.SHOW_INTERVAL);
                notice = new NoticePref();
                notice.readSeq = result.getString(idxReadSeq);
                notice.timeStamp = result.getLong(idxTimestamp);
                notice.showInterval = result.getFloat(idxShowInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.close();
        writableDatabase.close();
        return notice;
    }

    /**
     * _id INTEGER PRIMARY KEY becomes the row id; read_seq has no unique constraint, so one row
     * per id depends on saveNotice checking before it inserts.
     */
    private static void createTable(final SQLiteDatabase db) {
        final String sql = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                        + NoticePrefColumns.READ_SEQ + " STRING,"
                        + NoticePrefColumns.TIME_STAMP + " INTEGER,"
                        + NoticePrefColumns.SHOW_INTERVAL + " REAL);";
        db.execSQL(sql);
    }
};
