/*
 * Callback that drives a thin horizontal progress bar. createView() must run first to build the
 * bar, and until then every callback does nothing. The bar appears at zero when a page starts,
 * tracks progress and hides on finish or error.
 */
package jp.quatenex.common.android.bbshelp.impl;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.quatenex.common.android.bbshelp.BBSHelpCallback;

public final class ProgressView implements BBSHelpCallback {

	/**
	 * Holds only the bar from the latest createView call, so one instance drives one activity's
	 * bar at a time.
	 */
	private ProgressBar progressBar;
	
	@Override
	public final void onPageStarted() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);	
		}
	}

	@Override
	public final void onPageFinished() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onProgressChanged(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	@Override
	public final void onReceivedError() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public final View createView(Activity activity) {
		DisplayMetrics dm= new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // 5 dp tall with a 5 dp top margin, e.g. 10 px each at density 2.0.
        LinearLayout.LayoutParams prLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        		(int) ((float) 5 * dm.density));
        prLayoutParams.topMargin = (int) ((float) 5 * dm.density);
        progressBar.setLayoutParams(prLayoutParams);
        
        // Hidden until the first onPageStarted.
        progressBar.setVisibility(View.GONE);
        return progressBar;
	}
}
