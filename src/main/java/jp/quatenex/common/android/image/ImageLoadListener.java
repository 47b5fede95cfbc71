package jp.quatenex.common.android.image;

/**
 * 이미지 로딩 작업을 요청한 경우에 발생하는 이벤트를 모두 수신하는 인터페이스이다.
 */
public interface ImageLoadListener extends
		OnLoadCompletedListener,
		OnPreExecuteListener,
		OnPreReservedListener,
		OnTaskListener {

}
