/*
 * Coarse network test outcome that NetworkTestResult.getStatus derives from the link state.
 */
package jp.quatenex.common.android.safefilter.model;

/**
 * ネットワークテストの結果ステータス.
 */
public enum NetworkStatus {
    NETWORK_NG,
    UNKNOWN
}
