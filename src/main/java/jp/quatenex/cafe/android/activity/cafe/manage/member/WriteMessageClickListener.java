/*
 * Opens WriteMsgActivity for entering the processing message, configured through intent extras,
 * and waits for its result under request code 1039.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;

final class WriteMessageClickListener implements View.OnClickListener {
    final UserDetailActivity activity;

    WriteMessageClickListener(UserDetailActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WriteMsgActivity.class);

        intent.putExtra("titleName", R.string.admin_process_message);
        intent.putExtra("buttonName", R.string.done);
        intent.putExtra("visibility", View.VISIBLE);
        intent.putExtra("maximumCount", 1000);
        intent.putExtra("needMultiline", true);
        intent.putExtra("hint", R.string.default_welcome_msg);

        // An earlier message is handed to the editor only when it is non-empty; a null or empty
        // resultMessage sends no extra.
        if (!TextUtils.isEmpty(activity.resultMessage)) {
            intent.putExtra("resultMessage", activity.resultMessage);
        }

        activity.startActivityForResult(intent, 1039);
    }
}
