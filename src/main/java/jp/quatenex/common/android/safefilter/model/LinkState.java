package jp.quatenex.common.android.safefilter.model;

/**
 * ネットワークテストの link状態.
 */
public enum LinkState {
    /** 未初期化 */
    UNKNOWN,
    /** Wifi or 3G link可 */
    OK,
    /** Wifi or 3G link不可 */
    NG;
}
