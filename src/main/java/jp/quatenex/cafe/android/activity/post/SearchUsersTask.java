/*
 * Fetches mention suggestions for a typed keyword and shows them. The keyword is URL-encoded as
 * UTF-8 and sent together with the cafe, parent, target and source ids. The result is stored in
 * the activity's suggestUserList, which showSuggestUsers then reads.
 */
package jp.quatenex.cafe.android.activity.post;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;

/**
 * ユーザーによって入力されたキーワードでバックエンドを検索するタスク。
 */
final class SearchUsersTask implements TaskListener {

    final AbstractWriteActivity activity;

    private String keyword;

    /**
     * @param keyword ユーザーがサモンで入力したキーワード。
     */
    public SearchUsersTask(AbstractWriteActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // A null keyword means no request is made and the method returns false.
        if (keyword == null) {
            return false;
        }
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final UserSettingsApi api = new UserSettingsApiImpl();
        activity.suggestUserList = api.getSuggestUsersByKeyword(keyword, activity.cafeItem.getId(), activity.getParentId(), activity.getTargetId(), activity.getSourceId());
        // Returns true for any API result, including null.
        return true;
    }

    @Override
    public final void onSucceeded() {
        AbstractWriteActivity.showSuggestUsers(activity);
    }

    /**
     * Failures change nothing on screen.
     */
    @Override
    public final void onFailed() {
    }

    @Override
    public final void onException(Exception exception, String errorMessage) {
    }
}
