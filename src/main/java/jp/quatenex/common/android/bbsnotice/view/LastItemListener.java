/*
 * Callback that NoticeListAdapter.getView fires each time it binds the row at the last position.
 */
package jp.quatenex.common.android.bbsnotice.view;

public interface LastItemListener {
	public void onLastItemShown();
}
