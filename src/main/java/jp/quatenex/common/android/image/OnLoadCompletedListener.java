package jp.quatenex.common.android.image;

import android.widget.ImageView;

/**
 * 이미지 로딩작업이 최종적으로 완료되었을 때 이벤트를 수신하기 위한 콜백 함수
 */
public interface OnLoadCompletedListener {

	/**
	 * 이미지를 화면에 표시하려고 하는 경우
	 * 
	 * @param view 이미지를 설정할 뷰
	 * @param success 성공 여부
	 * @param bitmap 화면에 표시할 이미지 데이터
	 */
	void onLoadCompleted(ImageView view, boolean success, ReferencedBitmap bitmap);

}
