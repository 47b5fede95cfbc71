/*
 * Runs on the CafeToast handler. It inflates a fresh toast view from the application context,
 * fills it from its owner, then sets it on the owner's shared Toast and shows it.
 */
package jp.quatenex.cafe.android.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.AppContextHolder;

final class ToastShowTask implements Runnable {

    final CafeToast owner;

    ToastShowTask(CafeToast owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View view = View.inflate(AppContextHolder.getInstance().getContext(), R.layout.cafe_toast_normal, null);

        ImageView iconView = (ImageView) view.findViewById(R.id.toast_icon);
        TextView messageView = (TextView) view.findViewById(R.id.toast_message);

        // The owner's icon must be non-null; every factory copies it from its argument.
        iconView.setImageResource(owner.icon.getIconRes());
        messageView.setText(owner.message);

        owner.toast.setView(view);
        owner.toast.show();

    }
}
