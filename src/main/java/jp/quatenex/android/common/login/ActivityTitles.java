/*
 * Puts text into the view with id title_text in an activity's layout, from either a string
 * resource id or a plain string. Both setTitle overloads look the view up through findTitleView,
 * so nothing happens when there is no such view.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public final class ActivityTitles {

    public static void setTitle(Activity activity, int textResId) {
        TextView textView = findTitleView(activity);
        if (textView != null) {
            textView.setText(textResId);
        }
    }

    public static void setTitle(Activity activity, String title) {
        TextView textView = findTitleView(activity);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Returns null instead of failing when the id matches no view or matches a view that is not a
     * TextView, so callers can pass layouts without a title.
     */
    private static TextView findTitleView(Activity activity) {
        View findView = activity.findViewById(R.id.title_text);
        if (findView == null) {
            return null;
        }
        if (findView instanceof TextView) {
            return (TextView) findView;
        }
        return null;
    }
}
