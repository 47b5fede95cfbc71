/*
 * Click handler that moves the login test screen to the next server stage and hands the choice to
 * the activity, which applies it to ServerConfig, TestState and the button label.
 */
package jp.quatenex.line.android.sdk.auth.test;

import android.view.View;

import jp.quatenex.line.android.sdk.ServerStage;

final class EnvironmentClickListener implements View.OnClickListener {
	final LoginTestActivity activity;

	EnvironmentClickListener( LoginTestActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onClick( View view ) {
		ServerStage newStage;
		// Cycles BETA to RC to REAL and back to BETA; any other stage also goes back to BETA.
		switch( TestState.getEnvironment() ) {
		case BETA:
			newStage = ServerStage.RC;
			break;
		case RC:
			newStage = ServerStage.REAL;
			break;

		case REAL:
		default:
			newStage = ServerStage.BETA;
			break;
		}
		activity.setEnvironment( newStage );
	}
}
