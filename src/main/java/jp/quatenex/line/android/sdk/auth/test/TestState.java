/*
 * Static holder for the test screen's chosen server stage, game type and test account, shared by
 * the activity, the click listeners and TestConfig.
 */
package jp.quatenex.line.android.sdk.auth.test;

import jp.quatenex.line.android.sdk.ServerStage;

public final class TestState {
	/**
	 * These defaults apply only until LoginTestActivity.onCreate sets BETA and LINE_DRAW.
	 */
	static ServerStage environment = ServerStage.REAL;
	static GameType gameType = GameType.LINE_DRAW;
	
	static ServerStage getEnvironment() {
		return environment;
	}

	static void setEnvironment( ServerStage stage ) {
		environment = stage;
	}

	static GameType getGameType() {
		return gameType;
	}

	static void setGameType( GameType gameType ) {
		TestState.gameType = gameType;
	}

	/**
	 * Both fields are public and start empty until the activity fills them.
	 */
	public static String testEmail = "";
	public static String testPassword = "";
}
