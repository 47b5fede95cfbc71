package jp.quatenex.common.android.image;

/**
 * 캐시가 사용될 폴더의 종류를 나열한다.
 */
public enum DirectoryType {
	/** 캐시로 사용될 폴더 이름 */
	CACHE("cache"),
	/** 영구히 파일을 저장할 수 있는 폴더 이름 */
	FILES("files");

	/** 디렉토리의 이름 */
	String dirName;

	/**
	 * dirName becomes the last path segment under the package directory.
	 */
	private DirectoryType(String dirName) {
		this.dirName = dirName;
	}

}
