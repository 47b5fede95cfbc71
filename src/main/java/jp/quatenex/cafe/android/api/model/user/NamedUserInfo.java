package jp.quatenex.cafe.android.api.model.user;

/**
 * 유저 이름과 유저 프로필 이미지, 멤버 정보를 제공하는 인터페이스.<br />
 */
public interface NamedUserInfo {
    /**
     * 유저명 리턴.<br />
     */
    public String getUserName();

    /**
     * 유저 프로필 URL 리턴.<br />
     */
    public String getProfileUrl();
    
    /**
     * 상태 메시지 리턴.<br />
     */
    public String getStatusMessage();
    
	public String getRoleName();

    public String getUserId();
}
