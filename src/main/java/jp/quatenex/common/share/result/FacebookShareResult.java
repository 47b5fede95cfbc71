/*
 * Ties a ShareResult to FACEBOOK; the superclass constructor loads its stored values.
 */
package jp.quatenex.common.share.result;

import jp.quatenex.common.share.service.SocialProvider;

/**
 * Facebook 연동 결과.
 */
public final class FacebookShareResult extends ShareResult {
    FacebookShareResult() {
        super(SocialProvider.FACEBOOK);
    }
}
