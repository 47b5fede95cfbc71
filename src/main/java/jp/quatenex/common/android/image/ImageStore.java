package jp.quatenex.common.android.image;

/**
 * 이미지 다운로더에 DiskCache 외에도 이미지 storage 를 설정할 수 있게 하기 위해 사용한다.
 */
public interface ImageStore {
}
