package jp.quatenex.common.android.popupnotice.api;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;

/**
 * 공지사항을 받아오는 작업이 완료된 후 수행할 콜백
 */
public interface ResultCallback {
	/**
	 * 공지사항을 받아오는 작업이 완료되었음을 알리는 메서드
	 * 
	 * @param result
	 *            결과
	 * @param noticeList
	 *            요청한 공지사항 목록
	 */
	public void onResult(PopupNoticeResult result, ArrayList<PopupNoticeData> noticeList);
}
