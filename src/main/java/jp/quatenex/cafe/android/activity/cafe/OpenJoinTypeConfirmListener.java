/*
 * Returns the chosen open and join types to the caller as RESULT_OK extras and closes the screen.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;

final class OpenJoinTypeConfirmListener implements View.OnClickListener {

    final SelectOpenJoinTypeActivity activity;

    OpenJoinTypeConfirmListener(SelectOpenJoinTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Public with approval sends APPROVAL plus the welcome message; public without approval
        // sends COMMON with no message; private always sends COMMON plus the welcome message.
        if (activity.publicIcon.isSelected()) {
            data.putExtra("publicType", CafeOpenType.PUBLIC.getValue());
            if (activity.approvalIcon.isSelected()) {
                data.putExtra("type", JoinType.APPROVAL.getValue());
                data.putExtra("welcomeMessage", activity.welcomeMessage);
            } else {
                data.putExtra("type", JoinType.COMMON.getValue());
            }
        } else {
            data.putExtra("publicType", CafeOpenType.PRIVATE.getValue());
            data.putExtra("type", JoinType.COMMON.getValue());
            data.putExtra("welcomeMessage", activity.welcomeMessage);
        }
        // The result is set before finish so the caller receives these extras.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
