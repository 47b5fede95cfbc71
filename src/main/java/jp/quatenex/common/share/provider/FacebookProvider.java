package jp.quatenex.common.share.provider;

import com.facebook.FacebookSessionHelper;

/**
 * Facebook 연동 창구. 세션은 FacebookSessionHelper 가 관리한다.
 */
public final class FacebookProvider implements ShareProvider {
    final FacebookSessionHelper helper;

    public FacebookProvider(FacebookSessionHelper helper) {
        this.helper = helper;
    }
}
