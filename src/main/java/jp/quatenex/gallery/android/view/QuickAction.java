/*
 * Collects ActionItems and, on each show, builds a fresh row or column of text views in a
 * focusable PopupWindow under the anchor. A tap marks only the tapped item as selected, reports
 * its position and sort type to the listener, and dismisses the popup. Because show rebuilds the
 * views from the list, changes to items appear on the next show.
 */
package jp.quatenex.gallery.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.gallery.android.enums.SortType;

/**
 * A small popup menu of ActionItems shown under an anchor view; a tap reports the item's
 * position and sort to the listener and closes the menu.
 */
public class QuickAction {

    public static final int HORIZONTAL = 0;
    /**
     * Any orientation value other than HORIZONTAL lays the items out vertically.
     */
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, SortType sortType);
    }

    private final Context context;
    private final int orientation;
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener listener;
    private PopupWindow window;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem item) {
        actionItems.add(item);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < actionItems.size(); i++) {
            // Final copies for the click listener, which reports the position in the item list.
            final int pos = i;
            final ActionItem item = actionItems.get(i);
            TextView text = new TextView(context);
            text.setText(item.getTitle());
            if (item.getBackgroundImg() != 0) {
                text.setBackgroundResource(item.getBackgroundImg());
            }
            text.setSelected(item.isSelected());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ActionItem each : actionItems) {
                        // Clears every other item's flag so the next show highlights only this
                        // one.
                        each.setSelected(each == item);
                    }
                    // The listener is optional; the popup is dismissed either way.
                    if (listener != null) {
                        listener.onItemClick(QuickAction.this, pos, item.getSortType());
                    }
                    dismiss();
                }
            });
            layout.addView(text);
        }
        window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets the outside-touchable popup close on a touch outside it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (window != null) {
            window.dismiss();
        }
    }
}
