/*
 * View click handler that asks the open/join screen to show its managed dialog with id 3006.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class OpenJoinTypeDialogClickListener implements View.OnClickListener {
    private final SelectOpenJoinTypeActivity activity;

    OpenJoinTypeDialogClickListener(SelectOpenJoinTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(3006);
    }
}
