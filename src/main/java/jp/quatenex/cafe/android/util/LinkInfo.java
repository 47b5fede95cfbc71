package jp.quatenex.cafe.android.util;

/**
 * 링크 정보
 */
public final class LinkInfo {
	/** 링크(url) */
	public String url;
	/** 시작 위치 */
	public int start;
	/** 끝 위치 */
	public int end;
}
