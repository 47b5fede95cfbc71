package jp.quatenex.gallery.android.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's MediaStore for tests: an SQLite table per kind ("images", "video") under the
 * "media" authority, answering the queries the gallery makes (distinct buckets, count(*),
 * LIMIT in the sort order, one row by id), deletes, and opens a row's file (its _data) as a phone does.
 */
public class FakeMediaStore extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, mime_type TEXT,"
            + " latitude REAL, longitude REAL, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " _data TEXT, orientation INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
            + " _size INTEGER, width INTEGER, height INTEGER";

    private SQLiteDatabase db;

    /** Rows of a cloud's provider: no file of their own (_data null), their bytes served from elsewhere. */
    private final Map<Uri, File> remote = new HashMap<Uri, File>();

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a photo file under folderPath to the store as the media scanner would (bucket id =
     * hash of the lower-cased folder path) and returns its content uri.
     */
    public static Uri addImage(ContentResolver cr, String folderPath, String name, long takenMs, double lat, double lng) {
        return addImage(cr, folderPath, name, takenMs, lat, lng, 64, 48);
    }

    /** As addImage, a photo of width x height pixels. */
    public static Uri addImage(ContentResolver cr, String folderPath, String name, long takenMs, double lat, double lng,
            int width, int height) {
        File folder = new File(folderPath);
        File file = new File(folder, name + ".jpg");
        writeJpeg(file, width, height);
        ContentValues v = new ContentValues();
        v.put("title", name);
        v.put("mime_type", "image/jpeg");
        v.put("latitude", lat);
        v.put("longitude", lng);
        v.put("datetaken", takenMs);
        v.put("date_added", takenMs / 1000);
        v.put("date_modified", takenMs / 1000);
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("width", width);
        v.put("height", height);
        v.put("orientation", 0);
        v.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        v.put("bucket_display_name", folder.getName());
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Adds a row of the kind (images or video) whose bytes are the file's but whose _data is null, as a cloud's provider answers. */
    public Uri addRemote(Uri kind, File bytes, String mimeType) {
        ContentValues v = new ContentValues();
        v.put("mime_type", mimeType);
        v.put("_size", bytes.length());
        Uri row = insert(kind, v);
        remote.put(row, bytes);
        return row;
    }

    private static void writeJpeg(File file, int width, int height) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xCC));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPath().contains("/video/") ? "video" : "images";
    }

    private static String byId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String idClause = "_id = " + Long.parseLong(last);
            return selection == null ? idClause : "(" + selection + ") AND " + idClause;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        qb.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        return qb.query(db, projection, byId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), byId(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, byId(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File bytes = remote.get(uri);
        return bytes != null ? ParcelFileDescriptor.open(bytes, ParcelFileDescriptor.MODE_READ_ONLY) : openFileHelper(uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
