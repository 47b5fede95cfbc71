package jp.quatenex.common.android.popupnotice.api;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;

/**
 * 공지사항을 받아오는 Thread로, 결과 처리를 위한 콜백과 함께 실행한다.
 */
public final class FetchThread extends Thread {
	private ResultCallback callback = null;
	private String appId = null;
	private String language = null;

	/**
	 * 결과 처리를 위한 콜백과 함께 생성한다.
	 * 
	 * @param callback
	 *            결과 처리를 위한 콜백
	 * @param appId
	 *            앱 아이디
	 * @param lng
	 *            표시 언어
	 */
	public FetchThread(ResultCallback callback, String appId, String lng) {
		this.callback = callback;
		this.appId = appId;
		this.language = lng;
	}

	@Override
	public final void run() {
		super.run();
		ArrayList<PopupNoticeData> noticeList = new ArrayList<PopupNoticeData>();
		PopupNoticeResult result = NoticeFetcher.requestNotices(appId, language, noticeList);
		ResultCallback cb = callback;
		if (cb != null) {
			cb.onResult(result, noticeList);
		}
		clear();
	}

	/**
	 * Clear statics.
	 */
	protected final void cancel() {
		clear();
	}

	private void clear() {
	    callback = null;
		if (NoticeFetcher.fetchTask == this) {
			NoticeFetcher.fetchTask = null;
		}
	}
}
