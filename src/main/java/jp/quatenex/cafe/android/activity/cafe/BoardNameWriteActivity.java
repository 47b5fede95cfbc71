/*
 * Extends the message editor's checks for board names: after the superclass check passes, a name
 * that is blank once trimmed, or equal to a name in the "boards" extra, is refused with an info
 * dialog and false.
 */
package jp.quatenex.cafe.android.activity.cafe;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.ActivityHelper;

public class BoardNameWriteActivity extends WriteMsgActivity {

    @Override
    protected final boolean validateInput() {

        if (!super.validateInput()) {
            return false;
        }

        if (CafeTextUtils.isEmpty(messageEdit.getText().toString().trim())) {
            DialogUtils.showInfoDialog(ActivityHelper.getWindowContext(this), R.string.l3_err_board_name_empty, null);
            return false;
        }

        ArrayList<BoardModel> boards = getIntent().getParcelableArrayListExtra("boards");

        // With no board list the duplicate check is skipped.
        if (boards != null) {
            for (BoardModel board : boards) {
                // Only the typed name is trimmed and the match is case-sensitive, so "News "
                // matches a stored "News" but "news" does not.
                if (board.getName().equals(messageEdit.getText().toString().trim())) {
                    DialogUtils.showInfoDialog(
                            ActivityHelper.getWindowContext(this), R.string.l1_err_board_must_be_unique_name, null);
                    return false;
                }
            }
        }

        return true;
    }

}
