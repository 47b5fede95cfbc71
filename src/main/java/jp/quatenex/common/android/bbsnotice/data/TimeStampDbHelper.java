/*
 * Stores sync bookkeeping in a local SQLite table, one row per app id taken from BBSNoticeConfig:
 * a timestamp, a last time for fetching the new count, and a cached new count. Each public getter
 * and setter opens the database, finds the row through buildWhereClause, and closes the database
 * before returning, while upsertTimeStamp works on a database its caller opened. The getters
 * compare the row's stored language with the configured one; on a mismatch they rewrite the row's
 * timestamp to three days ago under the new language. Errors are printed and swallowed, so callers
 * get default values instead of exceptions.
 */
package jp.quatenex.common.android.bbsnotice.data;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;

public final class TimeStampDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "bbs_notice_timestamp.db";
	private static final int DB_VERSION = 2;

	public static final String TABLE_NAME = "time_stamp";

	// three days back from now
	private static long EXPIRY_OFFSET = -1 * AlarmManager.INTERVAL_HOUR * 24 * 3;
	
	/**
	 * Supplies the app id used as the row key and the language and country written into each row.
	 */
	private BBSNoticeConfig serviceInfo;

	public TimeStampDbHelper(Context context, BBSNoticeConfig serviceInfo) {
		super(context, DB_NAME, null, DB_VERSION);
		this.serviceInfo = serviceInfo;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every stored timestamp and count is lost and the next
		// reads fall back to their defaults.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		createTable(db);
	}

	/**
	 * Shared by onCreate and onUpgrade so both build the same schema.
	 */
	private static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ TimeStampColumns.TIME_STAMP + " INTEGER,"
				+ TimeStampColumns.SERVICE_NAME + " STRING,"
				+ TimeStampColumns.LOCALE_LANGUAGE + " STRING,"
				+ TimeStampColumns.LOCALE_COUNTRY + " STRING,"
				+ TimeStampColumns.LAST_TIME_TO_GET_NEW_COUNT + " INTEGER,"
				+ TimeStampColumns.CACHED_NEW_COUNT + " INTEGER"
				+ ");");
	}
	
	/**
	 * Rows are matched on service name equal to the configured app id alone; language and country
	 * are not part of the key.
	 */
	private static String buildWhereClause(BBSNoticeConfig serviceInfo) {
		return String.format("%s=\"%s\" ",
				TimeStampColumns.SERVICE_NAME,
				serviceInfo.getAppId());
	}

	/**
	 * update if data is already exists. otherwise do insert row.
	 */
	private static void upsertTimeStamp(SQLiteDatabase db, BBSNoticeConfig serviceInfo, long timeStamp) {
		Cursor cursor = null;
		try {
			String where = buildWhereClause(serviceInfo);
			// The query only shows whether a row exists; none of its columns are read.
			cursor = db.query(TABLE_NAME, TimeStampColumns.COLUMNS, where, null, null, null, null);
			ContentValues values = new ContentValues();
			values.put(TimeStampColumns.TIME_STAMP, timeStamp);
			values.put(TimeStampColumns.SERVICE_NAME, serviceInfo.getAppId());
			values.put(TimeStampColumns.LOCALE_LANGUAGE, serviceInfo.getLanguageCode());
			values.put(TimeStampColumns.LOCALE_COUNTRY, serviceInfo.getCountryCode());

			// An update leaves LAST_TIME_TO_GET_NEW_COUNT and CACHED_NEW_COUNT as they were, while
			// an insert leaves them unset.
			if (cursor != null && cursor.getCount() > 0) {
				db.update(TABLE_NAME, values, where, null);
			} else {
				db.insertOrThrow(TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the cursor is closed here; the database stays open because the caller owns it.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns the stored timestamp when the row's language matches the configured one. A missing
	 * row, a value of zero or less, or an error yields now minus three days; for example, at
	 * 1,000,000,000,000 ms that is 999,740,800,000. A language mismatch also writes that value
	 * back.
	 */
	public final long getTimeStamp() {
		long timeStamp = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = null;
		try {
			String where = buildWhereClause(serviceInfo);
			cursor = db.query(TABLE_NAME, new String[] {
					TimeStampColumns.TIME_STAMP,
					TimeStampColumns.LOCALE_LANGUAGE
			}, where, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() > 0) {
			try {
				int timeStampIndex = cursor.getColumnIndex(TimeStampColumns.TIME_STAMP);
				int languageIndex = cursor.getColumnIndex(TimeStampColumns.LOCALE_LANGUAGE);
				// Only the first matching row is read.
				cursor.moveToFirst();
				
				String language = cursor.getString(languageIndex);
				// After a language change the old timestamp is dropped, so the row starts over
				// from three days back under the new language.
				if (serviceInfo.getLanguageCode().equals(language)) {
					timeStamp = cursor.getLong(timeStampIndex);
				} else {
					timeStamp = System.currentTimeMillis() + EXPIRY_OFFSET;
					upsertTimeStamp(db, serviceInfo, timeStamp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Covers a missing row, a caught error, and a stored value of zero or less.
		if (timeStamp <= 0) {
			timeStamp = System.currentTimeMillis() + EXPIRY_OFFSET;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return timeStamp;
	}

	/**
	 * Writes through upsertTimeStamp, so the row is inserted on first use; the finally block
	 * closes the database whenever it was opened.
	 */
	public final void setTimeStamp(long timeStamp) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			upsertTimeStamp(db, serviceInfo, timeStamp);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Follows the upsert pattern of upsertTimeStamp for LAST_TIME_TO_GET_NEW_COUNT; an insert here
	 * leaves TIME_STAMP and CACHED_NEW_COUNT unset.
	 */
	public final void setLastTimeToGetNewCount(long lastTimeToGetNewCount) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			
			Cursor cursor = null;
			try {
				String where = buildWhereClause(serviceInfo);
				cursor = db.query(TABLE_NAME, TimeStampColumns.COLUMNS, where, null, null, null, null);
				ContentValues values = new ContentValues();
				values.put(TimeStampColumns.LAST_TIME_TO_GET_NEW_COUNT, lastTimeToGetNewCount);
				values.put(TimeStampColumns.SERVICE_NAME, serviceInfo.getAppId());
				values.put(TimeStampColumns.LOCALE_LANGUAGE, serviceInfo.getLanguageCode());
				values.put(TimeStampColumns.LOCALE_COUNTRY, serviceInfo.getCountryCode());

				if (cursor != null && cursor.getCount() > 0) {
					db.update(TABLE_NAME, values, where, null);
				} else {
					db.insertOrThrow(TABLE_NAME, null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns 0 when no row exists, on error, or when the stored language differs; a mismatch
	 * resets TIME_STAMP and the language, not this column.
	 */
	public final long getLastTimeToGetNewCount() {
		long lastTimeToGetNewCount = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = null;
		try {
			String where = buildWhereClause(serviceInfo);
			cursor = db.query(TABLE_NAME, new String[] {
					TimeStampColumns.LAST_TIME_TO_GET_NEW_COUNT,
					TimeStampColumns.LOCALE_LANGUAGE
			}, where, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() > 0) {
			try {
				int timeStampIndex = cursor.getColumnIndex(TimeStampColumns.LAST_TIME_TO_GET_NEW_COUNT);
				int languageIndex = cursor.getColumnIndex(TimeStampColumns.LOCALE_LANGUAGE);
				cursor.moveToFirst();
				
				String language = cursor.getString(languageIndex);
				if (serviceInfo.getLanguageCode().equals(language)) {
					lastTimeToGetNewCount = cursor.getLong(timeStampIndex);
				} else {
					upsertTimeStamp(db, serviceInfo, System.currentTimeMillis() + EXPIRY_OFFSET);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		
		return lastTimeToGetNewCount;
	}

	/**
	 * Only updates an existing row: when no row exists for the app id, nothing is stored, and
	 * language and country are never refreshed here.
	 */
	public final void setCachedNewCount(int cachedNewCount) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			
			Cursor cursor = null;
			try {
				String where = buildWhereClause(serviceInfo);
				cursor = db.query(TABLE_NAME, new String[] {
						TimeStampColumns.CACHED_NEW_COUNT
				}, where, null, null, null, null);
				ContentValues values = new ContentValues();
				values.put(TimeStampColumns.CACHED_NEW_COUNT, cachedNewCount);

				if (cursor != null && cursor.getCount() > 0) {
					db.update(TABLE_NAME, values, where, null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns 0 when no row exists, on error, or on a language mismatch, which resets TIME_STAMP
	 * and the language through upsertTimeStamp.
	 */
	public final int getCachedNewCount() {
		int cachedNewCount = 0;

		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = null;
		try {
			String where = buildWhereClause(serviceInfo);
			cursor = db.query(TABLE_NAME, new String[] {
					TimeStampColumns.CACHED_NEW_COUNT,
					TimeStampColumns.LOCALE_LANGUAGE
			}, where, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() > 0) {
			try {
				int timeStampIndex = cursor.getColumnIndex(TimeStampColumns.CACHED_NEW_COUNT);
				int languageIndex = cursor.getColumnIndex(TimeStampColumns.LOCALE_LANGUAGE);
				cursor.moveToFirst();
				
				String language = cursor.getString(languageIndex);
				if (serviceInfo.getLanguageCode().equals(language)) {
					cachedNewCount = cursor.getInt(timeStampIndex);
				} else {
					upsertTimeStamp(db, serviceInfo, System.currentTimeMillis() + EXPIRY_OFFSET);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return cachedNewCount;
	}
}
