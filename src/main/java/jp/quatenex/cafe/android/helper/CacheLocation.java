/*
 * Names cache subdirectories; getDirectory builds the full path under the internal files
 * directory, so CAFE_POST gives that directory plus "/cache/cafe/post".
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.common.android.image.CacheDirectories;

public enum CacheLocation {
    CAFE_POST("/cafe/post");

    String path;

    CacheLocation(String path) {
        this.path = path;
    }

    final String getDirectory() {
        String base = CacheDirectories.getInternalFilesDir().getAbsolutePath() + "/cache";
        base += this.path;
        return base;
    }

}
