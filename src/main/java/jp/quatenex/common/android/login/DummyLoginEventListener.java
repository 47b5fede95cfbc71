package jp.quatenex.common.android.login;

import jp.quatenex.android.common.login.flow.LoginListener;

/**
 * 로그인하기 위해 빈 인터페이스 객체가 필요할 때 사용<br>
 */
final class DummyLoginEventListener implements LoginListener {

    /**
     * The byte argument only sets the package constructor apart from this private one.
     */
    private DummyLoginEventListener() {
    }

    // 패키지 내 다른 클래스에서 생성하기 위한 생성자
    DummyLoginEventListener(byte unused) {
        this();
    }

    /**
     * 로그인 성공시 호출된다.
     */
    @Override
    public final void onSuccess() {
        // Both callbacks only write a debug log and do nothing else.
        LoginManager.log.debug("DummyLoginEventListener : onSucceeded()");
    }

    /**
     * 로그인 실패시 호출된다.
     */
    @Override
    public final void onFailure(Exception e, String message) {
        LoginManager.log.debug("DummyLoginEventListener : onException()");
    }

}
