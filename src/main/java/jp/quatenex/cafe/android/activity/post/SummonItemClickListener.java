/*
 * Inserts the chosen suggestion into the post body. It replaces the text from the mention start,
 * held by writeCallback, up to the cursor with the user's formatted name and a space, then resets
 * mention input. Any invalid click stops mention input instead.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.model.user.SuggestUserModel;
import jp.quatenex.cafe.android.util.UserNameFormatter;

/**
 * {@link AbstractWriteActivity#summonListView}の項目をクリックしたときに呼び出される処理。
 * 選択されたユーザーの名前を{@link AbstractWriteActivity#summonAdapter}から取得して本文に挿入する。
 */
final class SummonItemClickListener implements AdapterView.OnItemClickListener {

    final AbstractWriteActivity activity;

    private SummonItemClickListener(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    SummonItemClickListener(AbstractWriteActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the adapter index. Ids outside 0 to count minus 1 stop mention
        // input.
        if (id < 0 || id > activity.summonAdapter.getCount() - 1) {
            activity.writeCallback.onStop();
            return;
        }
        NstatTracker.trackEvent("wrt_mai", "suggestedsummon");

        // A count of -1 means no mention start is recorded, so there is nothing to replace.
        if (activity.writeCallback.getCount() == -1) {
            activity.writeCallback.onStop();
            return;
        }
        SuggestUserModel model = activity.summonAdapter.getItem((int) id);
        if (model == null) {
            activity.writeCallback.onStop();
            return;
        }

        activity.contentEditText.clearComposingText();
        int mentionStart = activity.writeCallback.getCount();
        int cursor = activity.contentEditText.getSelectionEnd();

        // 名前を取得.
        String name = UserNameFormatter.buildNameText(model);

        // [1] もしUserModelにnicknameが存在しない場合のみ、サモンユーザ名を追加.
        if (!model.hasNickname()) {
            activity.addSelectedUserName(name);
        }
        name += " ";
        // Min and max keep the range valid whichever side of the mention start the cursor is on.
        // With a start of 3 and a cursor of 7, characters 3 to 6 are replaced by the name and
        // space.
        activity.contentEditText.getText().replace(Math.min(mentionStart, cursor),
                Math.max(mentionStart, cursor), name, 0, name.length());

        // 入力中のテキストをコンポージング状態から確定状態へ変更.
        activity.contentEditText.clearComposingText();
        activity.writeCallback.onReset();
    }
}
