package jp.quatenex.common.android.image;

/**
 * 이미지 디스크 캐시가 저장되는 공간의 종류를 나열한다.
 */
public enum StorageType {
	/** SD카드가 존재하지 않는 경우 캐시를 저장하기 위한 곳 */
	INTERNAL,

	/** /sdcard/android/data/<package_name>/cache/ 에 저장할 수 있다면, */
	EXTERNAL
}
