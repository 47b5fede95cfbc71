package jp.quatenex.android.common.login.model;

import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LineAuthError;

/**
 * LINE Android SDK Interaction을 위한 정보를 담은 ExceptionModel
 */
public final class LineAuthRequest extends LineAuthException {

    private int requestCode;
    private String token;

    /**
     * LINE Android-SDK와의 Interaction에 필요했던 parameter에 있었던 정보를 담는다.
     * @param error 오류 정보
     * @param requestCode requestCode
     * @param token contextToken
     */
    public LineAuthRequest(LineAuthError error, int requestCode, String token) {
        super(error);
        this.requestCode = requestCode;
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

}
