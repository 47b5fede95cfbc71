/*
 * A Runnable that writes the cacher's index of URL keys to disk from its own thread.
 */
package jp.quatenex.common.android.image;

final class CacheSaver implements Runnable {
    final ImageFileCacher fileCacher;

    CacheSaver(ImageFileCacher fileCacher) {
        this.fileCacher = fileCacher;
    }

    public final void run() {
        fileCacher.saveIndex();
    }
}
