/*
 * Handles the server's answer to a version request. It stamps the check time, stores the fetched
 * version fields only when the request succeeded, and then reports to whichever listener is
 * registered on VersionInfo at that moment. Every preference key ends with the configured locale,
 * so each locale keeps its own cached data and its own throttle time.
 */
package jp.quatenex.common.android.versioninfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.quatenex.common.android.versioninfo.data.ResultCode;
import jp.quatenex.common.android.versioninfo.data.VersionCheckResult;
import jp.quatenex.common.android.versioninfo.data.VersionInfoCallback;
import jp.quatenex.common.android.versioninfo.data.VersionInfoImpl;

final class VersionCheckCallback implements VersionInfoCallback {
    final Context context;
    final Handler handler;

    VersionCheckCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onResult(VersionCheckResult result, VersionInfoImpl info) {
        Locale locale = VersionInfo.config.getLocale();
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Written for every result, success or failure, so VersionInfo.checkVersion waits a full
        // interval before asking again. With Locale("ja","JP") the key becomes
        // versioninfo.check.timeja_JP.
        editor.putLong("versioninfo.check.time" + locale, currentTime);
        editor.commit();
        // Only a successful result replaces the stored version name, code, app id and market link.
        // Otherwise the earlier values stay.
        if (result.code == ResultCode.SUCCESS) {
            Locale infoLocale = VersionInfo.config.getLocale();
            SharedPreferences.Editor infoEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            infoEditor.putString("versioninfo.version.name" + infoLocale, info.getVersionText());
            infoEditor.putInt("versioninfo.version.code" + infoLocale, info.getVersionCode());
            infoEditor.putString("versioninfo.app.id" + infoLocale, info.getAppId());
            infoEditor.putString("versioninfo.market.link" + infoLocale, info.getMarketLink());
            infoEditor.commit();
        }
        // VersionInfo.listener is read now, not when the request started, so a listener cleared in
        // the meantime is skipped. A null info is replaced by an empty one inside notifyListener.
        VersionInfo.notifyListener(context, handler, VersionInfo.listener, info);
    }
}
