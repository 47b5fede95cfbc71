/*
 * Ties a ShareResult to TWITTER; the superclass constructor loads its stored values.
 */
package jp.quatenex.common.share.result;

import jp.quatenex.common.share.service.SocialProvider;

/**
 * Twitter 연동 결과.
 */
public final class TwitterShareResult extends ShareResult {
    TwitterShareResult() {
        super(SocialProvider.TWITTER);
    }
}
