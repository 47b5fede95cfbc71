/*
 * Controls a placeholder view found by id in an activity, switching its visibility and that of its
 * title, message and retry button. The constructor hides all three children. setTitle and
 * setMessage each show their view once text is set. reset hides the container and the children
 * again. No method here shows the retry button.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public final class EmptyViewController {
    private View emptyView;
    private TextView messageView;
    private TextView titleView;
    private Button retryButton;

    public EmptyViewController(Activity activity) {
        emptyView = activity.findViewById(R.id.emptyView);
        messageView = (TextView)emptyView.findViewById(R.id.emptyMessage);
        titleView = (TextView)emptyView.findViewById(R.id.emptyTitle);
        retryButton = (Button)emptyView.findViewById(R.id.emptyButton);
        clearTexts();
    }

    public final void show() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the children as well, so a title or message set for an earlier state does not reappear
     * on the next show.
     */
    public final void reset() {
        hide();
        clearTexts();
    }

    private void clearTexts() {
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    public final void setMessage(int resid) {
        messageView.setText(resid);
        messageView.setVisibility(View.VISIBLE);
    }

    public final void setTitle(int resid) {
        titleView.setText(resid);
        titleView.setVisibility(View.VISIBLE);
    }
}
