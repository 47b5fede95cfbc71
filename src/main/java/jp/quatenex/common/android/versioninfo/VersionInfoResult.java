package jp.quatenex.common.android.versioninfo;

/**
 * 버전 체크 결과 정보입니다.
 * @see VersionCheckListener#onCheckFinished(boolean, VersionInfoResult)
 */
public interface VersionInfoResult {
    /**
     * 표시용으로 사용될 수 있는 버전 텍스트입니다.
     */
    public String getVersionText();
}
