/*
 * Pull-to-refresh list view with a footer whose loading section can be shown or hidden on demand,
 * plus a flag telling whether more data can still be loaded. Every constructor calls initUI after
 * super, so the inner list exists before the footer is attached, and then lets the user scroll
 * while a refresh runs. Callers toggle the loading section with showFooterView and hideFooterView,
 * and onRefreshCompleteEnd finishes a refresh and hides it again.
 */
package jp.quatenex.common.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jp.quatenex.cafe.R;

public class ExRefreshableListView extends PullToRefreshListView {

	private LinearLayout footerRefreshView;

	private LinearLayout footerRefreshLoadingView;

	private boolean isMoreDataExist = false;

	/**
	 * ExRefreshableListView
	 * 
	 * @param context
	 */
	public ExRefreshableListView(Context context) {
		super(context);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * ExRefreshableListView
	 * 
	 * @param context
	 * @param attrs
	 */
	public ExRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * ExRefreshableListView
	 * 
	 * @param context
	 * @param mode
	 */
	public ExRefreshableListView(Context context, Mode mode) {
		super(context, mode);
		initUI();
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * initUI
	 */
	private void initUI() {
		// Inflates with a null parent because the view is attached afterwards as a list footer.
		footerRefreshView = (LinearLayout) (LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_main_ex,
				null));
		footerRefreshLoadingView = (LinearLayout) footerRefreshView.findViewById(R.id.refresh_loading_layout);
		getRefreshableView().setFastScrollEnabled(true);
		// Adding the footer as not selectable stops it from reacting to clicks like a list row.
		getRefreshableView().addFooterView(footerRefreshView, null, false);
		// Only the inner loading section is hidden; the footer root stays in the list.
		hideFooterView();
	}

	/**
	 * onRefreshCompleteEnd
	 */
	public void onRefreshCompleteEnd() {
		// Completes the refresh in the base class, then hides the loading section that
		// showFooterView revealed.
		super.onRefreshComplete();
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
			// Reporting that more data exists resets the saved last visible index to -1. Passing
			// false leaves it unchanged.
			this.setSavedLastVisibleIndex(-1);
		}
	}
}
