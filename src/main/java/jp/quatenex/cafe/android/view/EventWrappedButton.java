/*
 * A Button that runs an optional extra click listener before normal click handling each time
 * performClick runs, without touching the regular OnClickListener.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class EventWrappedButton extends Button {
    private View.OnClickListener preOnClickListener;

    public EventWrappedButton(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public EventWrappedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventWrappedButton(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        if (preOnClickListener != null) {
            // The pre-listener runs first, before the standard OnClickListener. The return value
            // still comes from super.performClick.
            preOnClickListener.onClick(this);
        }
        return super.performClick();
    }

    public void setPreOnClickListener(View.OnClickListener preOnClickListener) {
        this.preOnClickListener = preOnClickListener;
    }
}
