/*
 * Click handler that toggles the test game type between its two values and applies the choice
 * through the activity.
 */
package jp.quatenex.line.android.sdk.auth.test;

import android.view.View;

final class GameTypeClickListener implements View.OnClickListener {
	final LoginTestActivity activity;

	GameTypeClickListener(LoginTestActivity activity) {
		this.activity =activity;
	}
	
	@Override
	public final void onClick(View view) {
		GameType newGameType;
		// LINE_GAME switches to LINE_DRAW, and LINE_DRAW or any other value switches to LINE_GAME.
		switch (TestState.getGameType()) {
		case LINE_GAME:
			newGameType = GameType.LINE_DRAW;
			break;
		case LINE_DRAW:
		default:
			newGameType = GameType.LINE_GAME;
			break;
		}
		activity.setGameType(newGameType);
	}
	
}
