/*
 * Fetches a user's nickname for a given cafe and shows it on the nickname screen. A null or empty
 * response counts as failure, so onSucceeded and its writes are skipped. On success the value is
 * stored as the activity's originalNickname and written into nicknameView.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.cafe.android.api.model.user.NickNameModel;
import jp.quatenex.cafe.android.api.user.NickNameApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class NickNameCheckTask extends AbstractTask {
    long cafeId;
    String nickName;
    NickNameModel nickNameModel;
    final SettingsNickNameActivity activity;

    public NickNameCheckTask(SettingsNickNameActivity activity, long cafeId, String nickName) {
        this.activity = activity;
        this.cafeId = cafeId;
        this.nickName = nickName;
    }

    @Override
    public final boolean executeExceptionSafely() {
        nickNameModel = new NickNameApiImpl().fetchNickName(cafeId, nickName);
        return nickNameModel != null && !nickNameModel.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        activity.originalNickname = nickNameModel.getNickname();
        activity.nicknameView.setText(activity.originalNickname);
    }
}
