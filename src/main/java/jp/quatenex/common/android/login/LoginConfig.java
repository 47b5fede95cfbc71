package jp.quatenex.common.android.login;

import android.content.Context;

import java.util.Locale;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.android.nstat.event.EventFactory;
import jp.quatenex.android.nstat.event.SessionProvider;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;
import jp.quatenex.line.android.sdk.ServerStage;

/**
 * Static settings of the login module. The application sets them in onCreate; the login screens,
 * tasks and APIs read them. The login server comes from LOGIN_SERVER_URL in config.properties.
 */
public final class LoginConfig {

	private static Context context;
	private static Locale locale = Locale.getDefault();
	private static SessionProvider appConfig;
	private static EventFactory serviceInfo;
	private static String clientId;
	private static String clientSecret;
	private static ServerStage lineServerMode = ServerStage.REAL;
	/**
	 * Login screen mode read by LoginActivity: 0 plain, 1 with the sign-up panel, 2 with the LINE
	 * button.
	 */
	private static int timeout = 0;
	private static final String serverUrl = PropertiesLoader.load().getProperty("LOGIN_SERVER_URL");

	private LoginConfig() {
	}

	public static void setContext(Context context) {
		LoginConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return context;
	}

	public static void setLocale(Locale locale) {
		LoginConfig.locale = locale;
	}

	public static Locale getLocale() {
		return locale;
	}

	public static void setAppConfig(SessionProvider appConfig) {
		LoginConfig.appConfig = appConfig;
	}

	public static SessionProvider getAppConfig() {
		return appConfig;
	}

	public static void setServiceInfo(EventFactory serviceInfo) {
		LoginConfig.serviceInfo = serviceInfo;
	}

	public static void setClientId(String clientId) {
		LoginConfig.clientId = clientId;
	}

	public static void setClientSecret(String clientSecret) {
		LoginConfig.clientSecret = clientSecret;
		// The LINE SDK's login flows run for this channel; the secret is the app's LINE scheme.
		LineAuthManager.create(clientId, clientSecret);
	}

	public static void setLineServerMode(ServerStage mode) {
		LoginConfig.lineServerMode = mode;
		ServerConfig.setStage(mode);
	}

	/**
	 * LINE login is offered once a channel id has been set.
	 */
	public static boolean isEnabled() {
		return clientId != null && clientId.length() > 0;
	}

	public static int getTimeout() {
		return timeout;
	}

	public static BuildPhase getEnvironment() {
		return DebugConfig.getPhase();
	}

	/**
	 * Base URL of the login server, ending with '/'.
	 */
	public static String getServerUrl() {
		return serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
	}

	/**
	 * The URL scheme the login server sends back to this app: its package name.
	 */
	public static String getUrlScheme() {
		return context.getPackageName();
	}
}
