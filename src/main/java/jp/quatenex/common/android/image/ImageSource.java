package jp.quatenex.common.android.image;

import java.util.List;

/**
 * ImageLoader가 필요로 하는 image 데이터(리소스)를 표현한 클래스이다.
 * 
 * BitmapProvider를 통한 이미지 얻기: 이 클래스의 이미지 데이터를 BitmapProvider 인터페이스의 구현체를 통한다.
 * URL, Uri를 통한 이미지 얻기 : 외부 이미지 데이터를 url 혹은 uri 에서 읽어서 이미지를 구성한다.
 */
public final class ImageSource {

	/**
	 * 내부적으로 만들어진 이미지 데이터는 BitmapProvider 를 통해서 얻는다.
	 */
	public BitmapProvider provider;

	/**
	 * URL, Uri를 source 로 하는 경우에 이것들을 이미지 데이터로 치환해야 한다.
	 */
	public List<String> urls;

}
