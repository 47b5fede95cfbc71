/*
 * Supplies the app id and app name for the test logins, choosing the id from the game type and
 * server stage held in TestState.
 */
package jp.quatenex.line.android.sdk.auth.test;

final class TestConfig {
	static String appName = "a2aTest";
	
	static String getAppId() {
		String appId;
		// For each game type BETA gets a separate beta id, while RC, REAL and any other stage
		// share one id; for example, LINE_GAME with RC gives "LINE_GAME_APP_ID".
		switch (TestState.getGameType()) {
		case LINE_DRAW:
			switch (TestState.getEnvironment()) {
			case BETA:
				appId = "LINE_DRAW_BETA_APP_ID";
				break;

			case RC:
				appId = "LINE_DRAW_APP_ID";
				break;

			case REAL:
				appId = "LINE_DRAW_APP_ID";
				break;
				
			default:
				appId = "LINE_DRAW_APP_ID";
				break;
			}
			break;
		default: // LINE_GAME
			switch (TestState.getEnvironment()) {
			case BETA:
				appId = "LINE_GAME_BETA_APP_ID";
				break;

			case RC:
				appId = "LINE_GAME_APP_ID";
				break;

			case REAL:
				appId = "LINE_GAME_APP_ID";
				break;
				
			default:
				appId = "LINE_GAME_APP_ID";
				break;
			}
			break;
		}

		return appId;
	}
	
	static String getAppName() {
		return appName;
	}
}
