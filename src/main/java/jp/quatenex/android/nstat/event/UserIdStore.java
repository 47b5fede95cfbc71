package jp.quatenex.android.nstat.event;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.crashreport.Md5Utils;

/**
 * 사용자 아이디(사용자가 구분된 랜덤값)를 다루기 위한 유틸리티.<br/>
 * 사용자 아이디의 경우 저장공간에서 가져오거나 발급한 뒤 저장한다. 최초 실행 후 재실행 시에도 이 값을 유지해야한다.
 */
public final class UserIdStore
{
    /**
     * 사용자 아이디를 가져온다.<br/>
     * 저장공간에 저장된 값이 있으면 가져오고, 없으면
     * 발급받아서 저장공간에 저장한 뒤 반환한다.
     */
    public static String getUserId( Context context )
    {
        String userId = null;
        if( context == null )
        {
            // Without a context, a new ID is returned on each call and nothing is stored.
            userId = generateUserId();
        }
        else
        {
            // Same preferences file as the NNB cookie, under a separate key.
            final SharedPreferences pref = context.getSharedPreferences( "_commons_core_prefs", Context.MODE_PRIVATE );
            userId = pref.getString( "nStat_user_id", null );
            if( StringUtils.isEmpty( userId ) )
            {
                userId = generateUserId();
                // Stored only once, so later calls return the same ID across restarts.
                if( !StringUtils.isEmpty( userId ) )
                {
                    final SharedPreferences.Editor editor = pref.edit();
                    editor.putString( "nStat_user_id", userId );
                    // commit() writes synchronously on the calling thread.
                    editor.commit();
                }
            }
        }
        return userId;
    }

    private static String generateUserId()
    {
        String userId = null;
        final String uuid = UUID.randomUUID().toString();
        // Hash of a random UUID string, so the ID carries no device data.
        userId = Md5Utils.md5Hex( uuid );
        return userId;
    }
}
