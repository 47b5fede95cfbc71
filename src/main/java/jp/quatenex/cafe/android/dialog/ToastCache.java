package jp.quatenex.cafe.android.dialog;

import android.widget.Toast;

/**
 * Null until ToastHelper2.init runs, then shared by every ToastHelper2.
 */
final class ToastCache {

    static Toast shortToast;
    static Toast longToast;

}
