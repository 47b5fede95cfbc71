package jp.quatenex.common.android.safefilter.model;

/**
 * データネットワークのType.
 */
public enum NetworkType {
    /** 未初期化。エラー */
    UNKNOWN,
    /** wifi */
    WIFI,
    /** 通信なし */
    NONE,
    /** Carrier, i.e. mobile */
    MOBILE;
}
