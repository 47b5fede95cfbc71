/*
 * Shows a dialog with no title bar whose only content is a spinning progress bar sized to wrap its
 * content. Both constructors run init, so the same view setup applies whatever theme is passed in.
 */
package jp.quatenex.cafe.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 프로그레스바 다이얼로그
 *
 */
public class CenterLockedSpinningDialog extends Dialog {
    public CenterLockedSpinningDialog(Context context) {
    	super(context);
    	init();
    }

    public CenterLockedSpinningDialog(Context context, int theme) {
        super(context, theme);
    	init();
    }

    private void init() {
        // The no-title feature has to be requested before any content is added to the window, so
        // this call comes ahead of addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	ProgressBar view = new ProgressBar(getContext());
    	view.setPadding(20, 20, 20, 20);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
	}
}
