/*
 * Gives screens built on it a shared base: one options menu whose items open settings, the user's
 * posts, notices or the home container; a login flow that refreshes the stored user info and
 * reloads the screen; and a two-press exit on the main container. Lifecycle callbacks register the
 * activity on the shared ActivityStack, point the image download listeners at it and reapply the
 * display language, restarting the screen when the language changed. Subclasses plug in through
 * overridable hooks such as onRefresh, onMyInfoLoaded, onPauseCleanup, onSaveState and
 * onRestoreState. The single dialog field is shared by showProgressDialog, dismissDialog and
 * refresh.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.dialog.CafeToast;
import jp.quatenex.cafe.android.dialog.ToastIcon;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.util.ActivityHelper;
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
 * Abstract base for plain activities; its own state is the progress dialog, the display language
 * last applied and the flag for the two-press exit.
 */
public abstract class BaseActivity extends Activity implements RefreshableScreen {
	/**
	 * Shared container from which ActivityStack and the two image download listeners are fetched
	 * by type or by name.
	 */
	protected BeanContainer eventManager = BeanContainerImpl.getInstance();
	/**
	 * Progress dialog created by showProgressDialog; dismissDialog clears it, and refresh calls
	 * dismissDialog first.
	 */
	Dialog dialog;
	/**
	 * Display language last applied by updateLocale; it is null until the first onCreate, so the
	 * first call only records the language.
	 */
	protected UiLanguage locale;
	/**
	 * Set by the first back press on the main container and reset 3000 ms later; a second press
	 * while it is set exits.
	 */
	boolean exitPending = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each of the four navigation items gets a fixed intent, so choosing one starts that
		// screen through the default handling in super.onMenuItemSelected.
		getMenuInflater().inflate(R.menu.menu, menu);
		
		menu.findItem(R.id.settings_menu).setIntent(menuIntent(R.id.settings_menu));
		menu.findItem(R.id.mypost_menu).setIntent(menuIntent(R.id.mypost_menu));
		menu.findItem(R.id.notice_menu).setIntent(menuIntent(R.id.notice_menu));
		menu.findItem(R.id.home_menu).setIntent(menuIntent(R.id.home_menu));
		
		return true;
	}
	
	/**
	 * Maps a menu id to the intent it opens; any other id falls back to the main container with no
	 * flags.
	 */
	private Intent menuIntent(int menuId) {
		Intent i;
		if(R.id.settings_menu == menuId) {
			i = new Intent(BaseActivity.this, SettingsActivity.class);
		} else if(R.id.mypost_menu == menuId) {
			i = new Intent(BaseActivity.this, UserInfoActivity.getActivityClass());
			// The token is read whenever this intent is built; it is built again when the item is chosen.
			i.putExtra("userHash", LoginManager.getToken());
		} else if(R.id.notice_menu == menuId) {
			i = new Intent(BaseActivity.this, CafeBBSNoticeActivity.class);
		} else if(R.id.home_menu == menuId) {
			i = new Intent(BaseActivity.this, MainContainerActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing main container and closes the
			// activities above it, instead of stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			i = new Intent(BaseActivity.this, MainContainerActivity.class);
		}
		return i;
	}

	/**
	 * Override if you don't need.
	 */
	public boolean useEventListener() {
		return true;
	}
	
	/**
	 * Only consulted when canRefresh returns true.
	 */
	public boolean isRefreshVisible() {
		return true;
	}

	public void onRefresh() {
	}

	/**
	 * If the login checked by isLineLoggedIn is active, it is started again with its stored auth;
	 * the subclass refresh then runs either way.
	 */
	public void reload() {
		if(LoginManager.isLineLoggedIn()) {
			new LoginLauncher(this).loginWithLineAuth(LoginManager.getLineAuth());
		}
		this.onRefresh();
	}
	
	public boolean canRefresh() {
		return true;
	}
	
	public boolean isShortcutVisible() {
		return false;
	}
	
	/**
	 * Walks up getParent to the topmost activity; for example, a screen hosted in a tab resolves
	 * to its host. Login and the login-required dialog attach there.
	 */
	private static Activity getRootActivity(Activity activity) {
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Records a tap event for each known item. Only login, refresh, home and shortcut act
		// here; the other items rely on the intent set in onCreateOptionsMenu.
		if (item.getItemId() == R.id.login_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "login"));
			login();
		} else if (item.getItemId() == R.id.refresh_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "refresh"));
			onRefresh();
		} else if (item.getItemId() == R.id.home_menu) {
			finish();		
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "home"));
		} else if (item.getItemId() == R.id.mypost_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "myposts"));
			// Rebuilds the intent before super handles it, so the token extra is current even if
			// the user logged in after the menu was created.
			item.setIntent(menuIntent(R.id.mypost_menu));
		} else if (item.getItemId() == R.id.settings_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "setting"));
		} else if (item.getItemId() == R.id.notice_menu) {
			EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "notice"));
		} else if (item.getItemId() == R.id.shortcut_menu) {
			onShortcutSelected();
		}
		// super dispatches the item's intent where one is set.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {

			// Dialog id 1011 asks the user to log in: Yes starts login and No only closes the
			// dialog.
			case 1011:
				MessageDialogBuilder builder = new MessageDialogBuilder(
						getRootActivity(BaseActivity.this));
				builder.setTitle(R.string.alert_dialog_title_confirm)
					.setMessage(
						BaseActivity.this.getResources().getString(
								R.string.a1_alert_dialog_login_required))
					.setDefaultStyle()
					.setPositiveButton(
						BaseActivity.this.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										login();
									}
								})
					.setNegativeButton(
						BaseActivity.this.getResources().getString(R.string.no),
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

	/**
	 * Starts login from the root activity with request code 1010. On success the callback runs
	 * loadData and then reload; onActivityResult also handles code 1010.
	 */
	protected final void login() {
		LoginManager.startLoginForResult(getRootActivity(this), 1010, new LoginCallback() {
			@Override
			public void onLoginSucceeded() {
				loadData();
				BaseActivity.this.reload();
			}
		});
	}

	// Reloads the signed-in user's info.
	private void loadData() {

		// AsyncJob runs the fetch with this activity as context and hands the result to the
		// listener.
		AsyncJob loadJob = new AsyncJob(this,
				new AsyncJobListener() {

					@Override
					public void onLoaded(MyInfoModel myInfo) {
						// A null result is ignored. The info is stored before onMyInfoLoaded
						// runs.
						if(myInfo != null) {
							UserPreferences.saveMyInfo(BaseActivity.this, myInfo);
							onMyInfoLoaded(myInfo);
						}
					}
				});
		loadJob.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either request code with RESULT_OK refreshes the stored user info and reloads the
		// screen; every result is still passed on to super.
		if ((requestCode == 1010 || requestCode == 1011) && resultCode == RESULT_OK) {
			loadData();
			reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The refresh item shows only when canRefresh and isRefreshVisible both return true.
		MenuItem menuItemRefresh = menu.findItem(R.id.refresh_menu);
		if(canRefresh()) {
			menuItemRefresh.setVisible(isRefreshVisible());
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

		// Logged in, my-posts shows and notice and login hide; logged out, the reverse. Settings
		// is always shown and gallery never.
		boolean naverLoginStatus = LoginManager.isLoggedIn();
		
		menuItemSetting.setVisible(true);
		menuItemMyPost.setVisible(naverLoginStatus);
		menuItemNotice.setVisible(!naverLoginStatus);
		menuItemLogin.setVisible(!naverLoginStatus);
		menuItemShortcut.setVisible(isShortcutVisible());
		menuItemGallery.setVisible(false);

		return true;

	}

	@Override
	public void onBackPressed() {
		// Outside the main container, back works as normal. Inside it, the first press shows a
		// toast and sets exitPending for 3000 ms, and a second press within that time runs app
		// cleanup and then leaves.
		if (!(getRootActivity(this) instanceof MainContainerActivity)) {
			super.onBackPressed();
		} else if (!exitPending) {
			CafeToast.makeLongWithResource(ToastIcon.ERROR, R.string.finish_toast).show();
			exitPending = true;
			// The Handler is created on the calling UI thread, so the reset also runs there.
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
		// Applies the saved display language right after super, before the rest of a subclass's
		// onCreate loads resources.
		updateLocale();
		if(useEventListener()) {
			eventManager.getBean(ActivityStack.class).push(this);
		}
	}

	@Override
	protected void onStart() {
		// Points both shared image download listeners at this activity; onResume does this again.
		eventManager.getBean("bigImageDownloaderListener", ImageDownloadListener.class).setContext(this);
		eventManager.getBean(ImageDownloadListener.class).setContext(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		updateLocale();
		
		// On API level 7 or lower, polling is restarted whenever the current interval differs from
		// the FOREGROUND resource value.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			// Eclair MR1 or lower uses polling
			if(PollingSettings.getCurrentPollingInterval() != getResources().getInteger(R.integer.FOREGROUND)) {
				AlarmScheduler.startPolling(PollingSettings.getPollingInterval());
			}
		}
		
		// Resets the image downloader before binding the listeners to this activity again.
		ImageUtils.clearImageDownloader();
		eventManager.getBean("bigImageDownloaderListener", ImageDownloadListener.class).setContext(this);
		eventManager.getBean(ImageDownloadListener.class).setContext(this);		
	}

	protected boolean shouldRunOnPause() {
		return true;
	}

	@Override
	protected void onPause() {
		// Downloaders are cleared on each pause; the onPauseCleanup hook runs only when
		// shouldRunOnPause allows it.
		ImageUtils.clearDownloaders();
		if (shouldRunOnPause()) {
			onPauseCleanup();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pops only if onCreate pushed, as decided by useEventListener.
		if(useEventListener()) {
			eventManager.getBean(ActivityStack.class).pop(this);
		}
		// Releases the view tree under topRootView before the activity is destroyed.
		ViewReleaser.releaseViewById(this, R.id.topRootView);
		super.onDestroy();
	}

	/**
	 * Attaches the dialog to the parent activity when nested. Cancelling it finishes this
	 * activity. A BadTokenException from show is only printed.
	 */
	public final void showProgressDialog() {
		Activity keepReference = (getParent() == null) ? this : getParent();
		dialog = new CafeProgressDialog(keepReference);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} 
	}

	public final void dismissDialog() {
		// Does nothing while finishing or when no dialog is showing; the field is cleared only
		// after a dismiss attempt.
		if (!isFinishing() && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}

	/**
	 * Any exception from isShowing is swallowed and reported as false.
	 */
	public final boolean isDialogShowing() {
		boolean result = false;

		try {
			if (dialog != null) {
				result = dialog.isShowing();
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it joins at most five entries with commas,
	 * and with more than five it switches to the "many" message, whose second argument counts the
	 * rest. For example, seven errors give "a, b, c, d, e" and 2, while three give "a, b, c" and
	 * 0.
	 */
	public final Dialog showErrorList(String[] errorList) {
		if ((errorList == null) || (errorList.length == 0)) {
			return null;
		}
		
		List<String> listError = new ArrayList<String>();
		
		for (String itemTitle : errorList) {
			listError.add(itemTitle);
		}
		
		Iterator<String> iter = listError.iterator();
		final int titleLimit = 5;
		// Starts at 1, so the loop breaks right after the fifth entry, before any trailing comma
		// is added.
		int listSize = 1;
		
		StringBuffer detailErrorBuff = new StringBuffer();

		String messageText = getString(R.string.f20_err_summon_failed);
		while (iter.hasNext()) {
			String member = iter.next();
			
			detailErrorBuff.append(member);
			
			listSize++;
			
			if (listSize > titleLimit) {
				break;
			}
			
			if (iter.hasNext()) {
				detailErrorBuff.append(", ");
			}
		}
		
		int needNumber = 0;
		
		if (listError.size() > titleLimit) {
			needNumber = listError.size() - titleLimit;
			messageText = getString(R.string.f20_err_summon_failed_many);
		}
		
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		
		// Format argument {0} gets the joined entries and {1} the number left out.
		return builder.setTitle(R.string.information)
			.setMessage(MessageFormat.format(messageText, detailErrorBuff.toString(), needNumber))
			.setPositiveButton(R.string.yes, null)
			.setDefaultStyle().show();
	}
	
	@Override
	public void refresh() {
		dismissDialog();
		
		Activity keepReference = (getParent() == null) ? this : getParent();
		new MessageDialogBuilder(keepReference)
			.setTitle(R.string.information)
			.setMessage(this.getString(R.string.a4_exception_unauthorized))
			.setPositiveButton(R.string.alert_dialog_title_confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginManager.logout();
					reload();
				}
				
			})
			.setDefaultStyle()
			.show();
	}

	public void onPauseCleanup() {
	}
	
	public void onShortcutSelected() {
	}

	/**
	 * Returns the TabActivity host when nested in one, otherwise this activity.
	 */
	public final Activity getTopActivity() {
		return getParent() instanceof TabActivity ? getParent() : this;
	}

	/**
	 * 중첩으로 들어가는 액티비티들은 최상단액티비티가 검색요청 함수를 실행하는 것으로 replace.
	 */
	@Override
	public boolean onSearchRequested() {
		// A nested screen hands the search request to its tab host; a standalone one uses the
		// default.
		Activity activity = getTopActivity();
		return (activity == this) ? super.onSearchRequested(): activity.onSearchRequested();	
	}

	protected void onMyInfoLoaded(MyInfoModel myInfo) {
	}

	protected void onLoginCompleted() {
	}
	
	/**
	 * True when any non-null task has not reached FINISHED, which includes PENDING tasks. Null
	 * entries are skipped, and a null or empty argument gives false.
	 */
	protected static boolean isAnyTaskRunning(AsyncTask<?, ?, ?>... tasks) {
		if (tasks == null || tasks.length == 0) {
			return false;
		}
		for(int i = 0; i < tasks.length; i++) {
			final AsyncTask<?,?,?> task = tasks[i]; 
			if (task == null) {
				continue;
			}
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Cancels each non-null task with interruption allowed; an exception from one task is printed
	 * and the remaining tasks are still cancelled.
	 */
	protected static void cancelTasks(AsyncTask<?, ?, ?>... tasks) {
		if (tasks == null || tasks.length <= 0) {
			return;
		}
		
		for(AsyncTask<?, ?, ?> task : tasks) {
			if (task != null) {
				try {
					task.cancel(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	public void hideKeyboard() {
		hideSoftInput(this);
	}
	
	/**
	 * Hides the keyboard only when the given activity has a focused view, using that view's window
	 * token.
	 */
	protected final void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}	
	
	public final Activity getActivity() {
		return ActivityHelper.getActivity(BaseActivity.this);
	}
	
	/**
	 * Compares the stored display language with the one last applied and, on a change, updates the
	 * base context's resources. The first call only records the language. A later change restarts
	 * a standalone, non-finishing activity and passes its onSaveState bundle as the instanceState
	 * extra so that restoreState can pick it up.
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
	 * Prefers the system bundle and falls back to the instanceState extra left by a language
	 * restart. It returns true and calls onRestoreState only when a bundle was found.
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
		// instanceof also serves as the null check.
		if (instanceState instanceof Bundle) {
			restored = true;
			onRestoreState(instanceState);
		}
		return restored;
	}
	
	
	/**
	 * Final so that subclasses save through onSaveState, the same hook updateLocale uses for a
	 * restart.
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSaveState(outState);
	}

	/**
	 * Final, and it does not call onRestoreState; subclasses restore by calling restoreState
	 * themselves.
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
