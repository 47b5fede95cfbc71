/*
 * Main settings menu: each row's onClick handler records an analytics event (most of them) and
 * opens a sub-screen or an external action. In onCreate the screen registers with ModeNotifier so
 * that the login-only rows (account, profile, nickname) are shown or hidden as the login state
 * changes; the listener is removed in onDestroy. onResume starts an update check and a fetch of
 * the notice "new" count, and onPause clears or cancels both so neither calls back into a paused
 * screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.CafeBBSNoticeActivity;
import jp.quatenex.cafe.android.activity.BBSHelpActivityEx;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeLanguageSelectActivity;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.helper.LocaleSupport;
import jp.quatenex.cafe.android.helper.ModeChangeListener;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.util.LocaleUtil;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.BBSNoticeNewCountManager;
import jp.quatenex.common.android.bbshelp.BBSHelpSettings;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.versioninfo.VersionInfo;
import jp.quatenex.common.android.versioninfo.VersionInfoConfig;

public class SettingsActivity extends BaseActivity implements ModeChangeListener{
	TextView versionInfoView;
	ImageView versionNewIcon;
	ImageView newsNewIcon;
	/**
	 * The last login mode this screen has seen. onModeChanged compares against it so the views are
	 * refreshed only on a real change.
	 */
	private LoginState currentLoginState;

	private View profileLayout;
	private View accountLayout;
	private View nicknameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_main);

		versionInfoView = (TextView)findViewById(R.id.setting_version_info);
		versionNewIcon = (ImageView) findViewById(R.id.setting_version_new);
		newsNewIcon = (ImageView) findViewById(R.id.setting_news_new);
		profileLayout = findViewById(R.id.profileParentLayout);
		accountLayout = findViewById(R.id.accountLayout);
		nicknameLayout = findViewById(R.id.nicknameLayout);

		// The mode is captured before the listener is added, so a change arriving later is
		// compared against the mode that was current when the screen was built.
		currentLoginState = ModeNotifier.getCurrentMode();
		ModeNotifier.getInstance().addListener(this);
				
		((TextView)findViewById(R.id.text_title)).setText(R.string.setting);
		
		// Any phase other than RELEASE is reported to the version checker as BETA; for example, an
		// ALPHA build checks against the beta channel.
		VersionInfo.setConfig(
							  new VersionInfoConfig("cafe",
												  LocaleSupport.getSupportedLocale(), 
												  AppConfig.appPhase == BuildPhase.RELEASE ? BuildPhase.RELEASE : BuildPhase.BETA));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		VersionInfo.checkVersion(this, new VersionInfoListener(this));
		
		// Failing to build the config or start the fetch only means the news badge is not updated,
		// so any exception is swallowed.
		try {
			BBSNoticeConfig mConfig = new BBSNoticeConfig(this,
					"cafe_android", LocaleSupport.getSupportedLocale(),
					AppConfig.appPhase);
			BbsNoticeVisibilityListener mListener = new BbsNoticeVisibilityListener(this);
			BBSNoticeNewCountManager.fetchNewCount(this, mConfig, mListener);
		} catch (Exception e) {
			// the notice count is optional
		}		
		
		// Login state may have changed while another screen was on top, so the rows are re-checked
		// on every resume and not only through onModeChanged.
		updateLoginViews();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with onResume, which registers new version and notice callbacks each time; both
		// are dropped here so they cannot fire while the screen is paused.
		VersionInfo.clearListener();
		BBSNoticeNewCountManager.cancelFetch();
	}

	
	@Override
	protected void onDestroy() {
		ModeNotifier.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	public void onClickProfile(View v) {
		// Every click handler that records an event uses the "mst_mai" category with a per-row
		// label; the push, open-source license and nickname rows record nothing.
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "profile"));
		Intent intent = new Intent(this, SettingsProfileActivity.class);
		startActivity(intent);
	}		

	public void onClickLanguage(View v) {
		
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "language"));
		
		final Intent it = new Intent(this, CafeLanguageSelectActivity.class);
		it.putExtra("mode", 2);
		startActivity(it);
	}
	public void onClickVersion(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "version"));
		VersionInfo.showUpdateDialog(this);
	}
	
	public void onClickPush(View v) {
		Intent intent = new Intent(this, SettingsPushActivity.class);
		startActivity(intent);
	}
	public void onClickSns(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "linkedservices"));
		Intent intent = new Intent(this, SettingsSnsActivity.class);
		startActivity(intent);
	}	
	
	public void onClickUserEnv(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "usagemode"));
		Intent intent = new Intent(this, SettingsUserEnvironmentActivity.class);
		startActivity(intent);
	}

	public void onClickLineSetting(View v) {
	}	
	
	public void onClickAccount(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "account"));
		Intent intent = new Intent(this, CafeAccountActivity.class);
		startActivity(intent);
	}


	public void onClickNews(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "news"));
		Intent intent = new Intent(this, CafeBBSNoticeActivity.class);
		startActivity(intent);
	}
	
	public void onClickRate(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "rateitnow"));;

		// Opens the store listing for this app's own package; if no app can handle the market
		// scheme, the click does nothing.
		String url = "market://details?id=" + this.getPackageName();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// no app can open the store listing
		}
	}
	
	public void onClickHelpBoard(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_mai", "help"));
		BBSHelpSettings mSettings = new BBSHelpSettings();
		mSettings.setServiceId("cafe");
		mSettings.setLocale(LocaleUtil.getCurrentLocale());
		mSettings.setChannel(AppConfig.appPhase);
		mSettings.useDefaultHeaderBackground();
		mSettings.setHeaderTextColor("FFFFFF");
		// The help board's display flag is on only for ALPHA and BETA builds.
		mSettings.setDisplayFlag(AppConfig.appPhase == BuildPhase.ALPHA || AppConfig.appPhase == BuildPhase.BETA);
		BBSHelpActivityEx.startHelp(this, mSettings);
	}	
	
	public void onClickOpenSourceLicense(View v) {
		Intent it = new Intent(this, SettingsOpenSourceLicenseActivity.class);
		startActivity(it);
	}	
	
	public void onClickSettingNickname(View v) {
		Intent it = new Intent(this, SettingsNickNameActivity.class);
		startActivity(it);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false means this screen shows no options menu.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("mst_hdm", "back"));
		super.onBackPressed();
	}
	
	@Override
	public final void onModeChanged(final LoginState newMode, final LoginState oldMode) {
		// Rows are refreshed before the stored mode is updated. updateLoginViews reads
		// LoginManager directly and does not use newMode.
		if (currentLoginState != newMode) {
			updateLoginViews();
			currentLoginState = newMode;
		}
	} 
	
	/**
	 * Visibility follows LoginManager.isLoggedIn() alone: all three account rows are GONE when
	 * logged out and VISIBLE when logged in.
	 */
	private void updateLoginViews()
	{
		if(!LoginManager.isLoggedIn())
		{
			accountLayout.setVisibility(View.GONE);
			profileLayout.setVisibility(View.GONE);
			nicknameLayout.setVisibility(View.GONE);
		}
		else
		{
			accountLayout.setVisibility(View.VISIBLE);
			profileLayout.setVisibility(View.VISIBLE);
			nicknameLayout.setVisibility(View.VISIBLE);
		}
	}


}
