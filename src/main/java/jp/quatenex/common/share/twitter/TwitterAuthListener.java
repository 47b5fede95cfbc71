package jp.quatenex.common.share.twitter;

import jp.quatenex.common.share.result.ShareResult;

/**
 * Twitter 인증 결과를 전달받는 인터페이스
 */
public interface TwitterAuthListener {
    /**
     * 에러가 났을시 호출되는 메소드
     */
    void onError();

    /**
     * 정상적으로 Twitter인증을 받았을 때 호출되는 메소드
     * 
     * @param result 인증 결과
     */
    void onComplete(ShareResult result);
}
