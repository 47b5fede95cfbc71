package jp.quatenex.common.share;

import jp.quatenex.android.base.log.Logger2;

public final class ShareLogHolder {
    /**
     * ShareHelper copies this field when its class loads, so a later reassignment does not reach
     * it.
     */
    public static Logger2 logger = new Logger2("share-social");
}
