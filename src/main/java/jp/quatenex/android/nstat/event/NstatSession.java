/*
 * Snapshot of the device, user and app details sent with events, captured once in the constructor.
 * Subclasses supply the app id and nstat version through two abstract methods that the constructor
 * calls; ProviderSession hands those values in before its own fields exist. LcsSender builds its
 * User-Agent from these fields, and SendWorker uses the session for its Referer and User-Agent
 * headers.
 */
package jp.quatenex.android.nstat.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import jp.quatenex.android.nstat.Loggers;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.crashreport.Base64Utils;

public abstract class NstatSession
{
    protected static final TagLogger LOG = Loggers.logger;

    // static String properties(session 내의 사용환경 정보를 구분할 때 사용될 수 있다)
    public final String deviceName;

    public final String osName;

    public final String osVersion;

    public final String buildId;

    public final Locale locale;

    // persistent properties
    public final String userId; // device 단위의 사용자 ID

    // session properties
    public final String sessionId;

    // app properties
    public final String appId;

    public final String appVersion;

    public final int nstatVersion;

    protected NstatSession( Context context )
    {
        super();
        this.osName = "Android";
        this.deviceName = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.buildId = Build.ID;
        // Read once, so a later locale change is not reflected in this session.
        this.locale = context.getResources().getConfiguration().locale;

        // Kept in shared preferences by UserIdStore, so it stays the same across sessions and
        // launches.
        this.userId = UserIdStore.getUserId( context );
        // Derived from the creation time in milliseconds, so each new session gets its own id.
        this.sessionId = Base64Utils.encodeLatin1( String.valueOf( System.currentTimeMillis() ) );

        // Both abstract calls run before the subclass constructor body, so they must not read
        // fields the subclass assigns there.
        this.appId = resolveAppId();
        this.appVersion = loadAppVersion( context );
        this.nstatVersion = resolveNstatVersion();
    }

    /**
     * appId
     */
    protected abstract String resolveAppId();

    /**
     * nstat 버전 정보
     */
    protected abstract int resolveNstatVersion();

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 256 );
        buf.append( NstatSession.class.getSimpleName() );
        buf.append( "{deviceName=" ).append( deviceName );
        buf.append( ",osName=" ).append( osName );
        buf.append( ",osVer=" ).append( osVersion );
        buf.append( ",buildId=" ).append( buildId );
        buf.append( ",locale=" ).append( locale );
        buf.append( ",userId=" ).append( userId );
        buf.append( ",sessionId=" ).append( sessionId );
        buf.append( ",appId=" ).append( appId );
        buf.append( ",appVer=" ).append( appVersion );
        buf.append( ",nstatVer=" ).append( nstatVersion );
        buf.append( '}' );
        return buf.toString();
    }

    //--------------------------------------------------------------------------

    private static String loadAppVersion( Context context )
    {
        String appVersion;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            appVersion = packageInfo.versionName;
        }
        catch( Exception e )
        {
            LOG.error( e );
            // A failed lookup is logged and reported as 1.0, which NstatDatabase then compares
            // like any real version.
            appVersion = "1.0";
        }
        return appVersion;
    }
}
