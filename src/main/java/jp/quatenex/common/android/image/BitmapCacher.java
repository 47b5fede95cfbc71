/*
 * Adds to DiskCache a way to load a bitmap by URL, with a cancellation hook and an optional image
 * source.
 */
package jp.quatenex.common.android.image;

public interface BitmapCacher extends DiskCache {

    ReferencedBitmap loadBitmap(String url, Cancellable cancellable, ImageSource extra);

}
