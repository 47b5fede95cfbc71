/*
 * Keeps a process-wide key/value cache in SQLite, storing each value as Java-serialized bytes in
 * the datacache table, grouped by category. The shared instance from getInstance needs open to be
 * called first; until the database is open, put, remove and clear do nothing and get returns null.
 * put updates or inserts the row for a category and key, stamps it with the current time and then
 * trims the category to its newest row, so after a put a category holds at most one entry. The
 * data methods are synchronized on the instance, and they log failures or return null instead of
 * throwing.
 */
package jp.quatenex.cafe.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.quatenex.cafe.android.util.CafeLog;

public class DataCache {

	private static final String TAG = DataCache.class.getName();

	private static DataCache instance;

	private SQLiteDatabase database;

	/**
	 * Opens the database through CacheOpenHelper, which creates the table on first use. If opening
	 * throws, the field keeps its earlier value, so after a failed first call every other method
	 * returns early.
	 */
	public final void open(Context context) {
		try {
			this.database = (new CacheOpenHelper(this, context)).getWritableDatabase();
		} catch (Exception e) {
			if (this.database != null) {
				try {
					this.database.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public final synchronized void put(String key, Object value, String cate) {
		if (this.database == null) {
			return;
		}
		Cursor cursor = null;
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			// Serializes the value before touching the database, so a value that cannot be
			// serialized throws here and nothing is written.
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.flush();
			bos.close();

			// The lookup only decides between update and insert. An update also refreshes date,
			// which makes the row the newest in its category before trimming.
			cursor = this.database.query("datacache", new String[] { "key" }, "cate=? AND key=?", new String[] { cate,
					key }, null, null, null);
			ContentValues values = new ContentValues();
			values.put("cate", cate);
			values.put("key", key);
			values.put("data", bos.toByteArray());
			values.put("date", Long.valueOf(System.currentTimeMillis()));

			if (cursor.moveToFirst()) {
				this.database.update("datacache", values, "cate=? AND key=?", new String[] { cate, key });
			} else {
				this.database.insert("datacache", null, values);
			}

			trimRows(this.database, cate);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} catch (OutOfMemoryError e) {
			Log.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(TAG, e2.toString());
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e2) {
					Log.e(TAG, e2.toString());
				}
			}
		}
	}

	// Keeps only the newest row of the category.
	private synchronized void trimRows(SQLiteDatabase db, String cate) {
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("datacache", new String[] { "date" }, "cate=?", new String[] { cate }, null, null,
					"date DESC");
			// Rows come sorted newest first. With dates 300, 200 and 100, position 1 gives 200,
			// and deleting dates up to 200 leaves only 300. A category with one row is left alone.
			if (cursor.getCount() > 1) {
				cursor.moveToPosition(1);
				db.delete("datacache", "cate=? AND date <= ?", new String[] { cate, String.valueOf(cursor.getLong(0)) });
			}
			if (cursor == null) {
				return;
			}
			cursor.close();
		} catch (Exception e) {
			// the finally block closes the cursor
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(TAG, e2.toString());
				}
			}
		}
	}

	public final synchronized Object get(String key, String cate) {
		if (this.database == null) {
			return null;
		}
		Cursor cursor = null;
		byte[] data;
		try {
			cursor = this.database.query("datacache", new String[] { "data" }, "cate=? AND key=?", new String[] { cate,
					key }, null, null, null);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			// The cursor is closed in finally before deserialization, so the code below works only
			// on the copied bytes.
			data = cursor.getBlob(0);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(TAG, e2.toString());
				}
			}
		}
		ObjectInputStream in = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			in = new ObjectInputStream(bis);
			// Any failure to deserialize the stored bytes is logged and turned into null.
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e3) {
					Log.e(TAG, e3.toString());
				}
			}
		}
	}

	/**
	 * Deletes every row of one category, whatever its key.
	 */
	public final synchronized void remove(String cate) {
		if (this.database == null) {
			return;
		}
		try {
			int num = this.database.delete("datacache", "cate=?", new String[] { cate });
			CafeLog.debug("deleted row: " + num);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Empties the whole table across all categories.
	 */
	public final synchronized void clear() {
		if (this.database == null) {
			return;
		}
		try {
			int num = this.database.delete("datacache", null, null);
			Log.d(TAG, "deleted row: " + num);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
