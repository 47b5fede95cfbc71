/*
 * SNS linking screen with Facebook and Twitter toggles and an account row. On create, it resets
 * the share result for every SocialProvider, starts SnsInfoListFetchTask in the background, and
 * builds a ShareHelper around a redraw callback that shares snsInfoList and the handler.
 * updateSnsStatus then paints the toggles and labels from that list. A toggle starts a provider
 * login when unselected, or asks for confirmation when selected. ShareHelper is forwarded the
 * create, resume, pause, result and destroy events; destroy also releases the callback and cancels
 * the fetch.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CacheInitializer;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.helper.SnsInfoCallback;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.share.ShareHelper;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

/**
 * SNS 연동 설정 화면
 */
public class SettingsSnsActivity extends BaseActivity {

    View facebookLayout;

    View twitterLayout;

    TextView facebookText;

    TextView twitterText;

    ImageButton facebookToggle;

    ImageButton twitterToggle;

    /** Sns 연동관련 기능을 모아놓은 클래스 */
    ShareHelper snsManager;

    private TitleBar headerBar;

    private AsyncTask<Void, Void, Boolean> infoTask;

    private SnsInfoCallback snsInfoLoader;

    private Handler handler = new Handler();

    /**
     * Passed to the redraw callback at creation; being final, the same instance stays shared with
     * it for the screen's lifetime.
     */
    final SnsInfoListModel snsInfoList = new SnsInfoListModel();

    // SNS 연동 상태를 토글과 문구에 반영
    void updateSnsStatus() {
        // Everything is first reset to the unlinked state, so a provider absent from the list
        // shows as not connected.
        twitterToggle.setSelected(false);
        twitterLayout.setEnabled(false);
        twitterText.setText(R.string.connect_with_twitter);
        facebookToggle.setSelected(false);
        facebookLayout.setEnabled(false);
        facebookText.setText(R.string.connect_with_facebook);
        if (snsInfoList != null && !snsInfoList.isEmpty2()) {
            // For each entry, the display name replaces the connect prompt. The toggle and row are
            // enabled only if ShareResult also reports that provider as connected; for example, a
            // Twitter entry with a disconnected result shows the name with the toggle off.
            for (SnsInfoModel snsInfo : snsInfoList.getItems()) {
                if (SocialProvider.TWITTER == snsInfo.getProviderType()) {
                    twitterText.setText(snsInfo.getDisplayName());
                    if (ShareResult.get(SocialProvider.TWITTER).isConnected()) {
                        twitterLayout.setEnabled(true);
                        twitterToggle.setSelected(true);
                    }
                } else if (SocialProvider.FACEBOOK == snsInfo.getProviderType()) {
                    facebookText.setText(snsInfo.getDisplayName());
                    if (ShareResult.get(SocialProvider.FACEBOOK).isConnected()) {
                        facebookLayout.setEnabled(true);
                        facebookToggle.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Starts a login flow whose outcome is delivered to SnsLineAuthListener.
     */
    void loginWithLine() {
        LoginManager.startLogin(this, new SnsLineAuthListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_sns);

        facebookLayout = findViewById(R.id.facebookLayout);
        twitterLayout = findViewById(R.id.twitterLayout);
        facebookText = (TextView) findViewById(R.id.facebookText);
        twitterText = (TextView) findViewById(R.id.twitterText);
        facebookToggle = (ImageButton) findViewById(R.id.facebookToggle);
        twitterToggle = (ImageButton) findViewById(R.id.twitterToggle);

        headerBar = new TitleBar(this);
        headerBar.setTitleRes(R.string.setting_sns);

        CacheInitializer.initialize();

        snsInfoLoader = new SnsInfoRedrawCallback(this, this, snsInfoList, handler);

        snsManager = new ShareHelper(this, snsInfoLoader);

        // Every provider's share result is reset before the fetch starts, so updateSnsStatus does
        // not read a connected state left from earlier.
        for (SocialProvider provider : SocialProvider.values()) {
            ShareResult.get(provider).initialize();
        }
        infoTask = new AsyncJob(this, new SnsInfoListFetchTask(this));
        infoTask.execute();

        // The saved state bundle, which may be null, is handed to ShareHelper after the fetch has
        // been launched.
        snsManager.onCreateShare(savedInstanceState);
    }

    public void onClickFacebookToggle(View v) {
        // An unselected toggle means not linked, so a click starts login; a selected one asks
        // before unlinking.
        if (!facebookToggle.isSelected()) {
            snsManager.login(SocialProvider.FACEBOOK);
        } else {
            DialogUtils.showConfirmDialog(this, R.string.alert_disconnect_with_facebook, new SnsFacebookLinkListener(this));
        }
    }

    public void onClickTwitterToggle(View v) {
        if (!twitterToggle.isSelected()) {
            snsManager.login(SocialProvider.TWITTER);
        } else {
            DialogUtils.showConfirmDialog(this, R.string.alert_disconnect_with_twitter,
                    new SnsTwitterLinkListener(this));
        }
    }

    public void onClickLine(View v) {
        // A non-empty login info string in the session counts as registered and opens the account
        // screen; otherwise a confirmation handled by SnsUnlinkListener is shown.
        String cafeInfo = LoginManager.getSession().getLoginInfo();
        boolean registered = !TextUtils.isEmpty(cafeInfo);
        if (registered) {
            Intent intent = new Intent(this, CafeAccountActivity.class);
            startActivity(intent);
        } else {
            DialogUtils.showConfirmDialog(this, R.string.alert_connect_with_line, new SnsUnlinkListener(this));
        }
    }

    public void onClickGuide(View v) {
        DialogFactory.createDialog(this, v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The redraw callback is released and the fetch cancelled before ShareHelper is torn down.
        snsInfoLoader.release();

        cancelTasks(infoTask);

        snsManager.onDestroyShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All results are forwarded unfiltered to ShareHelper; this screen matches no request
        // codes itself.
        snsManager.onActivityResultShare(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        snsManager.onResumeShare();
    }

    @Override
    protected void onPause() {
        super.onPause();

        snsManager.onPauseShare();
    }
}
