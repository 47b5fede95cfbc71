/*
 * Persists serializable objects with Java object serialization into per-location cache
 * directories, one file per key. save deletes the key's existing file before writing a new
 * timestamped one, and load and deleteCache locate that file through findFileByPrefix. Every call
 * gets its directory from cacheDir, which creates the directory when it is missing. Empty keys and
 * the key "0" are rejected by every public method, so such keys never read, write or delete
 * anything.
 */
package jp.quatenex.cafe.android.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.quatenex.cafe.android.util.CafeLog;

/**
 * Stores one serialized object per key, as a file named key_timestamp in the location's directory.
 * Lookups find it by the part of the file name before its last "_".
 */
public final class SerializedCache {

    public static void save(CacheLocation loc, String key, Serializable cache) {
        if (!isValidKey(key)) {
            return;
        }
        // Any file already stored for this key is removed first, because load and delete act on
        // the first file found for the key.
        deleteCache(loc, key);
        File cacheDir = cacheDir(loc);
        // The millisecond timestamp only makes file names distinct; lookups ignore it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String cacheFileName = key + "_" + sdf.format(Calendar.getInstance().getTime());
        CafeLog.debug("cacheFileName=" + cacheFileName);

        File cacheFile = new File(cacheDir, cacheFileName);
        CafeLog.debug("saveCacheToFile : " + cacheFile.getName());

        // Write failures are logged and swallowed; a file already created under the key's name
        // stays in place, and load then returns null if reading it fails.
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheFile));
            out.writeObject(cache);
        } catch (Exception e) {
            CafeLog.warn("error saving SerializedCache to file.");
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteCache(CacheLocation loc, String key) {
        if (!isValidKey(key)) {
            return false;
        }
        boolean success = false;
        File cacheDir = cacheDir(loc);
        File cache = findFileByPrefix(cacheDir, key);
        if (cache != null) {
            // Returns false both when no file exists for the key and when the deletion fails.
            success = cache.delete();
            CafeLog.debug("deleteCacheById : " + cache.getName() + ". success : " + success);
        }
        return success;
    }

    public static Serializable load(CacheLocation loc, String key) {
        if (!isValidKey(key)) {
            return null;
        }
        Serializable cachedItem = null;
        File cacheDir = cacheDir(loc);
        File cacheFile = findFileByPrefix(cacheDir, key);
        if (cacheFile == null) {
            return null;
        }

        // Closing the ObjectInputStream also closes fis; fis is closed directly only when the
        // object stream was never created, for example when reading the stream header failed.
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            in = new ObjectInputStream(fis);
            // Any read, class or cast error yields null instead of throwing.
            cachedItem = (Serializable) in.readObject();
        } catch (Exception e) {
            CafeLog.warn("error loading SerializedCache from file. set Cache to null");
            e.printStackTrace();
            cachedItem = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedItem;
    }

    /**
     * Returns the first plain file named as the prefix, "_" and a part without "_", in listFiles
     * order. Returns null when the directory is null, cannot be listed, or is empty.
     */
    private static File findFileByPrefix(File baseDir, String prefixName) {
        if (baseDir == null) {
            return null;
        }
        // listFiles returns null on an I/O error or when the path is not a directory.
        File[] children = baseDir.listFiles();
        if (children == null || children.length <= 0) {
            return null;
        }
        File file;
        for (File child : children) {
            file = child;
            // Example: key "a" matches "a_123", where the last '_' is at index 1, but not
            // "a_b_123", where it is at index 3; that file belongs to key "a_b".
            if (!file.isDirectory() && file.getName().startsWith(prefixName + "_")
                    && file.getName().lastIndexOf('_') == prefixName.length()) {
                return file;
            }
        }
        return null;
    }

    private static final File cacheDir(CacheLocation loc) {
        File dir = new File(loc.getDirectory());
        // A mkdirs failure is only logged; the returned directory may then not exist, so lookups
        // find nothing and writes fail inside save's catch.
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (!success) {
                CafeLog.warn("failed to mkdir : " + dir.getAbsolutePath());
            }
        }
        return dir;
    }

    private static boolean isValidKey(String key) {
        // Rejects null, empty and "0" keys.
        if (TextUtils.isEmpty(key) || key.equals("0")) {
            return false;
        }
        return true;
    }
}
