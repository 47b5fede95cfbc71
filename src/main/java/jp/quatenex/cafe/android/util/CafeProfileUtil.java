package jp.quatenex.cafe.android.util;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

public final class CafeProfileUtil {

    private CafeProfileUtil() {
    }

    /**
     * A cafe has its own picture when it names an image object or a profile image.
     */
    public static boolean hasProfileImage(CafeItemModel cafe) {
        return !TextUtils2.isEmpty(cafe.getOid()) || !TextUtils2.isEmpty(cafe.getProfileImage());
    }
}
