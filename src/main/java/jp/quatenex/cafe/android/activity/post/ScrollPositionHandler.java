/*
 * Handler that scrolls the activity's list to a position carried in a message, where arg1 is the
 * row and arg2 the pixel offset from the top. The scroll is skipped when the list or adapter is
 * missing or the row is past the adapter's count, for example position 10 with 8 items.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;

final class ScrollPositionHandler extends Handler {
    final PostDetailActivity activity;

    ScrollPositionHandler(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        try {
            final int position = msg.arg1;
            final int topPadding = msg.arg2;
            if (activity.listView != null) {
                final ListAdapter adapter = activity.listView.getAdapter();
                if (adapter != null && adapter.getCount() > position) {
                    activity.listView.setSelectionFromTop(position, topPadding);
                }
            }
        } catch (final Exception e) {
        }
    }
}
