/*
 * Holds the "share-social" logger used by ShareHelper and its callbacks.
 */
package jp.quatenex.common.share;

import jp.quatenex.android.base.log.TagLogger;

public final class ShareLogHolder {
    public static TagLogger logger = new TagLogger("share-social");
}
