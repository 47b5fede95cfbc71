/*
 * Backs a list of notices sorted newest first, one NoticeItemView per row, with at most one row
 * expanded to show its content. setNotices merges incoming data with the notices already held, and
 * updateNotice copies fresh fields into notices that have a matching document id. getView binds
 * each row and gives it a shared NoticeClickListener, which changes selectedPosition. notices and
 * selectedPosition are package-visible so that listener can use them. Binding the last row calls
 * the LastItemListener.
 */
package jp.quatenex.common.android.bbsnotice.view;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;

public final class NoticeListAdapter extends BaseAdapter {
	/**
	 * Row index of the expanded notice, or -1. setNotices and clear leave it unchanged, so after
	 * the list changes it still points at the same index.
	 */
	int selectedPosition;
	NoticeSelectionListener selectionListener;
	private LastItemListener lastItemListener;
	ArrayList<BBSNoticeData> notices;
	/**
	 * Passed to every NoticeItemView this adapter creates.
	 */
	private NoticeDrawables strings;
	private View.OnClickListener clickListener;

	public NoticeListAdapter(NoticeDrawables str) {
		this.notices = new ArrayList<BBSNoticeData>();
		this.selectedPosition = -1;
		// One listener instance is shared by all rows and reads the row position from each view's
		// tag.
		this.clickListener = new NoticeClickListener(this);
		this.strings = str;
	}
	
	public void clear() {
		notices.clear();
		notifyDataSetChanged();
	}
	
	public void setNotices(ArrayList<BBSNoticeData> data) {
		if (data != null) {
			// Incoming notices equal to held ones are dropped, and the held objects are added
			// back, so existing objects and their loaded content survive; this relies on
			// BBSNoticeData.equals. Example: held {A,B} and incoming {B',C}, with B' equal to B,
			// give {C}, then {C,A,B}, then that list sorted by date.
			data.removeAll(notices);
			data.addAll(notices);
			Collections.sort(data, new NoticeDateComparator());
			// The caller's list itself becomes the adapter's storage.
			notices = data;
			notifyDataSetChanged();
		}
	}
	
	public void updateNotice(BBSNoticeData data) {
		
		if (data != null) {
			String documentId = data.getDocumentId();
			// A notice without a document id is never updated.
			if(StringUtils.isEmpty(documentId)) {
				return;
			}
			int len = notices.size();
			
			// The loop does not stop at the first match, so every notice sharing the id receives
			// the copy.
			for(int i=0;i<len;i++) {
				BBSNoticeData notice = notices.get(i);
				String compareDoc = notice.getDocumentId();
				
				if (!StringUtils.isEmpty(compareDoc)) {
					if (compareDoc.equals(documentId)) {
						notice.copyFrom(data);
					}
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	public void clearSelection() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	public void setSelectionListener(NoticeSelectionListener listener) {
		this.selectionListener = listener;
	}
	
	public void setLastItemListener(LastItemListener listener) {
		this.lastItemListener = listener;
	}
	
	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when notices are merged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		int len = notices.size();
		View v = convertView;
		
		// For a position out of range, convertView is returned unchanged, possibly null.
		if(position >= 0 && position < len) {
			if(convertView == null) {
				v = new NoticeItemView(context, strings);
			} else {
				v = convertView;
			}
			
			// This fires on every bind of the last row, including rebinds after
			// notifyDataSetChanged, so the listener may be called repeatedly.
			if(lastItemListener != null && position == len - 1) {
				lastItemListener.onLastItemShown();
			}
	
			NoticeItemView view = (NoticeItemView) v;
			BBSNoticeData item = notices.get(position);
			// NoticeClickListener reads this tag to find the clicked notice.
			view.setTag(position);
	
			view.setTitle(item.getTitle());
			view.setDate(item.getCreateTime());
	
			// Reset on every bind because views are recycled between rows.
			view.setLoadingVisible(false);
			
			if(selectedPosition == position) {
				view.setArrowVisible(true);
				
				Spanned contentText = item.getContentText();
				view.setContent(contentText);
				
				// Content not fetched yet
				if(contentText == null || contentText.length() <= 0) {
					view.setLoadingVisible(true);
				}
			} else {
				view.setArrowVisible(false);
			}
			view.setNewIconVisible(item.isRead());
			
			view.setOnClickListener(this.clickListener);
		}

		return v;
	}
}
