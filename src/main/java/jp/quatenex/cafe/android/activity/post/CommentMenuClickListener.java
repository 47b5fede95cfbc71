/*
 * Handles a pick in a comment's context menu by matching the chosen label. The delete label builds
 * a delete task up front and opens a yes/no confirmation whose yes button runs it through
 * DeleteCommentConfirmListener. The copy label puts the comment text on the clipboard and shows a
 * notice. Any other label is treated as a link or mention taken from the comment text and opened
 * in the app.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;

final class CommentMenuClickListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    /**
     * The menu labels shown; the clicked index selects one of them, read as a String.
     */
    final List items;
    final boolean isOwnComment;
    final long commentId;
    final int position;
    final boolean isAdmin;
    final int commentIndex;
    final long postId;
    final String text;

    CommentMenuClickListener(final PostDetailActivity activity, final List items, final boolean isOwnComment, final long commentId,
            final int position, final boolean isAdmin, final int commentIndex, final long postId, final String text) {
        this.activity = activity;
        this.items = items;
        this.isOwnComment = isOwnComment;
        this.commentId = commentId;
        this.position = position;
        this.isAdmin = isAdmin;
        this.commentIndex = commentIndex;
        this.postId = postId;
        this.text = text;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int item) {
        // Labels are compared with resource strings, so only their text decides the action, not
        // their order in the menu.
        final String selectedItem = (String) items.get(item);

        if (activity.getString(R.string.post_delete).equals(selectedItem)) {
            // Own comments get DeletePostTask with commentId; others get DeleteCommentTask with
            // postId. Both also carry position, isAdmin and commentIndex.
            final BaseDeleteTask editTask =
                    (isOwnComment) ? new DeletePostTask(activity, commentId, position, isAdmin, commentIndex) : new DeleteCommentTask(
                            activity, postId, position, isAdmin, commentIndex);
            new MessageDialogBuilder(activity).setTitle(R.string.alert_dialog_title_confirm)
                    .setMessage(R.string.f19_alert_dialog_sure_to_delete_comment)
                    .setPositiveButton(R.string.yes, new DeleteCommentConfirmListener(this, editTask))
                    .setNegativeButton(R.string.no, null).show();
        } else if (activity.getString(R.string.copy_all_text).equals(selectedItem)) {
            NstatTracker.trackEvent("pst_fdb", "copytext");

            // "clipboard" is the system clipboard service name; if the service is null, nothing is
            // copied and no notice is shown.
            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
            if (clipboard != null) {
                try {
                    clipboard.setText(text);
                    DialogUtils.showInfoDialog(activity, R.string.f23_alert_dialog_comment_text_copied, null);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Menu items may also be links or mentions found in the comment text
            if (selectedItem.matches("(?i)((?:(?:https?)://|www[.])[a-z0-9-]+(?:[.][a-z0-9-]+)+(?::[0-9]+)?)((?:/[^/?\\s\u3000]*)*)(?:[?]([^\\s\u3000]*))?")) {
                activity.openLinkInApp(selectedItem);
            } else if (selectedItem.startsWith("@") || selectedItem.startsWith("＠")) {
                activity.openLinkInApp("cafeinapplink://" + selectedItem);
            }
        }
    }
}
