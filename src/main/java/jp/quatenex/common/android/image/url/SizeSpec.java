/*
 * Requested image size, expressed as a path token for URL building.
 */
package jp.quatenex.common.android.image.url;

public interface SizeSpec {
    String getPath();
}
