/*
 * Keeps cached image files on disk, one per URL key, and tracks the live keys in a synchronized
 * LinkedHashSet ordered from least to most recently touched. The index is read lazily on first
 * lookup and written through a temporary file that is then renamed. Each cache hit, touch or
 * ImageSource load interrupts a running cleanup and reposts CacheCleanupScheduler ten seconds
 * ahead, so saving and garbage deletion wait for ten quiet seconds. A file that exists but will
 * not decode loses both its index entry and the file. Old files with a ".png" suffix are renamed
 * when looked up, until the directory is marked migrated.
 */
package jp.quatenex.common.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ImageFileCacherクラス キャッシュファイルの保存用クラス
 */
public class ImageFileCacher implements BitmapCacher {

    private static final String SET_FILE_NAME = "imagedownloader_int.set";

    /**
     * The index is written here first and renamed over SET_FILE_NAME only after a clean write, so
     * a failed save leaves the old index intact.
     */
    private static final String TMP_SET_FILE_NAME = "imagedownloader_int.set.tmp";

    /**
     * Its presence in an existing directory turns off the ".png" migration in contains.
     */
    private static final String DUMMY_FILE_NAME = ".no_need_to_migrate";

    /**
     * Names that cleanup never deletes, matched case-insensitively; clearCache still removes all
     * of them except ".nomedia".
     */
    static String[] RESERVED_FILE_NAMES = new String[] { SET_FILE_NAME, TMP_SET_FILE_NAME, ".nomedia", DUMMY_FILE_NAME };

    // キャッシュの最大数
    private long maxEntries = 500;

    /**
     * Volatile, so the double-checked lazy set-up in getDirectory publishes the path safely to
     * other threads.
     */
    private volatile String cacheDirPath;

    private CacheKeyGenerator keyGenerator;

    /**
     * Passed to BitmapFactory.decodeStream; null means the default decode options.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * getDirectory replaces storageType with the storage it actually resolved, and
     * cleanUpInternalCache then relies on that value.
     */
    CacheConfig config = new CacheConfig();

    /**
     * Receives any OutOfMemoryError thrown while decoding; may be null.
     */
    OutOfMemoryHandler oomListener = null;

    /**
     * saveIndex refuses to write until this is true, so an empty set can never overwrite an index
     * that has not been read yet.
     */
    volatile boolean loaded = false;

    /**
     * The cap on deletions per cleanup pass, passed in by CacheCleanupTask.
     */
    int maxFiles = 100;

    /**
     * Insertion order is the LRU order: remove(String) moves a key to the end and eviction takes
     * keys from the front.
     */
    protected Set<Integer> allocatedUrls = Collections
            .synchronizedSet(new LinkedHashSet<Integer>(256, 0.75f));

    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    int jpegQuality = 90;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the delayed scheduler runs
     * there.
     */
    private final android.os.Handler handler = new Handler();
    /**
     * Guards cleanUpThread, which cancelCleanUp, CacheCleanupScheduler and CacheCleanupTask all
     * read and write.
     */
    Object lock = new Object();
    private final Runnable cleanUpRunnable = new CacheCleanupScheduler(this);
    volatile boolean cleanUpEnabled = true;
    /**
     * Once a pass sets this to true, the scheduler stops starting cleanups; nothing here sets it
     * back to false.
     */
    AtomicBoolean cleanUpCompleted = new AtomicBoolean(false);
    Thread cleanUpThread;

    /**
     * キャッシュの最大値
     * @param maxEntries maxEntries
     */
    public final void setMaxEntries(long maxEntries) {
        // Takes effect at the next touch, which evicts down to the new size; toString divides by
        // this value, so it must not be zero.
        this.maxEntries = maxEntries;
    }

    public final String getDirectory() {
        // Double-checked lazy init; config has to be set before the first call, because the path
        // is fixed once resolved.
        if (cacheDirPath == null) {
            synchronized (this) {
                if (cacheDirPath == null) {
                    if (DirectoryType.CACHE.equals(config.cacheType)) {
                        // For the CACHE kind, the base directory and storage type come from
                        // CacheDirectories; otherwise the app's files directory is used.
                        CacheDirectory dir = CacheDirectories.resolveCacheDirectory();
                        config.storageType = dir.storage;
                        setCacheDir(String.format("%s/%s", dir.file.getAbsolutePath(), config.cacheDirName));
                    } else {
                        setCacheDir(String.format("%s/%s", CacheDirectories.getFilesDir().getAbsolutePath(), config.cacheDirName));
                    }
                }
            }
        }
        return cacheDirPath;
    }

    public final void setCacheDirName(String name) {
        // Only has an effect before the first getDirectory call, since the path is resolved just
        // once.
        config.cacheDirName = name;
        config.cacheType = DirectoryType.CACHE;
    }

    /**
     * @param sdcardPath sdcardPath
     * @return boolean
     */
    private final boolean setCacheDir(String sdcardPath) {
        // Returns false if the marker files cannot be created, but cacheDirPath has already been
        // set to the new path by then.
        File file = new File(sdcardPath);
        if (!file.exists() || !file.isDirectory()) {
            // A directory created just now holds no old ".png" files, so there is nothing to
            // migrate.
            markMigrated();
            file.mkdirs();
        } else {
            // The marker was left by an earlier run of setCacheDir, so migration has already been
            // done.
            if (new File(file, DUMMY_FILE_NAME).exists()) {
                markMigrated();
            }
        }
        this.cacheDirPath = sdcardPath;
        try {
            new File(file, ".nomedia").createNewFile();
            // Created on every call, so the next launch finds the marker and skips migration.
            new File(file, DUMMY_FILE_NAME).createNewFile();
        } catch (final IOException e) {
            ImageLogger.warn("fail to create file", e);
            return false;
        }

        if (ImageLogger.isInfoEnabled()) {
            ImageLogger.info("setCacheDir : " + sdcardPath);
        }
        return true;
    }

    public final String getFilePath(String urlString) {
        return getFilePathForHash(keyFor(urlString));
    }

    /**
     * @param urlId urlId
     * @return String
     */
    private String getFilePathForHash(int urlId) {
        return getDirectory() + "/" + fileNameFor(urlId);
    }

    /**
     * @param urlString urlString
     * @return int
     */
    private int keyFor(String urlString) {
        // Falls back to UrlKeyUtil.urlHash when no key generator is set.
        return this.keyGenerator != null ? this.keyGenerator.getKeyHash() : UrlKeyUtil.urlHash(urlString);
    }

    /**
     * @param urlId urlId
     * @return String
     */
    private static String fileNameFor(int urlId) {
        // For example, key -42 gives "cached-42".
        return "cached" + urlId;
    }

    /**
     * @return String
     */
    private String getIndexFilePath() {
        return getDirectory() + "/" + SET_FILE_NAME;
    }

    public final void setMemoryCacher(OutOfMemoryHandler listener) {
        this.oomListener = listener;
    }

    /**
     * インデックスを一時ファイルに書き出してから置き換える
     */
    public final void saveIndex() {
        // Nothing is saved before loadIndex has run, so the on-disk index is never replaced by a
        // set that was never read.
        if (!this.loaded) {
            return;
        }
        StopWatch stopWatch = new StopWatch();
        logState();

        HashSet<Integer> urls = new HashSet<Integer>();
        // Iterating a Collections.synchronizedSet needs the set's own monitor; the copy is made
        // under it, so the slow file write happens outside the lock.
        synchronized (allocatedUrls) {
            try {
                urls.addAll(allocatedUrls);
            } catch (Exception e) {
                ImageLogger.warn(e);
                return;
            }
        }

        File tmpIndexFile = new File(getDirectory() + "/" + TMP_SET_FILE_NAME);

        FileOutputStream fileOut = null;
        ObjectOutputStream oos = null;
        boolean error = false;
        try {
            fileOut = new FileOutputStream(tmpIndexFile.getAbsolutePath());
            oos = new ObjectOutputStream(fileOut);
            oos.writeObject(urls);
        } catch (final Exception e) {
            error = true;
            ImageLogger.warn(e);
        } finally {
            // finishSave renames the temporary file only if the write, flush and close all
            // succeeded.
            finishSave(tmpIndexFile, fileOut, oos, error);
        }

        if (ImageLogger.isInfoEnabled()) {
            ImageLogger.info(String.format("[%d ms], === ImageFileCacherImpl.save (%d) ===",
                    stopWatch.stop().getElapsed(), urls.size()));
        }
    }

    private void finishSave(File swapfile, FileOutputStream fileOut, ObjectOutputStream oos, boolean error) {
        if (oos != null) {
            try {
                oos.flush();
            } catch (final IOException e) {
                ImageLogger.warn(e);
                error = true;
            }
        }
        if (fileOut != null) {
            try {
                fileOut.close();
            } catch (final IOException e) {
                error = true;
                ImageLogger.warn(e);
            }
        }
        // On any error the temporary file is left in place and the previous index file stays
        // current.
        if (!error) {
            swapfile.renameTo(new File(getIndexFilePath()));
        }
    }

    /**
     * インデックスファイルを一度だけ読み込む
     */
    private void loadIndex() {
        // Fast path without the lock; the second check under the lock ensures only one thread
        // reads the file.
        if (this.loaded) {
            return;
        }

        synchronized (this) {
            if (this.loaded) {
                return;
            }

            final StopWatch stopWatch = new StopWatch();

            final File filename = new File(getIndexFilePath());

            // With no index file the set stays as it is, yet loaded still becomes true, so later
            // saves can create the file.
            if (!filename.exists()) {
                if (ImageLogger.isDebugEnabled()) {
                    ImageLogger.debug("=== ImageFileCacherImpl.load end (no persistent file not found)===");
                    logState();
                }
            } else {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(getIndexFilePath());
                    ois = new ObjectInputStream(fis);

                    @SuppressWarnings("unchecked")
                    HashSet<Integer> readedObject = (HashSet<Integer>) ois.readObject();
                    this.allocatedUrls.clear();
                    this.allocatedUrls.addAll(readedObject);

                } catch (final Exception e) {
                    ImageLogger.warn(e);
                    // A corrupt or unreadable index yields an empty set; after that, cleanup
                    // treats every cache file as garbage.
                    allocatedUrls.clear();

                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (final IOException e) {
                            ImageLogger.warn(e);
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (final IOException e) {
                            ImageLogger.warn(e);
                        }
                    }
                }

                if (ImageLogger.isInfoEnabled()) {
                    ImageLogger.info(String.format("[%d ms], === ImageFileCacherImpl.load ===", stopWatch
                            .stop().getElapsed()));
                    logState();
                }
            }

            this.loaded = true;
        }
    }

    /**
     * The counter is passed as deletedFiles++, so reserved names also use up numbers. With
     * maxDeleteFiles 100, the candidates numbered 0 to 100 are handled, and the pass stops with
     * false at the one numbered 101.
     */
    private static boolean deleteGarbageFile(String name, File dir, int deletedFiles, int maxDeleteFiles) {
        // 予約ファイルは削除しない
        if (!contains(RESERVED_FILE_NAMES, name)) {
            // Returning false tells cleanUpGarbageFiles to stop, which leaves cleanUpCompleted
            // false, so a later scheduler run tries again.
            if (Thread.currentThread().isInterrupted()) {
                ImageLogger.warn("cleanUpGarbageFiles isInterrupted");
                return false;
            }
            if (deletedFiles > maxDeleteFiles) {
                ImageLogger.warn(String.format("cleanUpGarbageFiles(%s) exceed MAX_DELETE_FILE = %d", dir.getAbsolutePath(), maxDeleteFiles));
                return false;
            }
            ImageLogger.warn("delete garbage file : " + name);
            new File(dir, name).delete();
        }
        return true;
    }

    /**
     * @param maxDeleteFiles maxDeleteFiles
     */
    public final boolean cleanUpGarbageFiles(int maxDeleteFiles) {
        final StopWatch stopWatch = new StopWatch();
        stopWatch.restart();
        File dir = new File(getDirectory());

        // list() returns null for a missing or unreadable directory; this counts as a finished
        // pass.
        String[] list = dir.list();
        if (list == null) {
            return true;
        }
        // Starts from every name in the directory; removeLiveFilesFrom then takes out the files of
        // indexed keys, so what remains is unindexed or reserved.
        HashSet<String> deleteTargets = new HashSet<String>(Arrays.asList(list));

        if (!removeLiveFilesFrom(deleteTargets)) {
            return false;
        }

        // The count goes on into cleanUpInternalCache, which gets a copy of it, so both
        // directories share one deletion cap per pass.
        int deletedFiles = 0;
        for (String name : deleteTargets) {
            if (!deleteGarbageFile(name, dir, deletedFiles++, maxDeleteFiles)) {
                return false;
            }
        }

        //外部ストレージに保存している場合、内部ストレージのキャッシュも消す。

        if (!this.cleanUpInternalCache(maxDeleteFiles, deletedFiles)) {
            return false;
        }

        if (ImageLogger.isInfoEnabled()) {
            ImageLogger.info(String.format("[%d ms], === cleanUpGarbageFiles(%s) ===", stopWatch.stop().getElapsed(), getDirectory()));
        }
        return true;
    }

    /**
     * 外部ストレージへ保存している場合、内部ストレージのキャッシュを削除する。
     * 
     * @param maxDeleteFiles maxDeleteFiles
     * @param deletedFiles deletedFiles
     * @return success
     */
    private boolean cleanUpInternalCache(int maxDeleteFiles, int deletedFiles) {
        try {
            // Only when the active cache is on external storage, a directory of the same name in
            // internal storage is emptied as well.
            if (StorageType.EXTERNAL.equals(this.config.storageType)) {
                File dir = new File(String.format("%s/%s", (DirectoryType.CACHE.equals(this.config.cacheType))
                        ? CacheDirectories.getInternalCacheDir().getAbsolutePath()
                        : CacheDirectories.getInternalFilesDir().getAbsolutePath(),
                        this.config.cacheDirName));
                String[] list = dir.list();
                if (list != null) {
                    ImageLogger.info("=== need to clear internal cache ===");
                    for (String name : list) {
                        // Every non-reserved file here is deleted without checking live keys,
                        // because the live files sit in the external directory.
                        if (!deleteGarbageFile(name, dir, deletedFiles++, maxDeleteFiles)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures here are logged and still count as success, so they never keep the pass
            // from being marked complete.
            ImageLogger.warn(e);
            //ここのエラーで処理を返さない
        }
        return true;
    }

    /**
     * @param deleteTargets deleteTargets
     * @return boolean
     */
    private boolean removeLiveFilesFrom(HashSet<String> deleteTargets) {
        // 現在生きてるURLからファイル名を取得し、対象から削除する。
        synchronized (allocatedUrls) {
            // Manual synchronization, as needed when iterating a synchronized set, so
            // remove(String) cannot change it mid-iteration.
            Iterator<Integer> allocatedUrlIterator = allocatedUrls.iterator();
            while (allocatedUrlIterator.hasNext()) {
                Integer next = allocatedUrlIterator.next();
                if (next == null) {
                    ImageLogger.warn("urlIterator.next reutn null");
                    continue;
                }
                String name = fileNameFor(next);
                // cancelCleanUp interrupts this thread; the check makes an interrupted pass stop
                // between keys.
                if (Thread.currentThread().isInterrupted()) {
                    ImageLogger.warn("cleanUpGarbageFiles.urlIterator  isInterrupted");
                    return false;
                }
                deleteTargets.remove(name);
            }
        }
        return true;
    }

    private void logState() {
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(this);
        }
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Uses long integer division, so 250 entries with maxEntries 500 give 50 percent, and 3 of
        // 500 give 0.
        return String.format("file cacher status (disk-cache size : %d, allocated = %d, used : %d percent, cleanUpCompleted : %s) in %s", maxEntries, allocatedUrls
                .size(),
                (allocatedUrls.size() * 100 / maxEntries), cleanUpCompleted.get(), this.cacheDirPath);
    }

    /**
     * @param urlString urlString
     */
    public final void remove(String urlString) {
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("addCachedFileMap (%s, %s)", urlString, getFilePath(urlString)));
        }
        // Touches the key. The key moves to the most recent end of the index, and the oldest keys
        // are evicted beyond maxEntries.
        final int urlId = keyFor(urlString);

        // Any running cleanup stops and the next one is pushed back, so a pass working from an
        // older list of keys cannot delete this file.
        cancelCleanUp();

        // Removing and then adding moves the key to the end of insertion order; for a new key,
        // only the add has an effect.
        allocatedUrls.remove(urlId);
        allocatedUrls.add(urlId);

        if (allocatedUrls.size() > maxEntries) {
            ArrayList<Integer> entriesToDelete = new ArrayList<Integer>();
            synchronized (allocatedUrls) {
                // Takes keys from the front, the least recently touched. With 500 as the limit and
                // 501 entries, one key goes; after lowering the limit to 300, a full set of 500
                // loses 200.
                while (allocatedUrls.size() > maxEntries) {
                    // remove最大要素数+1、つまり追加したばかりの要素以外を取得する
                    final Integer key = allocatedUrls.iterator().next();
                    allocatedUrls.remove(key);
                    entriesToDelete.add(key);
                }
            }

            // Files are deleted after the lock is released, so slow file I/O never blocks other
            // index users.
            for (Integer deletedKey : entriesToDelete) {
                if (ImageLogger.isDebugEnabled()) {
                    ImageLogger.debug(String.format("ImageFileCacherImpl.removeEldestEntry (%s)", getFilePathForHash(deletedKey)));
                }
                File file = new File(getFilePathForHash(deletedKey));
                file.delete();
            }
        }

        logState();
    }

    void startSaveThread() {
        CacheSaver saveTask = new CacheSaver(this);
        // Each call starts a fresh thread.
        Thread saves = new Thread(saveTask);
        saves.start();
    }

    /**
     * 実行中の掃除を中断し、10秒後に再スケジュールする
     */
    private void cancelCleanUp() {
        // Drops any scheduler still pending, so only one run is queued at a time.
        handler.removeCallbacks(cleanUpRunnable);
        synchronized (lock) {
            if (cleanUpThread != null) {
                if (ImageLogger.isInfoEnabled()) {
                    ImageLogger.info("cancel cleanUpThread");
                }
                // The interrupt is only a flag; deleteGarbageFile and removeLiveFilesFrom check it
                // and return false.
                cleanUpThread.interrupt();
                cleanUpThread = null;
            }
        }
        // Each call pushes saving and cleanup back, so they run only after ten seconds without
        // cache activity.
        handler.postDelayed(cleanUpRunnable, 10L * DateUtils.SECOND_IN_MILLIS);
    }

    private void markMigrated() {
        this.needToMigrate = false;
        ImageLogger.info("setNeedToMigrateFlag => false");
    }

    /**
     * Starts true and is cleared by setCacheDir for a new directory or one with the marker.
     */
    private boolean needToMigrate = true;

    public final boolean contains(String urlString) {
        // Ensures the index is loaded before any file check.
        loadIndex();
        File file = new File(getFilePath(urlString));
        boolean exist = file.exists();
        // Looks for a file with the old ".png" suffix, renames it to the current name, and counts
        // it as present.
        if (!exist && needToMigrate) {
            file = new File(getFilePath(urlString) + ".png");
            if (file.exists()) {
                if (ImageLogger.isInfoEnabled()) {
                    ImageLogger.info("=> doMigration : " + file.getName());
                }
                File jpegFile = new File(getFilePath(urlString));
                file.renameTo(jpegFile);
                return true;
            }
        }
        return exist;
    }

    public final void setDecodeOptions(BitmapFactory.Options options) {
        this.decodeOptions = options;
    }

    /**
     * @param urlString urlString
     * @return キャッシュファイルが存在するか
     */
    private boolean tryLoadToCache(String urlString) {
        // Compares index membership with the file actually on disk.
        final int urlId = keyFor(urlString);
        boolean exist = this.allocatedUrls.contains(urlId);

        if (!contains(urlString)) {
            // A key whose file has gone is dropped from the index, so the set does not keep
            // counting it against maxEntries.
            if (exist) {
                allocatedUrls.remove(urlId);
            }
            return false;
        } else {
            // Touches the key, making it most recent and possibly evicting older entries.
            this.remove(urlString);
            return true;
        }
    }

    private static boolean isCancelled(Cancellable cancellable) {
        // A null cancellable is never cancelled.
        return (cancellable != null) ? cancellable.isAborted() : false;
    }

    public final ReferencedBitmap loadBitmap(String url, Cancellable cancellable, ImageSource extra) {
        // File cacherを使っている場合、この時点でインデクスのロードを行う
        loadIndex();

        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("FileCacher.getSafeBitmapFromCache(%s, %s, %s)", url, cancellable, this.config.cacheDirName));
        }
        ReferencedBitmap result = null;

        // With an ImageSource, the bitmap comes from its provider and the disk files are not read.
        if (extra != null) {
            cancelCleanUp();
            BitmapProvider provider = extra.provider;
            List<String> urls = extra.urls;
            result = provider.getBitmap();
        } else {
            // Every path in this branch keeps a non-null result, which getCachedBitmap relies on.
            result = new ReferencedBitmap(url);
            try {

                // Short-circuit: a task already cancelled does not touch the index or the disk.
                if (!isCancelled(cancellable) && tryLoadToCache(url)) {

                    cancelCleanUp();

                    result = decodeFromFile(url, cancellable, result);

                    // Cancelled while decoding, so the bitmap is released rather than returned.
                    if (isCancelled(cancellable)) {
                        result.release();
                    } else {
                        Bitmap bitmap = result.getBitmap();
                        // The file exists but decodeStream returned null, so it is treated as
                        // corrupt; its index entry and file are removed, and the next request
                        // downloads it again.
                        if (bitmap == null && this.contains(url)) {
                            //キャッシュが存在して、デコードできない場合
                            ImageLogger.warn("=== invalid file cache found ===");
                            removeFromIndex(url);
                            final int urlId = keyFor(url);
                            File file = new File(getFilePathForHash(urlId));
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                ImageLogger.warn(e);
            }
        }
        return result;
    }

    /**
     * @param urlString urlString
     * @param cancellable cancelled
     * @param result 
     */
    private ReferencedBitmap decodeFromFile(String urlString, Cancellable cancellable, ReferencedBitmap result) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getFilePath(urlString));
            // Reads pass through the cancellable, so the decode can stop for a task that has been
            // aborted.
            InputStream is = new CancellableInputStream(fis, cancellable);
            // BitmapFactory.decodeStream returns null for data it cannot decode; the result then
            // holds a null bitmap.
            result = new ReferencedBitmap(BitmapFactory.decodeStream(is, null, decodeOptions), urlString);
        } catch (OutOfMemoryError e) {
            ImageLogger.warn("Got oom exception", e);
            if (this.oomListener != null) {
                this.oomListener.handleOutOfMemory(e);
            }
        } catch (final FileNotFoundException e) {
            // The file vanished between the check and the open, so its key is dropped from the
            // index.
            removeFromIndex(urlString);
            ImageLogger.warn(e);
        } catch (final Exception e) {
            ImageLogger.warn(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (OutOfMemoryError e) {
                ImageLogger.warn("Got oom exception", e);
                if (this.oomListener != null) {
                    this.oomListener.handleOutOfMemory(e);
                }
            } catch (final FileNotFoundException e) {
                removeFromIndex(urlString);
                ImageLogger.warn(e);
            } catch (final Exception e) {
                ImageLogger.warn(e);
            }
        }
        return result;
    }

    /**
     * @param urlString
     */
    private void removeFromIndex(String urlString) {
        final int urlId = keyFor(urlString);
        this.allocatedUrls.remove(urlId);
    }

    /**
     * @param urlString urlString
     * @return bmp
     */
    public final ReferencedBitmap getCachedBitmap(String urlString) {
        // Passes a null ImageSource, so loadBitmap's result is never null and only its bitmap
        // needs checking.
        ReferencedBitmap bmp = loadBitmap(urlString, null, null);
        if (bmp.getBitmap() == null) {
            return null;
        }
        return bmp;
    }

    public final void clearCache() {
        final StopWatch stopWatch = new StopWatch();

        File dir = new File(getDirectory());
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                // Only ".nomedia" survives; the index, temporary and marker files are deleted
                // along with the images.
                if (file.getName().equalsIgnoreCase(".nomedia")) {
                    continue;
                }
                file.delete();
            }
        }
        // The in-memory index is emptied to match; a later saveIndex writes it out as empty.
        allocatedUrls.clear();
        logState();

        if (ImageLogger.isInfoEnabled()) {
            ImageLogger.info(String.format("[%d ms], === ImageFileCacherImpl.clearCache ===", stopWatch.stop().getElapsed()));
        }
    }

    public final boolean isAvailable() {
        if (new File(getDirectory()).exists()) {
            return true;
        }
        ImageLogger.warn("recover cacheDir");
        // The directory has gone, so it is recreated at the same path; setCacheDir also turns
        // migration off, because the directory is new.
        return setCacheDir(this.cacheDirPath);
    }

    /**
     * @param haystack haystack
     * @param needle needle
     * @return contains
     */
    private static boolean contains(String[] haystack, String needle) {
        // Compares case-insensitively, so ".NOMEDIA" also counts as reserved.
        for (String hey : haystack) {
            if (hey.equalsIgnoreCase(needle)) {
                return true;
            }
        }
        return false;
    }
}
