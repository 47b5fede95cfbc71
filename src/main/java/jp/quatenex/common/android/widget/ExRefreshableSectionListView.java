/*
 * Section-list counterpart of the pull-to-refresh list above, built on PullToRefreshSectionView
 * with the same footer behaviour. The constructors run initUI only after super has set up the
 * refreshable view, then allow scrolling during a refresh. The footer's loading section starts
 * hidden and is shown by showFooterView and hidden by hideFooterView or onRefreshCompleteEnd.
 * setIsMoreDataExist stores whether more data can still load.
 */
package jp.quatenex.common.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshSectionView;

import jp.quatenex.cafe.R;

public class ExRefreshableSectionListView extends PullToRefreshSectionView {

	private LinearLayout footerRefreshView;

	private LinearLayout footerRefreshLoadingView;

	private boolean isMoreDataExist = false;

	/**
	 * ExRefreshableSectionListView
	 * 
	 * @param context
	 */
	public ExRefreshableSectionListView(Context context) {
		super(context);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * ExRefreshableSectionListView
	 * 
	 * @param context
	 * @param attrs
	 */
	public ExRefreshableSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * ExRefreshableSectionListView
	 * 
	 * @param context
	 * @param mode
	 */
	public ExRefreshableSectionListView(Context context, Mode mode) {
		super(context, mode);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * initUI
	 */
	private void initUI() {
		// The footer is inflated with no parent so that addFooterView can attach it below the
		// rows.
		footerRefreshView = (LinearLayout) (LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_main_ex,
				null));
		// Assumes the footer layout contains refresh_loading_layout; without it the show and hide
		// calls would act on null.
		footerRefreshLoadingView = (LinearLayout) footerRefreshView.findViewById(R.id.refresh_loading_layout);
		getRefreshableView().setFastScrollEnabled(true);
		// A non-selectable footer does not take row clicks.
		getRefreshableView().addFooterView(footerRefreshView, null, false);
		hideFooterView();
	}

	/**
	 * onRefreshCompleteEnd
	 */
	public void onRefreshCompleteEnd() {
		super.onRefreshComplete();
		// Runs after the base refresh completion so the loading indicator disappears once the
		// refresh ends.
		hideFooterView();
	}

	/**
	 * showFooterView
	 */
	public void showFooterView() {
		footerRefreshLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * hideFooterView
	 */
	public void hideFooterView() {
		footerRefreshLoadingView.setVisibility(View.GONE);
	}

	/**
	 * isMoreDataExist
	 * 
	 * @return
	 */
	public boolean isMoreDataExist() {
		return isMoreDataExist;
	}

	/**
	 * setIsMoreDataExist
	 * 
	 * @param isMoreExist
	 */
	public void setIsMoreDataExist(boolean isMoreExist) {
		this.isMoreDataExist = isMoreExist;

		if (isMoreDataExist) {
			// Only a true value resets the saved last visible index to -1; false keeps the stored
			// index.
			this.setSavedLastVisibleIndex(-1);
		}
	}
}
