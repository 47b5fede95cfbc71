/*
 * Decides whether a post needs a join prompt and, if so, shows it. The method returns true only
 * when the dialog was shown. The Yes button hands off to JoinDialogListener, which opens the join
 * screen, and No only dismisses the dialog.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.JoinType;

public final class JoinRequiredDialog {

    public static boolean showJoinDialogIfNeeded(Activity activity, PostItemModel post) {
        // A post that lacks board or cafe data never prompts.
        if (post == null || post.getBoard() == null || post.getBoard().getCafe() == null) {
            return false;
        }

        CafeItemModel cafe = post.getBoard().getCafe();
        // Only approval-type cafes that the user has not joined prompt; every other join type
        // returns false.
        if (cafe.getCafeType() == JoinType.APPROVAL && cafe.isJoined() == false) {
            new MessageDialogBuilder(activity)
                    .setMessage(R.string.c1_alert_dialog_join_required)
                    .setPositiveButton(R.string.yes, new JoinDialogListener(activity, cafe))
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            return false;
        }

        return true;
    }

}
