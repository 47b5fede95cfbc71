/*
 * Gives fragment-based screens the same base as BaseActivity: the shared options menu, login
 * followed by storing the user's info, the two-press exit on the main container, image listener
 * binding and display-language handling. Unlike BaseActivity, it always registers on ActivityStack
 * and has no onRefresh or shortcut hooks. After login or logout it only reruns the other login
 * through refreshUserInfo. State goes through onSaveState and onRestoreState, which a language
 * restart also feeds through the instanceState intent extra.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.CafeApplication;
import jp.quatenex.cafe.android.CafeBBSNoticeActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.auth.LoginLauncher;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.dialog.CafeToast;
import jp.quatenex.cafe.android.dialog.ToastIcon;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.helper.ActivityStack;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.RefreshableScreen;
import jp.quatenex.cafe.android.helper.ViewReleaser;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginCallback;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.AlarmScheduler;
import jp.quatenex.common.android.service.PollingSettings;

/**
 * Abstract base built on the support-library FragmentActivity, holding the same state as
 * BaseActivity: dialog, last applied language and exit flag.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements RefreshableScreen {
	/**
	 * Shared container from which ActivityStack and the image download listeners are fetched.
	 */
	protected BeanContainer eventManager = BeanContainerImpl.getInstance();
	Dialog dialog;
	/**
	 * Null until the first onCreate, so the first updateLocale call only records the language.
	 */
	protected UiLanguage locale;
	/**
	 * Set by the first back press on the main container and cleared 3000 ms later.
	 */
	boolean exitPending = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each navigation item carries a fixed intent that super.onMenuItemSelected starts when
		// the item is chosen.
		getMenuInflater().inflate(R.menu.menu, menu);

		menu.findItem(R.id.settings_menu).setIntent(menuIntent(R.id.settings_menu));
		menu.findItem(R.id.mypost_menu).setIntent(menuIntent(R.id.mypost_menu));
		menu.findItem(R.id.notice_menu).setIntent(menuIntent(R.id.notice_menu));
		menu.findItem(R.id.home_menu).setIntent(menuIntent(R.id.home_menu));

		return true;
	}

	/**
	 * Any other id falls back to the main container without flags.
	 */
	private Intent menuIntent(int menuId) {
		Intent i;
		if(R.id.settings_menu == menuId) {
			i = new Intent(BaseFragmentActivity.this, SettingsActivity.class);
		} else if(R.id.mypost_menu == menuId) {
			i = new Intent(BaseFragmentActivity.this, UserInfoActivity.getActivityClass());
			// Token read whenever this intent is built; it is built again when the item is chosen.
			i.putExtra("userHash", LoginManager.getToken());
		} else if(R.id.notice_menu == menuId) {
			i = new Intent(BaseFragmentActivity.this, CafeBBSNoticeActivity.class);
		} else if(R.id.home_menu == menuId) {
			i = new Intent(BaseFragmentActivity.this, MainContainerActivity.class);
			// Returns to an existing main container and closes what is above it, rather than
			// creating another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			i = new Intent(BaseFragmentActivity.this, MainContainerActivity.class);
		}
		return i;
	}

	/**
	 * Restarts the login checked by isLineLoggedIn with its stored auth, and only when that login
	 * is active.
	 */
	public final void refreshUserInfo() {
		if(LoginManager.isLineLoggedIn()) {
			new LoginLauncher(this).loginWithLineAuth(LoginManager.getLineAuth());
		}
	}

	public boolean isRefreshVisible() {
		return true;
	}

	/**
	 * Walks getParent up to the topmost activity, which hosts login and the login-required dialog.
	 */
	private static Activity getRootActivity(Activity activity) {
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Records a tap event per known item. Only login and home act here; the other navigation
		// items rely on their preset intents.
		if (item.getItemId() == R.id.login_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "login"));
			login();
		} else if (item.getItemId() == R.id.refresh_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "refresh"));
		} else if (item.getItemId() == R.id.home_menu) {
			finish();		
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "home"));
		} else if (item.getItemId() == R.id.mypost_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "myposts"));
			// Rebuilds the intent so the token extra reflects the current login.
			item.setIntent(menuIntent(R.id.mypost_menu));
		} else if (item.getItemId() == R.id.settings_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "setting"));
		} else if (item.getItemId() == R.id.notice_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "notice"));
		} else if (item.getItemId() == R.id.shortcut_menu) {
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {

			// Dialog id 1011 asks the user to log in; Yes starts login.
			case 1011:
				MessageDialogBuilder builder = new MessageDialogBuilder(
						getRootActivity(BaseFragmentActivity.this));
				builder.setTitle(R.string.alert_dialog_title_confirm)
					.setMessage(
						BaseFragmentActivity.this.getResources().getString(
								R.string.a1_alert_dialog_login_required))
					.setDefaultStyle()
					.setPositiveButton(
						BaseFragmentActivity.this.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										login();
									}
								})
					.setNegativeButton(
						BaseFragmentActivity.this.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
				dialog = builder.create();
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	protected final void login() {
		// Request code 1010 also comes back through onActivityResult.
		LoginManager.startLoginForResult(getRootActivity(this), 1010, new LoginCallback() {
			@Override
			public void onLoginSucceeded() {
				loadData();
				refreshUserInfo();
			}
		});
	}

	// Reloads the signed-in user's info.
	private void loadData() {

		// A non-null result is stored in UserPreferences; a null result is ignored.
		AsyncJob loadJob = new AsyncJob(this,
				new AsyncJobListener() {

					@Override
					public void onLoaded(MyInfoModel myInfo) {
						if(myInfo != null) {
							UserPreferences.saveMyInfo(BaseFragmentActivity.this, myInfo);
						}
					}
				});
		loadJob.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either login request code with RESULT_OK stores fresh user info and reruns
		// refreshUserInfo.
		if ((requestCode == 1010 || requestCode == 1011) && resultCode == RESULT_OK) {
			loadData();
			refreshUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem menuItemRefresh = menu.findItem(R.id.refresh_menu);
		// Visibility here follows isRefreshVisible alone.
		if(isRefreshVisible()) {
			menuItemRefresh.setVisible(true);
		} else {
			menuItemRefresh.setVisible(false);
		}

		// 보이지 않는 MenuItem 을 setVisible(false) 처리
		MenuItem menuItemShortcut = menu.findItem(R.id.shortcut_menu);
		MenuItem menuItemSetting = menu.findItem(R.id.settings_menu);
		MenuItem menuItemMyPost = menu.findItem(R.id.mypost_menu);
		MenuItem menuItemNotice = menu.findItem(R.id.notice_menu);
		MenuItem menuItemLogin = menu.findItem(R.id.login_menu);
		MenuItem menuItemGallery = menu.findItem(R.id.gallery_menu);

		// Logged in, my-posts shows and notice and login hide; logged out, the reverse. Shortcut
		// and gallery are always hidden.
		boolean naverLoginStatus = LoginManager.isLoggedIn();

		menuItemSetting.setVisible(true);
		menuItemMyPost.setVisible(naverLoginStatus);
		menuItemNotice.setVisible(!naverLoginStatus);
		menuItemLogin.setVisible(!naverLoginStatus);
		menuItemShortcut.setVisible(false);
		menuItemGallery.setVisible(false);

		return true;

	}

	@Override
	public void onBackPressed() {
		// The first press on the main container shows a toast and arms the exit for 3000 ms; a
		// second press within that time cleans up and leaves.
		if (!(getRootActivity(this) instanceof MainContainerActivity)) {
			super.onBackPressed();
		} else if (!exitPending) {
			CafeToast.makeLongWithResource(ToastIcon.ERROR, R.string.finish_toast).show();
			exitPending = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPending = false;
				}
			}, 3000);
		} else {
			CafeApplication.cleanupOnExit();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the language first, then pushes onto ActivityStack unconditionally, matched by
		// the pop in onDestroy.
		updateLocale();
		eventManager.getBean(ActivityStack.class).push(this);
	}

	@Override
	protected void onStart() {
		// Binds both shared image download listeners to this activity; onResume repeats this.
		eventManager.getBean("bigImageDownloaderListener", ImageDownloadListener.class).setContext(this);
		eventManager.getBean(ImageDownloadListener.class).setContext(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateLocale();

		// On API level 7 or lower, polling restarts when the current interval differs from the
		// FOREGROUND resource value.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			// Eclair MR1 or lower uses polling
			if(PollingSettings.getCurrentPollingInterval() != getResources().getInteger(R.integer.FOREGROUND)) {
				AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
			}
		}

		// Resets the image downloader, then binds the listeners to this activity again.
		ImageUtils.clearImageDownloader();
		eventManager.getBean("bigImageDownloaderListener", ImageDownloadListener.class).setContext(this);
		eventManager.getBean(ImageDownloadListener.class).setContext(this);		
	}

	@Override
	protected void onPause() {
		// Only the downloaders are cleared on pause.
		ImageUtils.clearDownloaders();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		eventManager.getBean(ActivityStack.class).pop(this);
		// Releases the view tree under topRootView before destruction.
		ViewReleaser.releaseViewById(this, R.id.topRootView);
		super.onDestroy();
	}

	@Override
	public final void refresh() {
		if (!isFinishing() && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			dialog = null;
		}

		Activity keepReference = (getParent() == null) ? this : getParent();
		new MessageDialogBuilder(keepReference)
		.setTitle(R.string.information)
		.setMessage(this.getString(R.string.a4_exception_unauthorized))
		.setPositiveButton(R.string.alert_dialog_title_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginManager.logout();
				refreshUserInfo();
			}

		})
		.setDefaultStyle()
		.show();
	}

	/**
	 * 중첩으로 들어가는 액티비티들은 최상단액티비티가 검색요청 함수를 실행하는 것으로 replace.
	 */
	@Override
	public boolean onSearchRequested() {
		// Resolves to the TabActivity host when nested so that the host handles search.
		Activity activity = (getParent() instanceof TabActivity) ? getParent() : this;
		return (activity == this) ? super.onSearchRequested() : activity.onSearchRequested();
	}

	/**
	 * On a language change it updates the base context's resources. After the first call, it
	 * restarts a standalone, non-finishing activity, carrying its onSaveState bundle in the
	 * instanceState extra.
	 */
	private void updateLocale() {
		UiLanguage currentLocale = UserPreferences.getDisplayLanguage();
		if (locale == currentLocale) {
			return;
		}

		Configuration config = new Configuration();
		config.locale = currentLocale.getLocale();
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		/* locale 값이 null이면 최초 값을 세팅 */
		if (locale == null) {
			locale = currentLocale;
		} else {
			locale = currentLocale;
			if (!isFinishing() && !(getParent() instanceof TabActivity)) {
				finish();
				Bundle instanceState = new Bundle();
				onSaveState(instanceState);
				getIntent().putExtra("instanceState", instanceState);
				startActivity(new Intent(getIntent()));
			}
		}
	}	

	/**
	 * Uses the system bundle if given, otherwise the instanceState extra from a language restart,
	 * and returns whether onRestoreState was called.
	 */
	protected final boolean restoreState(Bundle savedInstanceState) {

		Bundle instanceState = null;
		if (savedInstanceState == null) {
			if (getIntent() != null) {
				instanceState = getIntent().getBundleExtra(
						"instanceState");
			}
		} else {
			instanceState = savedInstanceState;
		}

		boolean restored = false;
		// instanceof also rejects null.
		if (instanceState instanceof Bundle) {
			restored = true;
			onRestoreState(instanceState);
		}
		return restored;
	}

	/**
	 * Final, so subclasses save through onSaveState.
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSaveState(outState);
	}

	/**
	 * Final, and it does not call onRestoreState; subclasses call restoreState themselves.
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveState(Bundle outState) {
	}

	protected void onRestoreState(Bundle instanceState) {
	}

}
