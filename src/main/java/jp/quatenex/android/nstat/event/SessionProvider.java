package jp.quatenex.android.nstat.event;

/**
 * nStat 발송 데이터에 사용할 session 정보를 관리한다.<br/>
 * session 은 필요할 때 생성 되고, 일정 시간 사용되지 않으면 만료된다.<br/>
 * session 속 데이터는 만료되기 전까지 동일한 값을 유지한다.
 */
public interface SessionProvider
{
    /**
     * 전송에 사용할 session 객체를 반환한다.
     */
    public abstract NstatSession getSession();
}
