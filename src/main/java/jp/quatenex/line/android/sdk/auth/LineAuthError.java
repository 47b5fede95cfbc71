package jp.quatenex.line.android.sdk.auth;

/**
 * 例外種別列挙型.
 */
public enum LineAuthError {
    /**
     * 必須パラメータが不正.
     */
    ILLEGAL_PARAMETER,
    /**
     * ネットワークエラー.
     */
    NETWORK_ERROR,
    /**
     * ログイン失敗.
     */
    LINE_AUTH_FAIL,
    /**
     * 内部エラー.
     */
    INTERNAL_ERROR,
    /**
     * 不明なエラー.
     */
    UNKNOWN_ERROR,
}
