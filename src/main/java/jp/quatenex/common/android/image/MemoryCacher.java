package jp.quatenex.common.android.image;

/**
 * 메모리 캐시의 OOM 처리와 캐시 비우기 기능을 묶은 인터페이스
 */
public interface MemoryCacher extends OutOfMemoryHandler, CacheClearer {
}
