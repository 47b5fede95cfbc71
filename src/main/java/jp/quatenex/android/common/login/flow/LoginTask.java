package jp.quatenex.android.common.login.flow;

/**
 * 사용자가 로그인을 시작하거나 세션을 체크해야 한다고 판단된 경우 해당하는 로직을 수행해주는 Task 구현체에 대한 인터페이스
 * 
 */
public interface LoginTask {

    /**
     * 로그인을 시작한다.
     */
    void execute();

    /**
     * 로그인과 세션체크시 호출되는 리스너 등록
     * 요청 결과는 {@link LoginListener}를 통해 상세 내용 전달
     * @param listener {@link LoginListener}
     */
    void setListener(LoginListener listener);

}
