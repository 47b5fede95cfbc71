/*
 * Cafe name editor built on the shared message-writing screen: it rejects names that are empty
 * after trimming, then sends the name to CafeNameCheckTask instead of returning it directly, and
 * slides out to the right when closed.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeTextUtils;

public class CafeNameWriteActivity extends WriteMsgActivity {

    @Override
    protected final boolean validateInput() {
        if (super.validateInput()) {
            // A name of only spaces, such as "   ", trims to empty and shows the empty-name
            // dialog.
            if (CafeTextUtils.isEmpty(messageEdit.getText().toString().trim())) {
                DialogUtils.showInfoDialog(this, R.string.h4_err_cafe_name_empty, null);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void returnResult() {
        onClickValidateCafeName(messageEdit.getText().toString());
    }

    public void onClickValidateCafeName(String cafeName) {
        new AsyncJob(this, new CafeNameCheckTask(this, cafeName, (byte) 0)).execute();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
