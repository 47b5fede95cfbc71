/*
 * Runs the sign-up screen for a new account on top of BaseLoginActivity. onCreate loads the layout
 * and calls bindErrorViews, which clears the three input fields, labels them, and builds the
 * agreement sentence from a language-specific layout. The register button is enabled only while
 * the agreement check box is ticked, and registerAccount checks that state, so both the button and
 * the Enter key are gated by it. Every tap and back press first logs an action under the "jom"
 * service code, then does its work.
 */
package jp.quatenex.android.common.login;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

import jp.quatenex.android.base.util.Encoder;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.android.common.login.util.ActionLogger;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.android.common.login.util.LocaleHelper;
import jp.quatenex.android.common.login.util.PageType;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.task.LoginTask;

public class NewAccountActivity extends BaseLoginActivity {

	ClearableEditText userNameEdit;
	ClearableEditText emailEdit;
	ClearableEditText passwdEdit;
	Button registerAccountButton;

	// action log labels
	private final String serviceCode;
	private final String joinMemberAction;
	private final String naverAction;
	private final String rulesAction;
	private final String privacyAction;
	private final String backButtonAction;

	/**
	 * Gives the final action-label fields their values; each handler passes one of them to
	 * ActionLogger with serviceCode.
	 */
	public NewAccountActivity() {
		super();

		serviceCode = "jom";
		joinMemberAction = "joinmember";
		naverAction = "naver";
		rulesAction = "rules";
		privacyAction = "privacy";
		backButtonAction = "backbutton";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_account);
		ActivityTitles.setTitle(this, R.string.loginRegisterAccount);

		// Must run after setContentView, because every findViewById in bindErrorViews needs the
		// inflated layout.
		bindErrorViews();

	}

	@Override
	protected final void bindErrorViews() {
		// Lets the base class bind its views before this screen binds its own fields.
		super.bindErrorViews();

		userNameEdit = (ClearableEditText) findViewById(R.id.user_name_edit);
		emailEdit = (ClearableEditText) findViewById(R.id.email_edit);
		passwdEdit = (ClearableEditText) findViewById(R.id.passwd_edit);
		registerAccountButton = (Button) findViewById(R.id.register_account_btn);

		// Fields start empty on every bind, so a re-bind never keeps earlier input.
		userNameEdit.setText("");
		userNameEdit.setLabel(getString(R.string.loginUserNameCannotBeModified));
		emailEdit.setText("");
		emailEdit.setLabel(getString(R.string.loginEmailAddress));
		passwdEdit.setText("");
		passwdEdit.setLabel(getString(R.string.loginPassword));
		registerAccountButton.setText(R.string.loginRegisterLinkAccount);

		// Agreement text next to the check box; layout and spacing depend on the language.
		final ViewGroup root = (ViewGroup) findViewById(R.id.login_naver_agree_text_container);

		String agree = getString(R.string.loginChkAgree);
		String agree2 = getString(R.string.loginChkAgree2);
		String of = getString(R.string.loginChkOf);
		String and = getString(R.string.loginChkAnd);

		// The switch below reads LocaleHelper, not the configuration, so it is synced first;
		// otherwise a language change made in system settings would inflate the previous
		// language's layout.
		final Locale loc = getResources().getConfiguration().locale;
		if (!loc.equals(LocaleHelper.getLocale())) {
			/* if locale is changed outside */
			LocaleHelper.setLocale(loc);
		}
		final int textLayoutId;

		switch (LocaleHelper.getLanguage()) {
		case ja:
			textLayoutId = R.layout.login_new_link_account_chk_ja;
			break;
		case zh_CN:
			textLayoutId = R.layout.login_new_link_account_chk_zh;
			break;
		case zh_TW:
			textLayoutId = R.layout.login_new_link_account_chk_zhtw;
			break;
		// Korean adds a space only after the "and" piece.
		case ko:
			textLayoutId = R.layout.login_new_link_account_chk_ko;
			and = and + " ";
			break;
		// Any other language gets the English layout, where each piece is its own TextView set
		// side by side; a trailing space keeps words from running together, and "and" is padded on
		// both sides, so "and" becomes " and ".
		default:
			textLayoutId = R.layout.login_new_link_account_chk_en;
			agree = agree + " ";
			agree2 = agree2 + " ";
			of = of + " ";
			and = " " + and + " ";
			break;
		}

		final LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the chosen layout as a child of the container.
		factory.inflate(textLayoutId, root);

		// Layouts differ by language in which pieces they contain, so each id is filled only if
		// that layout has it.
		setTextIfFound(root, R.id.login_chk_text_naver_is, underline(getString(R.string.loginChkNaver)));
		setTextIfFound(root, R.id.login_chk_text_of, of);
		setTextIfFound(root, R.id.login_chk_text_rules, underline(getString(R.string.loginChkRules)));
		setTextIfFound(root, R.id.login_chk_text_and, and);
		setTextIfFound(root, R.id.login_chk_text_privacy, underline(getString(R.string.loginChkPrivacy)));

		final TextView textViewAt = (TextView) root.findViewById(R.id.login_chk_text_at);
		if (textViewAt != null)
			textViewAt.setText(R.string.loginChkAt);

		setTextIfFound(root, R.id.login_chk_text_agree, agree);
		setTextIfFound(root, R.id.login_chk_text_agree2, agree2);

		((TextView) findViewById(R.id.login_naver_corporation)).setText(R.string.loginNaverCorporation);
	}

	/**
	 * One UnderlineSpan covers the whole string, from 0 to its length, so the three link words
	 * read as tappable.
	 */
	private static SpannableString underline(final String text) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
		return spannable;
	}

	/**
	 * Returns quietly when the id is absent, which lets one call sequence serve all language
	 * layouts.
	 */
	static private void setTextIfFound(final View root, final int id, final CharSequence text) {
	    final TextView tv = (TextView)root.findViewById(id);
	    if (tv != null)
	        tv.setText(text);
	}

	public void onClickCheckBox(View view) {
		if (view instanceof CheckBox) {
			CheckBox checkBox = (CheckBox) view;
			// The button mirrors the check box, and registerAccount reads the button's state, so
			// unticking also blocks the Enter key.
			registerAccountButton.setEnabled(checkBox.isChecked());
		}
	}

	@Override
	public void onBackPressed() {
	    // Logs before calling super so the event is recorded before the activity finishes.
	    ActionLogger.log(serviceCode, backButtonAction);
	    super.onBackPressed();
	}

	public void onClickRegisterAccountBtn(View view) {
	    ActionLogger.log(serviceCode, joinMemberAction);
		registerAccount();
	}

	public void onClickNaverText(View view) {
	    ActionLogger.log(serviceCode, naverAction);
		ForgotPasswordLauncher.launch(this, PageType.naver);
	}

	public void onClickRulesText(View view) {
	    ActionLogger.log(serviceCode, rulesAction);
		ForgotPasswordLauncher.launch(this, PageType.rules);
	}

	public void onClickPrivacyText(View view) {
	    ActionLogger.log(serviceCode, privacyAction);
		ForgotPasswordLauncher.launch(this, PageType.privacy);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Enter starts registration, and the event still goes to super, so default handling also
		// runs.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			registerAccount();
		} // if
		return super.onKeyUp(keyCode, event);
	} // onKeyUp

	private void registerAccount() {
		// Does nothing while the agreement is unticked.
		if (registerAccountButton.isEnabled()) {
			StringBuilder errors = new StringBuilder();

			// Each call passes one field's text and its message; registration starts only if the
			// builder is still empty after all three calls.
			appendErrorLine(errors, userNameEdit.getText(), getString(R.string.loginUserNameNeeded));
			appendErrorLine(errors, emailEdit.getText(), getString(R.string.loginEmailNeeded));
			appendErrorLine(errors, passwdEdit.getText(), getString(R.string.loginPasswordNeeded));

			String message = errors.toString();
			if (message.length() > 0) {
				showErrors(message.toString());
			} else {
				hideKeyboard();
				// Email and password pass through Encoder.encode; the user name is only trimmed,
				// so "  bob " is sent as "bob".
				LoginTask task = new LoginTask(this,
						new NewAccountTask(this, this, Encoder.encode(emailEdit.getText().toString()),
								Encoder.encode(passwdEdit.getText().toString()),
								userNameEdit.getText().toString().trim()));
				task.setMessage(getString(R.string.loginProgressRegisterAccount));
				task.execute();
			}
		}
	}

	public void onClickRootLayout(View v) {
		hideKeyboard();
	}

}
