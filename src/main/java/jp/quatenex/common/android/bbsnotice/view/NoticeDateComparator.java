/*
 * Sorts BBSNoticeData by createTime in descending order for NoticeListAdapter.setNotices; equal
 * times compare as 0, so the stable Collections.sort keeps their relative order.
 */
package jp.quatenex.common.android.bbsnotice.view;

import java.util.Comparator;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;

// Orders notices newest first
public final class NoticeDateComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		BBSNoticeData n1 = (BBSNoticeData) o1;
		BBSNoticeData n2 = (BBSNoticeData) o2;
		
		long t1 = n1.getCreateTime();
		long t2 = n2.getCreateTime();
		
		// The times are compared explicitly rather than subtracted, because a long difference can
		// overflow when narrowed to int.
		if (t1 < t2) {
			return 1;
		} else if (t1 > t2) {
			return -1;
		} else {
			return 0;
		}
	}

}
