/*
 * Turns a plain view click on one NoticeDialog button into a DialogInterface click, passing the
 * owning dialog and the fixed button constant given at construction to the wrapped listener.
 */
package jp.quatenex.common.android.popupnotice.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private int position;
    private DialogInterface.OnClickListener listener;
    private NoticeDialog noticeDialog;

    ButtonClickListener(final NoticeDialog dialog, final DialogInterface.OnClickListener listener, final int position) {
        noticeDialog = dialog;
        this.listener = listener;
        this.position = position;
    }

    public void onClick(final View v) {
        listener.onClick(noticeDialog.dialog, this.position);
    }
}
