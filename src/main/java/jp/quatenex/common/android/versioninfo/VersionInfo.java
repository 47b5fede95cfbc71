/*
 * Runs the version check and the update dialog. setConfig must run first, because the other public
 * methods read the static config and messages and fail with a null pointer without them.
 * checkVersion reports the locally cached version straight away. Then, at most once per interval
 * for each locale, it starts a server request, and VersionCheckCallback stores that result and
 * reports again. Whether an update is available always comes from comparing the installed
 * versionCode with the cached one.
 */
package jp.quatenex.common.android.versioninfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.quatenex.common.android.versioninfo.data.VersionInfoCache;
import jp.quatenex.common.android.versioninfo.data.VersionInfoCallback;
import jp.quatenex.common.android.versioninfo.data.VersionInfoImpl;
import jp.quatenex.common.android.versioninfo.data.VersionInfoLoader;
import jp.quatenex.common.android.versioninfo.message.MessageProvider;
import jp.quatenex.common.android.versioninfo.message.Messages;

public final class VersionInfo {
    /**
     * Ten minutes between server requests for the same locale: 10 * 60 * 1000 = 600000 ms.
     */
    private static long checkIntervalMillis = 10 * 60 * 1000;	// millisecond
    static VersionInfoConfig config;
    /**
     * Only one listener is held. Each checkVersion call replaces it, and the callback reads this
     * field only when the server answers.
     */
    static VersionCheckListener listener;
    private static Messages messages;

    /**
     * VersionInfoConfig 객체를 설정합니다.
     */
    public static void setConfig(VersionInfoConfig config) {
        if (config == null) {
            throw new RuntimeException("VersionInfoConfig must not be null.");
        }

        VersionInfo.config = config;
        // The dialog texts follow the config's locale, so setting a new config also replaces them.
        messages = MessageProvider.forLocale(config.getLocale());
    }

    /**
     * 버전 정보 체크를 요청합니다.
     *
     * @param context			현재 Context입니다.(Activity/Service/Application 모두 사용 가능)
     * @param listener			버전 체크 완료 callback입니다.
     */
    public static synchronized void checkVersion(Context context, VersionCheckListener listener) {
        // The callback and the runnables keep only the application context, not the caller's
        // context.
        Context appContext = context.getApplicationContext();
        // The Handler is bound to the calling thread's Looper, so that thread must have one, and
        // every listener call runs there.
        Handler handler = new Handler();
        VersionInfo.listener = listener;

        // 체크 결과를 listener로 전달
        VersionInfoImpl cachedVersionInfo = VersionInfoCache.loadVersionInfo(appContext, config.getLocale());
        // Because of this step, the listener may be called twice: first with the cached data, then
        // after the server answers.
        notifyListener(appContext, handler, VersionInfo.listener, cachedVersionInfo);

        // 체크하자
        long currentTime = System.currentTimeMillis();
        Locale locale = config.getLocale();
        long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("versioninfo.check.time" + locale, 0L);
        // The stored time defaults to 0, so the first check for a locale always sends a request. A
        // last check 300000 ms ago (five minutes) is below 600000, so no request is sent.
        if (currentTime - lastCheckTime > checkIntervalMillis) {
            VersionInfoCallback callback = new VersionCheckCallback(appContext, handler);
            // The result arrives later through VersionCheckCallback.onResult.
            VersionInfoLoader.startRequest(callback, config.getEndpointUrl(), config.getAppId(), config.getLanguage());
        }
    }

    /**
     * listener 등록을 해제합니다. 등록되어 있는 listener가 Activity 등의 객체일 경우, onDestroy 등의 callback에서 clearListener를 호출하지 않으면 메모리누수가 발생할 수 있습니다.
     */
    public static synchronized void clearListener() {
        listener = null;
    }

    /**
     * 업데이트 다이얼로그를 엽니다. 캐쉬되어 있는 버전 정보에 따라, 업데이트가 가능한 경우, 업데이트 가능 메시지와 업데이트 버튼이 함께 나옵니다.
     *
     * @param activity			현재 activity입니다. (getApplicationContext로 생성된 context는 사용 불가합니다.)
     */
    public static void showUpdateDialog(Context activity) {
        VersionInfoImpl cachedInfo = VersionInfoCache.loadVersionInfo(activity, config.getLocale());
        // Without cached data for the locale, only the error message and a close button are shown.
        if (cachedInfo == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(null);
            builder.setMessage(messages.getErrorMessage());
            builder.setPositiveButton(messages.getCloseLabel(), null);
            builder.show();
        }
        else if (isUpdateAvailable(activity, cachedInfo)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(null);
            builder.setMessage(messages.getUpdateAvailableMessage(cachedInfo.getVersionText()));
            builder.setPositiveButton(messages.getUpdateLabel(), new UpdateClickListener(cachedInfo, activity));
            builder.setNegativeButton(messages.getLaterLabel(), null);
            builder.show();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(null);
            builder.setMessage(messages.getInstalledMessage(cachedInfo.getVersionText()));
            builder.setPositiveButton(messages.getCloseLabel(), null);
            builder.show();
        }
    }

    static void notifyListener(final Context context, Handler handler, final VersionCheckListener listener, VersionInfoImpl cachedInfo) {

        if (listener == null) {
            return ;
        }

        // A null cache becomes an empty info, so both the comparison and the listener still
        // receive an object.
        VersionInfoImpl info = cachedInfo == null ? new VersionInfoImpl() : cachedInfo;
        // This is computed on the posting thread, before the runnable is queued.
        final boolean updateAvailable = isUpdateAvailable(context, info);

        handler.post(new CheckResultRunnable(info, context, listener, updateAvailable));
    }

    /**
     * If the package lookup fails, the initial empty string is returned.
     */
    static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the lookup fails, so any cached code above 0 then counts as an update.
     */
    static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * With installed 12 and cached 15, this returns true and leaves cachedInfo alone. With
     * installed 15 and cached 15 or 14, it returns false and rewrites cachedInfo with 15 and the
     * installed name.
     */
    private static boolean isUpdateAvailable(Context context, VersionInfoImpl cachedInfo) {
        int currentVersion = getVersionCode(context);
        if (currentVersion < cachedInfo.getVersionCode()) {
            return true;
        }
        else {
            cachedInfo.setVersionCode(currentVersion);
            cachedInfo.setVersionName(getVersionName(context));
            return false;
        }
    }
}
