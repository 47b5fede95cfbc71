package jp.quatenex.common.android.login;

/**
 * 계정정보를 보관하는 객체<br>
 */
public interface AccountInfo {

    /**
     * 빈 객체
     */
    public static final AccountInfo EMPTY = new AccountInfoImpl(null, null, null, null);

    /**
     * @return 로그인 디바이스 이메일 주소
     */
    public String getDeviceEmail();

    /**
     * @return 로그인 이메일 주소
     */
    public String getEmail();

    /**
     * @return 유저 이름
     */
    public String getUserName();

    /**
     * @return 계정 아이디
     */
    public String getAccountId();

}
