/*
 * Tracks the rewritten file names of loads under way in a plain HashSet; BitmapDownloaderTask adds
 * one when it starts and removes it in finishTask.
 */
package jp.quatenex.common.android.image;

import java.util.HashSet;

public final class InProgressUrls {
    HashSet<String> urls = new HashSet<String>();

    public final void removeUrl(String fileName) {
        urls.remove(fileName);
    }

    public final boolean containsUrl(String fileName) {
        return urls.contains(fileName);
    }

    @Override
    public final String toString() {
        return urls.toString();
    }

}
