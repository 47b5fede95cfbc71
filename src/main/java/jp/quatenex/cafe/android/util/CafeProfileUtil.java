package jp.quatenex.cafe.android.util;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

public final class CafeProfileUtil {

    private CafeProfileUtil() {
    }

    /**
     * A cafe has its own picture when it names an image object or a profile image.
     */
    public static boolean hasProfileImage(CafeItemModel cafe) {
        return !CafeTextUtils.isEmpty(cafe.getOid()) || !CafeTextUtils.isEmpty(cafe.getProfileImage());
    }
}
