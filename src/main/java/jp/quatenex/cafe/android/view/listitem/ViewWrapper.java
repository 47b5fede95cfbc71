/*
 * Holds the row view that every subclass getter searches for child views.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;

public class ViewWrapper {
    protected View base;

    public ViewWrapper(View base) {
        this.base = base;
    }
}
