/*
 * Writes to android.util.Log under a fixed tag that the constructor requires to be non-null and at
 * most 23 characters. debug, debugWithCause and verbose write only while ServerConfig's debug flag
 * is true. warn and error ignore that flag and check Log.isLoggable for the tag at their level
 * instead. A null object is logged as the text "null", and the single-argument methods log a
 * Throwable with its message as the text and the throwable itself as the cause.
 */
package jp.quatenex.line.android.sdk.http;

import android.util.Log;

import jp.quatenex.line.android.sdk.ServerConfig;

/**
 * 一括ログ出力します。利用する各クラスでデバッグします。
 *
 */
public final class SdkLogger {

    public static final SdkLogger defaultLogger = new SdkLogger("n");

    protected final String tag;

    public SdkLogger(final String tag) {
        super();
        if (tag == null) {
            throw new NullPointerException("tag is null.");
        }
        // A 23-character tag passes and a 24-character tag throws here.
        if (23 < tag.length()) {
            // タグは 23 文字以内。
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        }
        this.tag = tag;
    }

    public final void debug(final Object object) {
        if (ServerConfig.getDebug()) {
            if (object == null) {
                Log.d(this.tag, "null");
            } else if (object instanceof Throwable) {
                final Throwable throwable = (Throwable) object;
                Log.d(this.tag, throwable.getMessage(), throwable);
            } else {
                Log.d(this.tag, object.toString());
            }
        }
    }

    public final void debugWithCause(final Object object, final Throwable throwable) {
        if (ServerConfig.getDebug()) {
            // The throwable is passed on as given, so callers can log a message with or without a
            // cause.
            Log.d(this.tag, object == null ? "null" : object.toString(), throwable);
        }
    }

    public final void error(final Object object, final Throwable throwable) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(this.tag, object == null ? "null" : object.toString(), throwable);
        }
    }

    public final void verbose(final Object object) {
        if (ServerConfig.getDebug()) {
            if (object == null) {
                Log.v(this.tag, "null");
            } else if (object instanceof Throwable) {
                final Throwable throwable = (Throwable) object;
                Log.v(this.tag, throwable.getMessage(), throwable);
            } else {
                Log.v(this.tag, object.toString());
            }
        }
    }

    public final void warn(final Object object) {
        if (Log.isLoggable(tag, Log.WARN)) {
            if (object == null) {
                Log.w(this.tag, "null");
            } else if (object instanceof Throwable) {
                final Throwable throwable = (Throwable) object;
                Log.w(this.tag, throwable.getMessage(), throwable);
            } else {
                Log.w(this.tag, object.toString());
            }
        }
    }
}
