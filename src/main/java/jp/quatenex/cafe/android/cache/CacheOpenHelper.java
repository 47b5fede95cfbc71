/*
 * Creates and opens the SQLite file cafecache.db, which holds the single datacache table that
 * DataCache reads and writes.
 */
package jp.quatenex.cafe.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CacheOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "cafecache.db";
	private static final int DB_VERSION = 1;
	final DataCache cache;

	public CacheOpenHelper(DataCache dataCache, Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.cache = dataCache;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		// Each row holds one serialized value under a category and a key, with date as its write
		// time in milliseconds. DataCache looks rows up by cate and key, but the schema does not
		// make that pair unique.
		db.execSQL("CREATE TABLE datacache(_id INTEGER PRIMARY KEY, cate TEXT NOT NULL, key TEXT NOT NULL, data BLOB NOT NULL, date INTEGER NOT NULL)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
