/*
 * Base screen for linking the user's account with social services. onCreate builds a ShareHelper
 * around an SnsConnectCallback. The callback shares this activity's snsInfoList and Handler. Each
 * lifecycle step and each activity result is forwarded to that helper, so onCreate must run before
 * anything else here. Facebook and Twitter buttons log in at once, while LINE asks for
 * confirmation first. Subclasses show the link state through refreshConnections and
 * updateConnection.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CacheInitializer;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.share.ShareHelper;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * 各SNSへの連携を行う画面の基底クラスです。
 */
public abstract class AbstractSnsConnectActivity extends BaseActivity {

    /**
     * Null until onCreate; every lifecycle forward and connectService depend on it.
     */
    private ShareHelper snsConnector;

    /**
     * コールバック。
     */
    private SnsInfoCallback connectCallback;

    /**
     * Shared with the callback. isConnected looks providers up here, so it returns false for every
     * provider until the list has been filled, for example by loadSnsInfo.
     */
    protected SnsInfoListModel snsInfoList = new SnsInfoListModel();

    /**
     * Handed to the callback and created on the thread that constructs the activity.
     */
    private Handler handler = new Handler();

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // for use cache
        CacheInitializer.initialize();

        // The callback is built first because the helper takes it in its constructor. The saved
        // state is then passed on to the helper.
        connectCallback = new SnsConnectCallback(this, this, snsInfoList, handler);
        snsConnector = new ShareHelper(this, this.connectCallback);
        snsConnector.onCreateShare(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        snsConnector.onResumeShare();
    }


    @Override
    protected void onPause() {
        super.onPause();
        snsConnector.onPauseShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snsConnector.onDestroyShare();
    }

    /**
     * SNS連携情報を非同期で読み込みます。
     */
    public final void loadSnsInfo() {
        // The load finishes later on AsyncJob, so isConnected can still report false right after
        // this call.
        new AsyncJob(this, new SnsInfoLoadTask(this)).execute();
    }

    /**
     * 指定したプロバイダと連携済みかを返します。
     * @param provider 確認するプロバイダ
     * @return 連携情報があり、接続済みの場合true
     */
    public final boolean isConnected(final SocialProvider provider) {
        // Both conditions must hold. A provider that has an entry in snsInfoList but whose
        // ShareResult reports disconnected gives false, and so does a connected provider that has
        // no entry in the list.
        return snsInfoList.findByProvider(provider) != null && ShareResult.getResult(provider).isConnected();
    }

    /**
     * 更新された場合に結果を画面に反映させる。
     */
    public abstract void refreshConnections();

    /**
     * 各Providerの連携ステータスを画面表示に反映させます。
     * @param provider 連携状態を反映させるプロバイダ
     * @param snsInfo SNS連携状態を照会した結果
     * @param isAlreadyConnected 表示を有効にするか
     */
    public abstract void updateConnection(SocialProvider provider, SnsInfoModel snsInfo, boolean isAlreadyConnected);

    /**
     * Starts a LoginManager login; SnsConnectLoginListener receives the outcome.
     */
    public final void updateLocale() {
        LoginManager.startLogin(this, new SnsConnectLoginListener(this));
    }

    /**
     * LINEボタン押下時に呼び出されます。
     * @param view view
     */
    public void onClickConnectLine(final View view) {
        // Unlike Facebook and Twitter, LINE linking waits for the user's answer in a dialog, which
        // SnsConnectConfirmListener handles.
        DialogUtils.showConfirmDialog(this,
                R.string.alert_connect_with_line,
                new SnsConnectConfirmListener(this)
                );
    }

    public void onClickConnectFacebook(View view) {
        connectService(SocialProvider.FACEBOOK);
    }

    public void onClickConnectTwitter(View view) {
        connectService(SocialProvider.TWITTER);
    }

    /**
     * Hands the provider to the helper's login. The result comes back through onActivityResult and
     * the callback.
     */
    public final void connectService(final SocialProvider socialProvider) {
        snsConnector.login(socialProvider);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the helper finish logins that return through another activity.
        snsConnector.onActivityResultShare(requestCode, resultCode, data);
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onSnsStatusChanged(boolean connected) {
        // use override
    }

    /**
     * Returning true without adding items leaves the options menu empty; onPrepareOptionsMenu does
     * the same.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // メニュー表示は抑止
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // メニュー表示は抑止
        return true;
    }
}
