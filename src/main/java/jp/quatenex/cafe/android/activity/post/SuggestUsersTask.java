/*
 * Fetches default mention suggestions, with no keyword, for the cafe, target, parent and source
 * ids. It stores them in the activity's suggestUserList and shows them on success. It returns true
 * for any API result, and its failure callbacks show nothing.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;

/**
 * サモンのサジェスト候補をバックエンドから取得するタスク。
 */
final class SuggestUsersTask implements TaskListener {

    final AbstractWriteActivity activity;

    private SuggestUsersTask(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    /**
     * The unused byte only selects this package-visible constructor.
     */
    SuggestUsersTask(AbstractWriteActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserSettingsApi api = new UserSettingsApiImpl();
        activity.suggestUserList = api.getSuggestUsers(activity.cafeItem.getId(), activity.getTargetId(), activity.getParentId(), activity.getSourceId());
        return true;
    }

    @Override
    public final void onSucceeded() {
        AbstractWriteActivity.showSuggestUsers(activity);
    }

    @Override
    public final void onFailed() {
    }

    @Override
    public final void onException(Exception exception, String errorMessage) {
    }
}
