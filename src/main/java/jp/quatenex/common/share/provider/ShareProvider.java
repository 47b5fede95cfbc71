package jp.quatenex.common.share.provider;

/**
 * 소셜 서비스 하나의 연동 창구. ShareHelper 가 서비스별로 보관한다.
 */
public interface ShareProvider {
}
