/*
 * Lets the user set or change their password. onCreate reads the "notRegisterPassword" and
 * "nickname" extras: when no password is registered, the current-password field is hidden and a
 * notice naming the user is shown instead. The button and the Enter key both lead to
 * submitPasswordChange, which hides the keyboard and runs a ChangePasswordTask inside a
 * ProgressDialogTask with the three field values. showErrorText is the shared way to show or clear
 * the error line, and it takes the activity explicitly.
 */
package jp.quatenex.common.android.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.android.core.util.StringConverter;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.login.ActivityTitles;
import jp.quatenex.android.common.login.api.LoginServer;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.common.android.login.task.ProgressDialogTask;
import jp.quatenex.cafe.R;

public class ChangePassWordActivity extends Activity {

    static LoginServer loginEnvironment = LoginServer.BETA;

    private boolean passwordNotRegistered;
    private String nickname;
    private TextView passwordNoticeText;
    private ClearableEditText currentPasswordEdit;
    private ClearableEditText newPasswordEdit;
    private ClearableEditText repeatPasswordEdit;
    TextView errorText;

    // 에러 메시지가 있으면 표시하고 없으면 숨긴다.
    static void showErrorText(ChangePassWordActivity activity, String message) {
        // A message rejected by isBlank hides the line, so an empty result clears any earlier
        // error instead of showing empty text.
        if (!StringUtils.isBlank(message)) {
            activity.errorText.setText(message);
            activity.errorText.setVisibility(View.VISIBLE);
        } else {
            activity.errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_change_password_layout);

        ActivityTitles.setTitle(this, getString(R.string.loginResetPassword));

        // The extra defaults to true, so a launch without it opens in register mode with no
        // current-password field.
        passwordNotRegistered = getIntent().getBooleanExtra("notRegisterPassword", true);
        nickname = getIntent().getStringExtra("nickname");

        passwordNoticeText = (TextView) findViewById(R.id.password_notice_text);
        currentPasswordEdit = (ClearableEditText) findViewById(R.id.current_password_edit);
        newPasswordEdit = (ClearableEditText) findViewById(R.id.new_password_edit);
        repeatPasswordEdit = (ClearableEditText) findViewById(R.id.repeat_password_edit);
        errorText = (TextView) findViewById(R.id.error_text);

        if (passwordNotRegistered) {
            passwordNoticeText.setVisibility(View.VISIBLE);
            currentPasswordEdit.setVisibility(View.GONE);
            // The nickname is substituted into the notice text and is null if the extra was not
            // supplied.
            String text = getString(R.string.changePwNotice, nickname);
            passwordNoticeText.setText(text);
        } else {
            passwordNoticeText.setVisibility(View.GONE);
            currentPasswordEdit.setVisibility(View.VISIBLE);
            // In change mode, the current password must be entered as well as the new one.
            currentPasswordEdit.setLabel(getString(R.string.currentUsingPassword));
        }
        newPasswordEdit.setLabel(getString(R.string.newPassword));
        repeatPasswordEdit.setLabel(getString(R.string.repeatPassword));
        Button btn = (Button) findViewById(R.id.register_password_btn);
        btn.setText(R.string.settingCompletion);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen loses the foreground.
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        // Hiding needs the focused view's window token, so the call is skipped when no view is
        // focused or the input method is not accepting text.
        if (manager.isAcceptingText() && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void onClickRegisterPasswordBtn(View v) {
        submitPasswordChange();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter submits on key release, and the event is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            submitPasswordChange();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void submitPasswordChange() {
        hideKeyboard();
        // All three fields are read at submit time, including the current-password field even when
        // it is hidden in register mode; each value passes through StringConverter.convert before
        // reaching the task.
        ProgressDialogTask task = new ProgressDialogTask(this, new ChangePasswordTask(this, this, StringConverter.convert(
                currentPasswordEdit.getText().toString()), StringConverter.convert(
                newPasswordEdit.getText().toString()), StringConverter.convert(
                repeatPasswordEdit.getText().toString())));
        task.setMessage(getString(R.string.progressRequest));
        task.execute();
    }

    public void onClickRootLayout(View v) {
        hideKeyboard();
    }

}
