package jp.quatenex.android.nstat.event;

/**
 * 어플리케이션의 실행 상태를 구분한다.
 */
enum AppStatus
{
    /**
     * INITIALIZED: no stored version. UPDATED: stored version differs. NORMAL: same version, or
     * the check could not run.
     */
    INITIALIZED, NORMAL, UPDATED
}
