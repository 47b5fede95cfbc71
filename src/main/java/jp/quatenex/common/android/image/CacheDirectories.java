package jp.quatenex.common.android.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 이미지 장치들의 상태를 파악해서 가용한 캐시 디렉토리를 결정해 주는 유틸리티 클래스
 */
public final class CacheDirectories {

	/**
	 * Must be set through init before any other method; every path here reads the package name
	 * from it.
	 */
	private static Context appContext;
	
	public static void init(Context context) {
		appContext = context;
	}

	/**
	 * /sdcard/Android/data/패키지명/디렉토리명/ 이름의 디렉토리를 새로 만든다.
	 */
	private static File buildDirectory(DirectoryType dir) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String path = String.format("%s/Android/data/%s/%s/", root, appContext.getPackageName(), dir.dirName); 
		File directory = new File(path);
		// The mkdirs result is ignored; callers check exists() to decide whether external storage
		// can be used.
		directory.mkdirs();
		return directory;
	}

	/**
	 * sdcard 의 캐시 디렉토리를 반환한다.
	 */
	public static File getExternalCacheDir() {
		return buildDirectory(DirectoryType.CACHE);
	}

	/**
	 * 캐시 디렉토리를 반환한다.
	 */
	public static File getCacheDir() {
		File external = buildDirectory(DirectoryType.CACHE);
		// Falls back to the internal cache directory when the external one could not be created.
		return external.exists() ? external : getInternalCacheDir();
	}

	/**
	 * 현재 상태에서 캐시 디렉토리에 대한 정보를 조사해서 적절한 장치의 폴더를 반환한다.
	 */
	public static CacheDirectory resolveCacheDirectory() {
		CacheDirectory result = new CacheDirectory();
		result.storage = StorageType.EXTERNAL;
		result.file = buildDirectory(DirectoryType.CACHE);
		if (!result.file.exists()) {
			result.storage = StorageType.INTERNAL;
			result.file = getInternalCacheDir();
		}
		return result;
	}

	/**
	 * Files Dir 를 얻어낸다.
	 */
	public static File getFilesDir() {
		File external = buildDirectory(DirectoryType.FILES);
		return external.exists() ? external : getInternalFilesDir();
	}

	/**
	 * Android 내부 파일 디렉토리(/data/data/<package_name/)안에 만들어진 캐시 디렉토리를 반환한다.
	 * 
	 * @return /data/data/<package_name/cache 디렉토리
	 */
	public static File getInternalCacheDir() {
		File cache = appContext.getCacheDir();
		if (cache == null) {
			// Used only when getCacheDir returns null; the path is built from the package name.
			cache = new File("/data/data/" + appContext.getPackageName() + "/"+ DirectoryType.CACHE.dirName); // fallback
		}
		return cache;
	}

	/**
	 * Files Directory 를 얻어낸다.
	 */
	public static File getInternalFilesDir() {
		File files = appContext.getFilesDir();
		if (files == null) {
			files = new File("/data/data/" + appContext.getPackageName() + "/"+ DirectoryType.FILES.dirName); // fallback
		}
		return files;
	}

}
