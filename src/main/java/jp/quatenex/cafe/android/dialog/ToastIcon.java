/*
 * Names the two icons a CafeToast can show, each bound to the drawable ToastShowTask puts in the
 * toast view.
 */
package jp.quatenex.cafe.android.dialog;

import jp.quatenex.cafe.R;

public enum ToastIcon {
    ERROR(R.drawable.alert_icon_exclam), COMPLETE(R.drawable.alert_icon_check);

    ToastIcon(int r) {
        this.iconResId = r;
    }

    int iconResId;

    public final int getIconRes() {
        return iconResId;
    }
}
