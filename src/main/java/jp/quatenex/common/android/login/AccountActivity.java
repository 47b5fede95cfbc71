/*
 * Shows the logged-in user's name and email addresses, with buttons for account settings and
 * logout. onCreate closes the screen at once when there is no session. Otherwise it wires the
 * click listener classes, applies any AccountViewTheme overrides that are set, and fills the rows
 * from the stored session. Each onResume starts a LoginTask, whose LoginResultHandler hides the
 * progress bar and refills the rows from server data. Logout goes through showLogoutDialog and
 * AccountLogoutDialogListener, which logs out, calls the onLogoutComplete hook and finishes.
 */
package jp.quatenex.common.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.login.ActivityTitles;
import jp.quatenex.android.common.login.util.ActionLogger;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.android.common.login.helper.WebPageType;
import jp.quatenex.cafe.R;

/**
 * 로그인 계정정보 Activity<br>
 * 
 * 커스터마이즈 가능 항목<br>
 * - 계정변경버튼 background drawable<br>
 * - 로그아웃버튼 background drawable<br>
 * - 'userInfoTable'LinearLayout background drawable<br>
 * - 분리선 drawable<br>
 * - 'mainContainer'LinearLayout의 background drawable<br>
 * - 객체 삽입 지원<br>
 */
public class AccountActivity extends Activity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      try {
       // Enabling platform notifications may throw; any exception is swallowed so the screen still
       // opens.
       WebView.enablePlatformNotifications();
      } catch (Exception e) {
      }
      
      // With no session there is nothing to show, so the activity finishes before inflating its
      // layout; everything below assumes the views exist.
      if (!LoginManager.isLoggedInWithContext(this)) {
       finish();
       return;
      }
      setContentView(R.layout.login_account_layout);

      // 타이틀
      ActivityTitles.setTitle(this, R.string.loginAccount);

      // UI 테마
      AccountViewTheme theme = new AccountViewTheme();

      // 계정설정변경버튼
      Button changeAccountBtn = (Button) findViewById(R.id.changeAccountBtn);
      changeAccountBtn.setText(R.string.loginAccountModification);
      // AccountSettingClickListener logs an event and then calls openAccountSettings on this
      // activity.
      changeAccountBtn.setOnClickListener(new AccountSettingClickListener(this));

      // 로그아웃버튼
      Button logoutBtn = (Button) findViewById(R.id.logoutBtn);
      logoutBtn.setText(R.string.loginLogout);
      logoutBtn.setOnClickListener(new LogoutClickListener(this));

      // 레이블들
      ((TextView) findViewById(R.id.userNameLabel)).setText(R.string.loginUserName);
      ((TextView) findViewById(R.id.userEmailLabel)).setText(R.string.loginAccountEmailAddress);
      ((TextView) findViewById(R.id.userDeviceEmailLabel)).setText(R.string.loginAccountDeviceEmailAddress);

      // UI 커스터마이즈
      if (theme.mainContainerBackground != null) {
       // Each theme override applies only when its field is non-null; null keeps the drawable
       // defined in the layout.
       findViewById(R.id.main_container).setBackgroundDrawable(theme.mainContainerBackground);
      }
      if (theme.changeAccountButtonBackground != null) {
       findViewById(R.id.changeAccountBtn).setBackgroundDrawable(theme.changeAccountButtonBackground);
      }
      if (theme.mainContainerView != null) {
       // The extra view is appended after the existing children of main_container.
       ViewGroup viewGroup = (ViewGroup) findViewById(R.id.main_container);
       viewGroup.addView(theme.mainContainerView);
      }
      if (theme.userInfoTableBackground != null) {
       findViewById(R.id.userInfoTable).setBackgroundDrawable(theme.userInfoTableBackground);
      }
      if (theme.dividerBackground != null) {
       // One drawable serves both dividers, which showAccountInfo later hides along with their
       // rows.
       findViewById(R.id.tableDivider1).setBackgroundDrawable(theme.dividerBackground);
       findViewById(R.id.tableDivider2).setBackgroundDrawable(theme.dividerBackground);
      }
      if (theme.logoutButtonBackground != null) {
       findViewById(R.id.logoutBtn).setBackgroundDrawable(theme.logoutButtonBackground);
      }

      // 초기 정보 표시
      AccountInfo info = LoginManager.getSessionWithContext(this);
      // Shows the cached session values immediately; the LoginTask started in onResume replaces
      // them with fresh server data.
      showAccountInfo(info.getUserName(), info.getEmail(), info.getDeviceEmail());
     }
     
     @Override
     protected void onResume() {
      super.onResume();
      // The bar is reset and then shown, so it is visible while the task below runs;
      // LoginResultHandler hides it again in every outcome.
      hideProgress();

      ProgressBar progress = (ProgressBar) findViewById(R.id.account_progress);
      if (progress != null) {
       progress.setVisibility(View.VISIBLE);
      }

      // A new task is created on every resume because an AsyncTask instance can run only once, so
      // returning to the screen always refetches.
      new LoginTask(this, new LoginResultHandler(this)).execute();
     }
     
     @Override
     protected void onPause() {
      super.onPause();
     }
     
     @Override
     protected void onDestroy() {
      // Runs even when onCreate finished early without a session, balancing the enable call made
      // at the start of onCreate.
      WebView.disablePlatformNotifications();

      super.onDestroy();
     }


     protected final void openAccountSettings() {
      ForgotPasswordLauncher.open(this, WebPageType.account);
     }

     /**
      * The OK button hands control to AccountLogoutDialogListener; the cancel button only
      * dismisses the dialog.
      */
     protected final void showLogoutDialog() {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(R.string.logoutGuideMessage);
         builder.setPositiveButton(R.string.loginAlertOK, new AccountLogoutDialogListener(this));
         builder.setNegativeButton(R.string.loginAlertCancel, null);
         builder.show();
     }
     
     /**
      * <b>[지원] 로그아웃이 완료되었을 경우</b> 사용자가 작성한 코드를 삽입한다.
      */
     protected static void onLogoutComplete() {
     }

     @Override
     public void onBackPressed() {
      super.onBackPressed();
      // The event is sent after the default handling has already started closing the activity.
      ActionLogger.sendEvent("act", "backbutton");
     }
     
     /**
      * 유저 정보를 화면에 셋팅 
      */
     
     final void showAccountInfo(String userName, String email, String deviceEmail) {
      // 이메일 주소가 없는 경우는 이메일 표시란 자체를 표시하지 않는다.
      if (StringUtils.isNotEmpty(userName)) {
       ((TextView) findViewById(R.id.userNameText)).setText(userName);
      }
      
      // An empty user name leaves the name text untouched. An email that is empty or the literal
      // string "null" counts as missing, so "null" hides userEmailRow and tableDivider1 instead of
      // showing the word.
      if (StringUtils.isEmpty(email) || email.equals("null")) {
       setUserEmailVisibility(View.GONE);
      } else {
       setUserEmailVisibility(View.VISIBLE);
       ((TextView) findViewById(R.id.userEmailText)).setText(email);
      }
      
      // The device email follows the same rule and controls its own row and tableDivider2.
      if (StringUtils.isEmpty(deviceEmail) || deviceEmail.equals("null")) {
       setUserDeviceEmailVisibility(View.GONE);
      } else {
       setUserDeviceEmailVisibility(View.VISIBLE);
       ((TextView) findViewById(R.id.userDeviceEmailText)).setText(deviceEmail);
      }
     }
     
     /**
      * 로딩 프로그레스 제거
      */
     final void hideProgress() {
      ProgressBar progress = (ProgressBar) findViewById(R.id.account_progress);
      if (progress != null) {
       progress.setVisibility(View.GONE);
      }
     }
     
     /**
      * Each email row is paired with one divider so that hiding a row also hides its separator:
      * userEmailRow goes with tableDivider1.
      */
     private void setUserEmailVisibility(int visibility) {
      // 이메일 표시란 자체를 표시하는지의 여부 설정
      findViewById(R.id.userEmailRow).setVisibility(visibility);

      // 분리선
      findViewById(R.id.tableDivider1).setVisibility(visibility);
     }
     
     /**
      * userDeviceEmailRow goes with tableDivider2.
      */
     private void setUserDeviceEmailVisibility(int visibility) {
      // 모바일 이메일 표시란 자체를 표시하는지의 여부 설정
      findViewById(R.id.userDeviceEmailRow).setVisibility(visibility);

      // 분리선
      findViewById(R.id.tableDivider2).setVisibility(visibility);
     }
}
