/*
 * Static helpers for the network error screen. They show the error area and attach its detail and
 * retry listeners, open the help screen, read the current link state and network type, check that
 * a NetworkTestResult is complete, and send it as a support email. sendReportEmail builds its body
 * from result.toString, the device information from buildDeviceInfo and result.getDetails, in that
 * order. checkAllItems returns false and shows an info dialog while any item of the result is
 * still UNKNOWN.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.io.StringWriter;
import java.text.MessageFormat;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.BBSHelpActivityEx;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.util.LocaleUtil;
import jp.quatenex.cafe.android.util.NetworkUtil;
import jp.quatenex.cafe.android.view.EventWrappedButton;
import jp.quatenex.common.android.bbshelp.BBSHelpSettings;
import jp.quatenex.common.android.safefilter.model.LinkState;
import jp.quatenex.common.android.safefilter.model.NetworkTestResult;
import jp.quatenex.common.android.safefilter.model.NetworkType;

/**
 * ネットワークエラー時に表示するUI設定
 */
public final class NetworkTestUi {
    /**
     * Recipient list for the report mail, passed as EXTRA_EMAIL, which takes a String array.
     */
    private static final String[] supportEmail = {"support@mail.example"};

    /**
     * ヘルプ画面
     *
     * @param context context
     */
    public static void showHelp(Context context) {
        BBSHelpSettings settings = new BBSHelpSettings();
        settings.setServiceId("cafe");
        settings.setLocale(LocaleUtil.getCurrentLocale());

        settings.setChannel(AppConfig.appPhase);
        settings.useDefaultHeaderBackground();
        settings.setHeaderTextColor("FFFFFF");
        // The display flag in the help settings is on only for the ALPHA and BETA build phases.
        boolean isAlphaBetaPhase = (AppConfig.appPhase == BuildPhase.ALPHA || AppConfig.appPhase == BuildPhase.BETA);
        settings.setDisplayFlag(isAlphaBetaPhase);

        BBSHelpActivityEx.startHelp(context, settings);
    }

    /**
     * 通信状態送信メール作成
     *
     * @param context context
     * @param result ネットワークテスト結果
     */
    public static void sendReportEmail(Context context, NetworkTestResult result) {
        final String[] addresses = supportEmail;

        StringBuilder buf = new StringBuilder();
        // The subject is the formatted string resource, with the app name as its argument,
        // followed by " DETAIL".
        buf.append(MessageFormat.format(context.getString(R.string.network_test_email_subject_02), context.getString(R.string.app_name)));
        String subject = buf.append(" DETAIL").toString();

        buf = new StringBuilder();
        // Body order: the introductory text, a run of empty lines, the summary between dashed
        // lines, the device info, a ruled gap, then the per-probe reports.
        buf.append(context.getText(R.string.network_test_email_content).toString()).append("\n\n\n\n\n\n\n\n\n\n\n")
                .append("--------------\n")
                .append(result.toString())
                .append("\n--------------\n")
                .append(buildDeviceInfo(context))
                .append("\n\n\n==============\n\n\n")
                .append(result.getDetails());
        String contents = buf.toString();

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type set here decides which apps the system offers to handle the send intent.
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(intent);
    }

    /**
     * エラー表示エリアを表示し、「詳細」「リトライ」ボタンのリスナを設定する
     *
     * @param activity
     * @param visualErrorArea エラー表示エリア
     */
    public static void bindErrorButtons(Activity activity, View visualErrorArea) {
        // A null area makes the call do nothing; a button missing from the area is skipped on its
        // own.
        if (visualErrorArea == null)
            return;

        visualErrorArea.setVisibility(View.VISIBLE);

        View showReasonButton = visualErrorArea.findViewById(R.id.showReasonButton);
        if (showReasonButton != null) {
            showReasonButton.setVisibility(View.VISIBLE);
            showReasonButton.setOnClickListener(new ShowReasonListener(activity));
        }

        View retry = visualErrorArea.findViewById(R.id.retryButton);
        // The retry listener is attached only when the view is an EventWrappedButton, and it goes
        // through setPreOnClickListener rather than the normal click listener.
        if (retry instanceof EventWrappedButton) {
            ((EventWrappedButton) retry).setPreOnClickListener(new RetryClickListener());
        }
    }

    /** ネットワーク接続状態チェック. */
    public static LinkState checkLinkState(Context context) {
        // Returns only OK or NG, never UNKNOWN.
        return NetworkUtil.isNetworkConnected(context) ? LinkState.OK: LinkState.NG;
    }

    /** ネットワークタイプチェック. */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conman.getActiveNetworkInfo();
        // No active network gives NONE; Wi-Fi gives WIFI; every other connection type, not just
        // mobile, falls through to MOBILE.
        if (ni != null) {
            switch (ni.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            default:
                return NetworkType.MOBILE;
            }
        }
        return NetworkType.NONE;
    }

    public static boolean checkAllItems(Context context, NetworkTestResult result) {
        if (!result.isAllChecked()) {
            DialogUtils.showInfoDialog(context, R.string.network_test_alert_unchecked_item_exist, null);
            return false;
        }
        return true;
    }

    private static String buildDeviceInfo(Context context) {
        StringWriter writer = new StringWriter();
        // Appending to the writer's own buffer means writer.toString returns everything appended
        // here.
        StringBuffer buf = writer.getBuffer();

        try {
            // If the package info lookup throws, the line becomes "[Unknown]" and the build line
            // is still added. Otherwise the line takes the form "[package] versionName : …,
            // versionCode : …".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buf.append('[').append(pInfo.packageName);
            buf.append("] versionName : ").append(pInfo.versionName);
            buf.append(", versionCode : ").append(pInfo.versionCode).append('\n');
        } catch (Exception e) {
            buf.append("[Unknown]\n");
        }

        buf.append("[Build] device : ").append(Build.DEVICE);
        buf.append(", model : ").append(Build.MODEL);
        buf.append(", version.sdk : ").append(String.valueOf(Build.VERSION.SDK_INT)).append('\n');

        return writer.toString();
    }

}
