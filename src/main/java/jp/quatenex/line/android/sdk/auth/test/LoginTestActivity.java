/*
 * Test screen that builds its layout in code and starts each login mode or a logout through
 * LineAuthManager, showing results in a text log. Two setting buttons change the server stage and
 * the game type; these are kept in TestState and read by TestConfig to choose the app id for the
 * next click. LoginCallback and LogoutCallback set or clear the stored session and append lines
 * through appendLog.
 */
package jp.quatenex.line.android.sdk.auth.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.ServerStage;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;

public class LoginTestActivity extends Activity implements View.OnClickListener {
	private Button loginButton;
	private Button loginPageButton;
	private Button a2aLoginButton;
	private Button webLoginButton;
	private Button logoutButton;
	Button environmentButton;
	Button gameTypeButton;

	TextView resultView;

	/**
	 * A null value means no successful login is held, which the logout branch reports as "logout
	 * state".
	 */
	LineAuth lineAuth = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ServerConfig.setDebug(true);

		// lp wraps its content, while lpWrap fills the parent and is used for the root and the
		// result view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(lpWrap);
		root.setOrientation(LinearLayout.VERTICAL);             
        root.setBackgroundColor(0xFFEDEFF1);      
		
		TextView textView = new TextView(this);
		textView.setLayoutParams(lp);
		textView.setText("Login");
		root.addView(textView);
		
		LinearLayout horizontal = new LinearLayout(this);
        horizontal.setLayoutParams(lp);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(horizontal);
		
		loginButton = new Button(this);
		loginButton.setLayoutParams(lp);
		loginButton.setText("Login");
		loginButton.setOnClickListener(this);
		horizontal.addView(loginButton);

		loginPageButton = new Button(this);
		loginPageButton.setLayoutParams(lp);
		loginPageButton.setText("Login Page");
		loginPageButton.setOnClickListener(this);
		horizontal.addView(loginPageButton);

		horizontal = new LinearLayout(this);
        horizontal.setLayoutParams(lp);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(horizontal);
		
		a2aLoginButton = new Button(this);
		a2aLoginButton.setLayoutParams(lp);
		a2aLoginButton.setText("a2a Login");
		a2aLoginButton.setOnClickListener(this);
		horizontal.addView(a2aLoginButton);

		webLoginButton = new Button(this);
		webLoginButton.setLayoutParams(lp);
		webLoginButton.setText("Web Login");
		webLoginButton.setOnClickListener(this);
		horizontal.addView(webLoginButton);

		logoutButton = new Button(this);
		logoutButton.setLayoutParams(lp);
		logoutButton.setText("logout");
		logoutButton.setOnClickListener(this);
		root.addView(logoutButton);

		textView = new TextView(this);
		textView.setLayoutParams(lp);
		textView.setText("Setting");
		root.addView(textView);

		horizontal = new LinearLayout( this );
		horizontal.setLayoutParams( lp );
		horizontal.setOrientation( LinearLayout.HORIZONTAL );
		root.addView( horizontal );

		// The two setting buttons get their labels only later, from setEnvironment and
		// setGameType.
		environmentButton = new Button( this );
		environmentButton.setLayoutParams( lp );
		horizontal.addView( environmentButton );
		
		gameTypeButton = new Button(this);
		gameTypeButton.setLayoutParams(lp);
		horizontal.addView(gameTypeButton);
		
		resultView = new TextView(this);
		resultView.setLayoutParams(lpWrap);
		resultView.setTextColor(0xFF000000);
		root.addView(resultView);

		setContentView(root);
		environmentButton.setOnClickListener( new EnvironmentClickListener( this ));
		gameTypeButton.setOnClickListener(new GameTypeClickListener(this));

		// These calls must follow the creation of environmentButton and gameTypeButton, because
		// both methods set the button text. They also override TestState's defaults of REAL and
		// LINE_DRAW with BETA.
		setEnvironment(ServerStage.BETA);
		setGameType(GameType.LINE_DRAW);
		
		// Stores the test account in TestState's public fields.
		TestState.testEmail = "tester@mail.example";
		TestState.testPassword = "TEST_PASSWORD";
	}
	
	@Override
	public void onClick(View v) {
		// Each click clears the log, so only the output of the latest action is shown.
		resultView.setText("");
		
		// A new manager is created on every click, so the app id reflects the stage and game type
		// chosen at that moment. This local shares its name with the field, so the stored session
		// is reached as this.lineAuth.
		LineAuthManager lineAuth = LineAuthManager.create(TestConfig.getAppId(), TestConfig.getAppName());
		
		LoginCallback loginCallback = new LoginCallback(this);

		if (v == loginButton) {
			lineAuth.login(this, loginCallback);
		} else if (v == loginPageButton) {
			lineAuth.loginByLoginPage(this, loginCallback);
		} else if (v == a2aLoginButton) {
			lineAuth.loginWithA2A(this, loginCallback);
		} else if (v == webLoginButton) {
			lineAuth.loginWithWeb(this, loginCallback);
		} else if (v == logoutButton) {
			// Logout is sent only when an earlier login succeeded, since it needs that session's
			// access token.
			if(this.lineAuth == null) {
				appendLog("logout state");
			} else {
				lineAuth.logout(this, new LogoutCallback(this), this.lineAuth.getAccessToken());
			}
		}
	}
	
	/**
	 * Sets the stage in ServerConfig and in TestState together, so the server used and the app id
	 * chosen by TestConfig stay in step.
	 */
	void setEnvironment( ServerStage stage ) {
		ServerConfig.setStage( stage );
		TestState.setEnvironment( stage );
		environmentButton.setText( stage.name() );
	}

	void setGameType( GameType gameType ) {
		TestState.setGameType( gameType );
		gameTypeButton.setText(gameType.name());
	}

	public final void appendLog(String log) {
		// Each entry is preceded by CRLF, so after a clear the log starts with a blank line.
		resultView.setText(resultView.getText() + "\r\n" + log);
	}
}
