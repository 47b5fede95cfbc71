package jp.quatenex.common.share.provider;

import android.content.Context;

/**
 * 소셜 연동 정보는 "share" 설정 파일에 둔다. 서비스 이름 키("facebook", "twitter")의 값은 그 서비스의 access token 이다.
 */
public final class ShareUtils {

    public static final String PREFERENCES = "share";

    private ShareUtils() {
    }

    /**
     * @return 저장된 값, 없으면 null
     */
    public static String getPreferenceValue(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }
}
