package jp.quatenex.common.android.image;

import android.widget.ImageView;

/**
 * URL에 해당하는 이미지를 뷰에 표시하기 위한 로더(loader)를 만드는 클래스
 */
public interface ImageLoader {

	/**
	 * 전달받은 URL에 해당하는 이미지를 내려받아서 해당 뷰에 표시한다.
	 * 
	 * @param url 이미지를 표시하고자 하는 원본 데이터의 URL
	 * @param view 결과를 표시하고자 하는 뷰 객체
	 */
	void load(String url, ImageView view);

	/**
	 * 로딩 이벤트에 대한 리스너를 같이 전달할 수 있다.
	 * 
	 * @param url 이미지를 표시하고자 하는 원본 데이터의 URL
	 * @param view 결과를 표시하고자 하는 뷰 객체
	 * @param listener 이미지 다운로드 이벤트를 받기 위한 리스너
	 */
	void loadWithListener(String url, ImageView view, ImageLoadListener listener);

	/**
	 * 해당 뷰에 대해서 진행 중인 로딩 작업이 있으면 이를 취소한다.
	 * 
	 * @param view
	 */
	void cancel(ImageView view);
	
	/**
	 * 현재 예약된 모든 로딩 잡업을 취소한다.
	 */
	void cancelAll();
}
