package jp.quatenex.cafe.android.util;

import jp.quatenex.android.common.bean.BeanContainerImpl;

/**
 * Drops the list data that a list screen shares with the screens it opens, kept in the bean
 * container under the screen's list name, when the list screen goes away.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clearPostListCache(String listModelObjectName) {
        BeanContainerImpl.getInstance().removeBean(listModelObjectName);
    }

    public static void clearCommentCache(String listModelObjectName) {
        BeanContainerImpl.getInstance().removeBean(listModelObjectName);
    }
}
