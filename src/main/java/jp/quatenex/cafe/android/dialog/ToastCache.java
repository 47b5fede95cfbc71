package jp.quatenex.cafe.android.dialog;

import android.widget.Toast;

/**
 * Null until CafeToast.init runs, then shared by every CafeToast.
 */
final class ToastCache {

    static Toast shortToast;
    static Toast longToast;

}
