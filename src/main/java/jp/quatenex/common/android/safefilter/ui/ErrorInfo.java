/*
 * Mutable holder of error details; all fields are public and nothing here sets them.
 */
package jp.quatenex.common.android.safefilter.ui;

/**
 * エラー情報.
 */
public final class ErrorInfo {
    public int statusCode;
    public Exception cause;
    public String code;
    public String summary;
    public String detail;
    public long timestampMs;
    public String message;
}
