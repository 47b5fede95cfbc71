/*
 * Wraps a LoginListener so that, once a successful access-token result has been forwarded through
 * LoginListenerAdapter, the "tempAuthInfo" preferences are wiped. Failures go through the
 * adapter's final onFailure and leave them in place.
 */
package jp.quatenex.line.android.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

final class ClearingLoginListener extends LoginListenerAdapter {

    private static final String LOG_TAG = "LineSDK";

    private final Context context;

    public ClearingLoginListener(Context context,LoginListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public final void onSuccess(LineAuth auth) {
        super.onSuccess(auth);
        Context context = this.context;
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "LineConnector#clearSavedInfo");
        }
        // commit() writes synchronously, so the temporary redirect and restore data are gone
        // before onSuccess returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("tempAuthInfo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
