/*
 * Runnable that opens SettingsNickNameActivity for the current cafe, passing activity.cafeItem as
 * a Parcelable under the "cafeItemModel" extra.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.setting.SettingsNickNameActivity;

final class OpenNicknameSettingRunnable
    implements Runnable {

    final CafePostListActivity activity;

    OpenNicknameSettingRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        Intent intent = new Intent(activity, SettingsNickNameActivity.class);
        intent.putExtra("cafeItemModel", (Parcelable) activity.cafeItem);
        activity.startActivity(intent);
    }

}
