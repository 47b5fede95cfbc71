/*
 * Holds a folder's media items either in an in-memory list or behind a MediaStore cursor. While a
 * cursor is set and open, counts and single items are read straight from its rows. Any call that
 * needs the whole list or changes it first copies every row into the list through readAllRows, and
 * after that only the list is used. makeHeaderInfo counts the items per day for section headers.
 * Parceling writes id, name and the full item list, which also forces the cursor to be read. The
 * header counts are not parceled.
 */
package jp.quatenex.gallery.android.media;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.SortType;

/**
 * The items of one folder or of the selection, either held in a list or read row by row from a
 * MediaStore cursor (setCursor). A change to a cursor set first reads all its rows into the list.
 * mHeaderInfo counts the items per day ("yyyy.MM.dd") in the order of the items.
 */
public class MediaSet implements Parcelable {

    /**
     * Date key of items without a valid date.
     */
    private static final String NOT_AVAILABLE_DATE = "1970.01.01";

    public static final Parcelable.Creator<MediaSet> CREATOR = new Parcelable.Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel p) {
            MediaSet set = new MediaSet();
            set.mId = p.readLong();
            set.mName = p.readString();
            // Must read in the same order writeToParcel writes: id, name, then items.
            p.readTypedList(set.mItems, MediaItem.CREATOR);
            return set;
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };

    public long mId;
    public String mName;
    /**
     * Insertion order keeps each day key in the order of its first item, and headers follow the
     * item order.
     */
    public HashMap<String, Integer> mHeaderInfo = new LinkedHashMap<String, Integer>();

    private final ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();
    private Cursor mCursor;
    /**
     * Set once all rows are copied; from then on the list is used even if the cursor stays open.
     */
    private boolean mCursorRead;
    private GalleryMode mGalleryMode;

    /**
     * The set then reads its items from the cursor; the cursor stays open until closeCursor.
     */
    public void setCursor(Cursor cursor, GalleryMode galleryMode) {
        mCursor = cursor;
        mCursorRead = false;
        mGalleryMode = galleryMode;
        // A cursor closed before its rows were read leaves the set empty, because readsCursor then
        // turns false and the cleared list is used.
        mItems.clear();
    }

    public void closeCursor() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    private boolean readsCursor() {
        return mCursor != null && !mCursorRead && !mCursor.isClosed();
    }

    private MediaItem readRow(int index) {
        // Locked on the cursor because moveToPosition changes its shared position between the move
        // and the reads.
        synchronized (mCursor) {
            if (!mCursor.moveToPosition(index)) {
                // An unreachable row gives null, which callers such as indexOfItemByUri skip.
                return null;
            }
            MediaItem item = new MediaItem();
            if (mGalleryMode == GalleryMode.VIDEO) {
                ImageFacade.populateVideoItemFromCursor(item, mCursor, ImageFacade.BASE_CONTENT_STRING_VIDEOS);
            } else {
                ImageFacade.populateMediaItemFromCursor(item, mCursor, ImageFacade.BASE_CONTENT_STRING_IMAGES);
            }
            return item;
        }
    }

    private void readAllRows() {
        if (readsCursor()) {
            mItems.clear();
            // Copies every row in cursor order, so list indexes match the cursor positions used
            // before.
            for (int i = 0, n = mCursor.getCount(); i < n; i++) {
                mItems.add(readRow(i));
            }
            mCursorRead = true;
        }
    }

    public int getNumItems() {
        // Cursor-backed sets report the row count without building items.
        return readsCursor() ? mCursor.getCount() : mItems.size();
    }

    public MediaItem getItem(int index) {
        return readsCursor() ? readRow(index) : mItems.get(index);
    }

    public ArrayList<MediaItem> getItems() {
        readAllRows();
        return mItems;
    }

    public void addItem(MediaItem item) {
        readAllRows();
        mItems.add(item);
    }

    public void addItem(int index, MediaItem item) {
        readAllRows();
        mItems.add(index, item);
    }

    public void removeItemById(long id) {
        readAllRows();
        // Goes backwards so that removing one entry doesn't skip the next; every item with the id
        // is removed, duplicates included.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).mId == id) {
                mItems.remove(i);
            }
        }
    }

    public boolean lookupContainsItem(MediaItem item) {
        for (MediaItem each : getItems()) {
            if (each.mId == item.mId) {
                return true;
            }
        }
        return false;
    }

    public int indexOfItemByUri(String contentUri) {
        // contentUri must not be null; a cursor-backed set is scanned row by row without copying.
        for (int i = 0, n = getNumItems(); i < n; i++) {
            MediaItem item = getItem(i);
            if (item != null && contentUri.equals(item.mContentUri)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfItemByPath(String filePath) {
        for (int i = 0, n = getNumItems(); i < n; i++) {
            MediaItem item = getItem(i);
            if (item != null && filePath.equals(item.mFilePath)) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        readAllRows();
        mItems.clear();
        mHeaderInfo.clear();
    }

    /**
     * Counts the items per day of the date the sort uses; NONE makes no headers.
     */
    public void makeHeaderInfo(SortType sortType) {
        mHeaderInfo.clear();
        if (sortType == SortType.NONE) {
            return;
        }
        // Built per call with the default time zone, so day boundaries follow the device's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        for (MediaItem item : getItems()) {
            String key;
            if (sortType == SortType.ADDED) {
                // Added dates are in seconds and taken dates in milliseconds, hence the factor of
                // 1000 here only.
                key = item.isDateAddedValid() ? format.format(new Date(item.mDateAddedInSec * 1000L)) : NOT_AVAILABLE_DATE;
            } else {
                key = item.isDateTakenValid() ? format.format(new Date(item.mDateTakenInMs)) : NOT_AVAILABLE_DATE;
            }
            Integer count = mHeaderInfo.get(key);
            // For example, two items on one day and then one on the next give two keys with counts
            // 2 and 1, in that order.
            mHeaderInfo.put(key, count == null ? 1 : count + 1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(mId);
        p.writeString(mName);
        // getItems copies a cursor-backed set into the list first, so the full item list is
        // parceled.
        p.writeTypedList(getItems());
    }
}
