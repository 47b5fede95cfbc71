/*
 * Runs the screen that creates an account for a user who arrived through an SNS login. Three
 * static starters put the login type, user name, nickname and credentials into the intent as
 * extras; onCreate reads them back into public fields, shows the matching logo, fills the input
 * with the nickname without spaces, inflates the agreement text for the language, and picks the
 * service code for logging. The register handler reads the input back into userNick and picks one
 * of three link tasks from oauthType. Errors appear in one text view through showError and
 * clearError.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.StringTokenizer;

import jp.quatenex.android.common.login.flow.SnsLoginManager;
import jp.quatenex.android.common.login.model.ValidationResult;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.android.common.login.util.ActionLogger;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.android.common.login.util.LocaleHelper;
import jp.quatenex.android.common.login.util.PageType;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.task.LoginTask;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public class NewLinkAccountActivity extends Activity {

	public String userName;
	public String userNick;
	public String accessToken;
	public String tokenSecret;
	public String openId;
	public LineAuth lineAuth;
	public SnsType oauthType;

	/**
	 * Set in the constructor, then replaced in onCreate for most login types, so it must be
	 * settled before the first handler logs.
	 */
	private String serviceCode = "jom";
	ClearableEditText emailEdit;
	TextView errorText;

	// action log labels
	private final String joinMemberAction;
	private final String naverAction;
	private final String rulesAction;
	private final String privacyAction;
	private final String backButtonAction;

	public NewLinkAccountActivity() {
		super();

		joinMemberAction = "joinmember";
		naverAction = "naver";
		rulesAction = "rules";
		privacyAction = "privacy";
		backButtonAction = "backbutton";
	}

	/**
	 * Starts as null.
	 */
	SnsLoginManager pendingRequest = null;

	// Shows the first non-empty error of a failed registration.
	static void showRegisterError(NewLinkAccountActivity activity, ValidationResult result) {
		// Stays empty if the result succeeded or every error string is empty.
		String message = "";
		if (!result.success) {
			// Errors are checked in a fixed order (auth, nickname, email, password, login), and
			// only the first non-empty one is shown, so an auth error hides every field error.
			if (result.authError.length() > 0) {
				message = result.authError;
			} else if (result.nicknameError.length() > 0) {
				message = result.nicknameError;
			} else if (result.emailError.length() > 0) {
				message = result.emailError;
			} else if (result.passwordError.length() > 0) {
				message = result.passwordError;
			} else if (result.loginError.length() > 0) {
				message = result.loginError;
			}
		}
		activity.showError(message);
	}

	/**
	 * Used for token-based types: the caller picks the request code, and no openId or lineAuth is
	 * put in the extras.
	 */
	public static void startForResult(
			Activity activity, int requestCode, SnsType oauthType,
			String name, String nickName, String token, String secret) {
		Intent inte = new Intent(activity, NewLinkAccountActivity.class);
		inte.putExtra("oauthType", oauthType);
		inte.putExtra("userName", name);
		inte.putExtra("userNick", nickName);
		inte.putExtra("accessToken", token);
		inte.putExtra("tokenSecret", secret);
		activity.startActivityForResult(inte, requestCode);
	}

	public static void startWithOpenId(
			Activity activity, String openId, String accessToken, SnsType type) {
		Intent inte = new Intent(activity, NewLinkAccountActivity.class);
		inte.putExtra("oauthType", type);
		inte.putExtra("openId", openId);
		inte.putExtra("accessToken", accessToken);
		// The open id also stands as the display name.
		inte.putExtra("userName", openId);
		if (type == SnsType.LIVEDOOR) {
			// The nickname is the last "/"-separated token of the open id, e.g. "a/b/carol" gives
			// "carol"; a trailing slash is skipped, so "a/b/" gives "b".
			inte.putExtra("userNick", lastPathSegment(openId));
		} else if (type == SnsType.YAHOO) {
			inte.putExtra("userNick", "");
		}
		// Fixed request code for the open-id flow; a caller's onActivityResult must match this
		// value.
		activity.startActivityForResult(inte, 87665);
	}

	public static void startWithLine(
			Activity activity, String userName, LineAuth lineAuth) {
		Intent inte = new Intent(activity, NewLinkAccountActivity.class);
		inte.putExtra("oauthType", SnsType.LINE);
		// LineAuth goes in as a parcelable extra; onCreate reads it back with getParcelable.
		inte.putExtra("lineAuth", lineAuth);
		inte.putExtra("userName", userName);
		inte.putExtra("userNick", "");
		inte.putExtra("openId", "");
		// A second fixed request code, one above the open-id one, so results from the two flows
		// can be told apart.
		activity.startActivityForResult(inte, 87666);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_link_account);

		Bundle extras = getIntent().getExtras();
		// Keys here must match the ones the starters used; a missing key leaves its field null.
		oauthType = (SnsType) extras.get("oauthType");
		userName = extras.getString("userName");
		userNick = extras.getString("userNick");
		accessToken = extras.getString("accessToken");
		tokenSecret = extras.getString("tokenSecret");
		openId = extras.getString("openId");
		lineAuth = (LineAuth) extras.getParcelable("lineAuth");

		final ImageView logoImage = (ImageView)findViewById(R.id.login_oauth_type);

		// No default branch, so a type not listed keeps whatever image the layout declares.
		switch (oauthType) {
		case FACEBOOK:
            logoImage.setImageResource(R.drawable.account_service_icon02);
		    break;
		case TWITTER:
            logoImage.setImageResource(R.drawable.account_service_icon03);
		    break;
        case LIVEDOOR:
            logoImage.setImageResource(R.drawable.login_icon_signup_ld);
            break;
        case LINE:
            logoImage.setImageResource(R.drawable.account_service_icon01);
            break;
        case YAHOO:
            logoImage.setImageResource(R.drawable.account_service_icon05);
		}

		((TextView) findViewById(R.id.user_name_static)).setText(R.string.naverJapanId);

		((TextView) findViewById(R.id.login_link_name)).setText(userName);
		emailEdit = (ClearableEditText) findViewById(R.id.email_edit);

		// 半角スペース削除
		userNick = userNick.replace(" ", "");
		// Spaces are removed before the value is shown, e.g. "Jane Doe" becomes "JaneDoe", so the
		// prefilled nickname has none.
		emailEdit.setText(userNick);
		emailEdit.setLabel(getString(R.string.inputNaverJapanId));
		// エラーメッセージ
		errorText = (TextView) findViewById(R.id.error_text);

		final ViewGroup root = (ViewGroup) findViewById(R.id.login_naver_agree_text_container);

		final int textLayoutId;

		// Same language-to-layout choice as the sign-up screen, but no spaces are added here;
		// pieces come straight from string resources.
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
		case ko:
			textLayoutId = R.layout.login_new_link_account_chk_ko;
			break;
		default:
			textLayoutId = R.layout.login_new_link_account_chk_en;
		}

		final LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		factory.inflate(textLayoutId, root);

		// Underlined words are set as spans; the plain pieces use resource ids, and any id missing
		// from the chosen layout is skipped.
		setTextIfFound(root, R.id.login_chk_text_naver_is, underline(getString(R.string.loginChkNaver)));
		setTextResIfFound(root, R.id.login_chk_text_of, R.string.loginChkOf);
		setTextIfFound(root, R.id.login_chk_text_rules, underline(getString(R.string.loginChkRules)));
		setTextResIfFound(root, R.id.login_chk_text_and, R.string.loginChkAnd);
		setTextIfFound(root, R.id.login_chk_text_privacy, underline(getString(R.string.loginChkPrivacy)));
		setTextResIfFound(root, R.id.login_chk_text_at, R.string.loginChkAt);
		setTextResIfFound(root, R.id.login_chk_text_agree, R.string.loginChkAgree);
		setTextResIfFound(root, R.id.login_chk_text_agree2, R.string.loginChkAgree2);
		((Button) findViewById(R.id.register_account_btn)).setText(R.string.loginRegisterLinkAccount);
		((TextView) findViewById(R.id.login_naver_corporation)).setText(R.string.loginNaverCorporation);

		// 画面タイトル
		ActivityTitles.setTitle(this, R.string.loginRegisterAccount);

		// The code is picked after the rest of the setup, and later log calls use it; LINE keeps
		// the default "jom".
		switch (oauthType) {
		case TWITTER:
			serviceCode = "tjm";
		    break;
		case FACEBOOK:
			serviceCode = "fjm";
		    break;
		case LIVEDOOR:
			serviceCode = "ljm";
			break;
		case LINE:
			break;
		case YAHOO:
			serviceCode = "yjm";
		}
	}

	public void onClickRegisterAccountBtn(View view) {
		ActionLogger.log(serviceCode, joinMemberAction);
		// The field's current text replaces the prefilled nickname, so user edits are what gets
		// sent.
		userNick = emailEdit.getText();
		// An empty field stops here with an error, before the keyboard is hidden or any task runs.
		if (userNick.length() == 0) {
			showError(getString(R.string.loginUserNameNeeded));
			return;
		}
        hideKeyboard();
		// Open-id types send the open id and access token, LINE sends its LineAuth object, and
		// every other type sends the type code, access token and secret.
		if (oauthType == SnsType.LIVEDOOR || oauthType == SnsType.YAHOO) {
			LoginTask task = new LoginTask(this,
					new OpenIdLinkAccountTask(this, this, userNick, openId, accessToken));
			task.setMessage(getString(R.string.loginProgressRegisterAccount));
			task.execute();
		} else if (oauthType == SnsType.LINE) {
			final LoginTask task = new LoginTask(this,
					new LineLinkAccountTask(this, this, userNick, lineAuth));
			task.setMessage(getString(R.string.loginProgressRegisterAccount));
			task.execute();
		} else {
			final LoginTask task = new LoginTask(this,
					new TokenLinkAccountTask(this, this, userNick, oauthType.getCode(), accessToken, tokenSecret));
			task.setMessage(getString(R.string.loginProgressRegisterAccount));
			task.execute();
		}
	}

	@Override
	public void onBackPressed() {
	    // Logs before super so the event is recorded before the activity closes.
	    ActionLogger.log(serviceCode, backButtonAction);
	    super.onBackPressed();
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

    static private void setTextIfFound(final View root, final int id, final CharSequence text) {
        final TextView tv = (TextView)root.findViewById(id);
        if (tv != null)
            tv.setText(text);
    }

    /**
     * Same as setTextIfFound but takes a string resource id, letting the TextView resolve it.
     */
    static private void setTextResIfFound(final View root, final int id, final int stringId) {
        final TextView tv = (TextView)root.findViewById(id);
        if (tv != null)
            tv.setText(stringId);
    }

    private static SpannableString underline(final String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        return spannable;
    }

    /***
	 * エラーメッセージを表示
	 */
	protected final void showError(String errorMessage) {
		// Clears first, so a null message hides the error view and an empty one shows it with no
		// text.
		clearError();
		if (errorMessage != null) {
			errorText.setText(errorMessage);
			errorText.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * エラーメッセージを消去
	 */
	final void clearError() {
		errorText.setText("");
		errorText.setVisibility(View.GONE);
	}

	private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // The hide call runs only while the input method is taking text; HIDE_NOT_ALWAYS leaves a
        // keyboard the user opened explicitly.
        if (inputMethodManager.isAcceptingText() == true) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	public void onClickRootLayout(View v) {
		hideKeyboard();
	}

	/**
	 * Empty tokens are skipped, and an input with no "/" is returned whole; an empty input gives
	 * "".
	 */
	private static String lastPathSegment(final String urlString) {
        String lastPathSegment = "";
        StringTokenizer tokenStr = new StringTokenizer(urlString, "/");
        while(tokenStr.hasMoreTokens())
            lastPathSegment = tokenStr.nextToken();
        return lastPathSegment;
    }
}
