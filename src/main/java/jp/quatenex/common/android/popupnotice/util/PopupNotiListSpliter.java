package jp.quatenex.common.android.popupnotice.util;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * 공지 목록을 지금 표시할 것과 미뤄 둘 것으로 나눈다. 업데이트 공지는 첫 번째 것만 표시하고, 나머지는 미뤄 두어 표시된 업데이트 공지와
 * 함께 읽음 처리되게 한다.
 */
public final class PopupNotiListSpliter {
	private final ArrayList<PopupNoticeData> displayList = new ArrayList<PopupNoticeData>();
	private final ArrayList<PopupNoticeData> deferredList = new ArrayList<PopupNoticeData>();

	public PopupNotiListSpliter(ArrayList<PopupNoticeData> notices) {
		boolean updateShown = false;
		if (notices == null) {
			return;
		}
		for (PopupNoticeData notice : notices) {
			if (notice.getType() == NoticeType.UPDATE) {
				if (updateShown) {
					deferredList.add(notice);
					continue;
				}
				updateShown = true;
			}
			displayList.add(notice);
		}
	}

	public ArrayList<PopupNoticeData> getDisplayList() {
		return displayList;
	}

	public ArrayList<PopupNoticeData> getDeferredList() {
		return deferredList;
	}
}
