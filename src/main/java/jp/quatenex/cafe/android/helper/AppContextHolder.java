/*
 * Holds one process-wide Context in an eagerly created singleton; getContext returns whatever
 * setContext stored last, or null before any call.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;

public final class AppContextHolder {

    private static AppContextHolder instance = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return instance;
    }

    private Context context;

    public final void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

}
