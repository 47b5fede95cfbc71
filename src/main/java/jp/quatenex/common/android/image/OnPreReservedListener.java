package jp.quatenex.common.android.image;

import android.widget.ImageView;

/**
 * 이미지 로딩 요청이 실제 예약 작업을 등록되기 직전에 발생하는 이벤트를 수신하는 리스너이다.
 */
public interface OnPreReservedListener {

	/**
	 * 이 메소드가 호출된 후에, 실제 예약 작업이 다운로드 예약 작업 큐에 등록된다.
	 * 
	 * @param view
	 * @param url
	 */
	void onPreReserved(ImageView view, String url);

}
