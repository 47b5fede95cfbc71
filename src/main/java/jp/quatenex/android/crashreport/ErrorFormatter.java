package jp.quatenex.android.crashreport;

import android.content.Context;

/**
 * Called without a catch; a throw here skips sending and the previous handler.
 */
public interface ErrorFormatter {
    /**
     * {@link Throwable}の内容を文字列に変換して返す。
     * @param context - アプリケーションのコンテキスト。
     * @param tr - {@link Throwable}
     * @return すべてのエラー情報が集約された、単一の文字列。
     */
    String formatError(Context context, Throwable tr);
}
