package jp.quatenex.common.android.image;

import java.io.File;

/**
 * 장치의 스토리지 상태를 파악해서 적절한 디스크 캐시 파일의 정보를 가진다.
 */
public final class CacheDirectory {

	/**
	 * EXTERNAL unless the external directory could not be created, then INTERNAL.
	 */
	public StorageType storage;

	public File file;

}
