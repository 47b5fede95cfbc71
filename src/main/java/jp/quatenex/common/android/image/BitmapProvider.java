package jp.quatenex.common.android.image;

/**
 * 외부에서 직접 이미지 객체를 만들어서 이미지 로더에 설정할 수 있도록 만들기 위해서 사용한다.
 */
public interface BitmapProvider {

	/**
	 * The result is reference counted; holders follow ReferencedBitmap release rules.
	 */
	ReferencedBitmap getBitmap();

}
