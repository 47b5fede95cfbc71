/*
 * Contract for handling an exception in a context, with a fallback message.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;

/** 例外処理ハンドラ*/
public interface ErrorHandler {

    void handleError(Context context, Exception exception, String defaultMessage);
}
