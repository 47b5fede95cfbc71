package jp.quatenex.common.android.popupnotice.util;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * PopupNoticeUtil.filterNotices 에서 추가로 적용하는 조건
 */
public interface NoticeFilter {
	boolean accepts(PopupNoticeData notice);
}
