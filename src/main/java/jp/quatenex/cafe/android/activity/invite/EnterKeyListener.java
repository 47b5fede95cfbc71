/*
 * Key handler that swallows the Enter key's down event and lets all other key events through.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes only the down event; the key-up of Enter is not consumed.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
			return true;
		}
		return false;
	}

	EnterKeyListener(WriteMsgActivity activity) {
		this.activity = activity;
	}

	final WriteMsgActivity activity;

}
