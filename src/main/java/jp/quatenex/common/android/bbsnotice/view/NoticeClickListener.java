/*
 * Toggles which notice in NoticeListAdapter is expanded when a row is clicked. It reads and writes
 * the adapter's package-visible fields directly and then asks the list to rebind.
 */
package jp.quatenex.common.android.bbsnotice.view;

import android.view.View;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;

public final class NoticeClickListener implements View.OnClickListener {
	final NoticeListAdapter adapter;
	
	public NoticeClickListener(NoticeListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectionListener != null) {
			NoticeItemView view = (NoticeItemView) v;
			// The tag is the row position that getView stored.
			int position = (Integer) view.getTag();
			BBSNoticeData notice = adapter.notices.get(position);
			
			// Clicking the selected notice again collapses it
			boolean selected = true;
			// Clicking the expanded row again sets -1, meaning no row is selected.
			if(adapter.selectedPosition == position) {
				adapter.selectedPosition = -1;
				selected = false;
			} else {
				adapter.selectedPosition = position;
				// The arrow is shown at once; notifyDataSetChanged below rebinds every row anyway.
				view.setArrowVisible(true);
			}
			// selected is false when this click collapsed the row.
			adapter.selectionListener.onNoticeClicked(notice, selected);
			
			adapter.notifyDataSetChanged();
		}
	}
}
