/*
 * Sends the trimmed, URL-encoded search keyword to the user-settings API in the background. When
 * the call returns true, it clears the search box and reloads the list; other outcomes are
 * reported through ErrorDisplay.
 */
package jp.quatenex.cafe.android.activity.setting;

import java.net.URLEncoder;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class BlockedUserAddTask implements TaskListener {
    final SettingsBlockedListActivity activity;
    String encodedKeyword;

    public BlockedUserAddTask(SettingsBlockedListActivity activity, String keyword) {
        this.activity = activity;
        // Trimming happens before encoding, so "abc " is sent as abc rather than abc+. The keyword
        // must be non-null, because trim is called on it.
        this.encodedKeyword = URLEncoder.encode(keyword.trim());
    }
    @Override
    public final boolean executeExceptionSafely() {
        return new UserSettingsApiImpl().isBlacklisted(encodedKeyword);
    }

    @Override
    public final void onSucceeded() {
        this.activity.searchEditText.setText("");
        this.activity.loadData();
    }

    /**
     * A false API result shows the temporary error, while a thrown exception is shown on the
     * activity.
     */
    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorDisplay.showException(activity, e);
    }
}
