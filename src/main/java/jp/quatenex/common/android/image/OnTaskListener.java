package jp.quatenex.common.android.image;

import android.widget.ImageView;

/**
 * 이미지 로딩 작업의 시작과 끝을 알리는 콜백 인터페이스이다.
 */
public interface OnTaskListener {

	/**
	 * 이미지 다운로드 예약 작업을 이제 막 수행하려고 할 때 호출되는 이벤트 리스너이다.
	 * 
	 * @param view
	 * @param url
	 */
	void onBeginOfTask(ImageView view, String url);

	/**
	 * 이미지 다운로드 예약 작업이 완료되었을 때 호출되는 이벤트 리스너이다.
	 * 
	 * @param view
	 * @param url
	 */
	void onEndOfTask(ImageView view, String url);
}
