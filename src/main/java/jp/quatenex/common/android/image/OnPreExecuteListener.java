package jp.quatenex.common.android.image;

import android.widget.ImageView;

/**
 * 이미지를 로딩하기 직전에 해야 할 일을 수행하기 위해 사용한다.
 * 
 * 디버깅을 위한 로그를 찍거나 애니메이션 작업을 시작하는 데 사용할 수 있다.
 */
public interface OnPreExecuteListener {

	/**
	 * 이미지를 로딩하기 직전에 호출된다.
	 * 
	 * @param view 이미지를 셋팅할 뷰 객체
	 */
	void onPreExecute(ImageView view);

}
