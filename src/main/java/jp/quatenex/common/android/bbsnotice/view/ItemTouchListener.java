/*
 * Attached to a NoticeItemView's content container, so touches there stop at it and never reach
 * the row's highlight and click handling in onTouchEvent.
 */
package jp.quatenex.common.android.bbsnotice.view;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the expanded content area.
final class ItemTouchListener implements View.OnTouchListener {
    
    final NoticeItemView owner;
    
    ItemTouchListener(NoticeItemView owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
}
