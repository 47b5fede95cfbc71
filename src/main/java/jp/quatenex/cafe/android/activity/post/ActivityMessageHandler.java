/*
 * Routes handler messages for a write activity: a message whose what is 1100 opens the
 * duplicated-user selection screen from the top activity, and every other value is ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

	final AbstractWriteActivity activity;

	ActivityMessageHandler(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1100:
			// Only the first entry of duplicatedUsers is passed, so the list must be non-empty
			// when this message is handled.
			DuplicatedUserSelectActivity.start(activity.getTopActivity(), activity.duplicatedUsers.get(0));
			break;
		}
	}

}
