/*
 * Hands a finished version check to a VersionCheckListener on the thread of the Handler it is
 * posted to. When no update is available, it first writes the installed app's version into the
 * info and then calls the listener.
 */
package jp.quatenex.common.android.versioninfo;

import android.content.Context;

import jp.quatenex.common.android.versioninfo.data.VersionInfoImpl;

final class CheckResultRunnable implements Runnable {
    final VersionInfoImpl info;
    final Context context;
    final VersionCheckListener listener;
    /**
     * True only when the installed versionCode was lower than the one in info, as computed by
     * VersionInfo.notifyListener.
     */
    final boolean succeeded;

    CheckResultRunnable(VersionInfoImpl info, Context context, VersionCheckListener listener, boolean succeeded) {
        this.info = info;
        this.context = context;
        this.listener = listener;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {

        // With an update available, the listener gets the server's version.
        if (!succeeded) {
            info.setVersionCode(VersionInfo.getVersionCode(context));
            info.setVersionName(VersionInfo.getVersionName(context));
        }

        listener.onCheckFinished(succeeded, info);
    }
}
