package jp.quatenex.common.android.versioninfo;

/**
 * 버전 체크 결과를 알려주기 위한 listener 입니다.
 * @see VersionInfo#checkVersion(android.content.Context, jp.quatenex.common.android.versioninfo.VersionCheckListener)
 */
public interface VersionCheckListener {

    /**
     * 버전 체크가 완료되었을 때 호출됩니다.
     *
     * @param updateAvailable		업데이트 사용 가능 여부입니다.
     * @param versionInfo			버전정보 객체입니다. updateAvailable가 false일 때는 설치된 버전 정보만 사용할 수 있습니다.
     */
    void onCheckFinished(boolean updateAvailable, VersionInfoResult versionInfo);
}
