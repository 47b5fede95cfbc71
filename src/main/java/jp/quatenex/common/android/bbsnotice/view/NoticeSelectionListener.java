/*
 * Receives the notice whose row was clicked, and true if the click expanded it or false if it
 * collapsed it.
 */
package jp.quatenex.common.android.bbsnotice.view;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;

public interface NoticeSelectionListener {
	
	public void onNoticeClicked(BBSNoticeData notice, boolean selected);
	
}
