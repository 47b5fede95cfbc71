/*
 * Keeps one row per app id holding the last seen app version in a SQLite table, and compares it
 * with the running version to classify the launch. EventCollector.appStart calls getAppStatus once
 * per start. That opens the database, reads the row, writes it when needed, and closes it again.
 * The result decides whether an initialize or update event is queued.
 */
package jp.quatenex.android.nstat.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.nstat.Loggers;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;

// Facade 와 db-helper 를 혼합해서 사용한다.
public final class NstatDatabase extends SQLiteOpenHelper
{
    private static final TagLogger LOG = Loggers.logger;

    private NstatDatabase( Context context )
    {
        // Schema version 1; raising it makes onUpgrade run.
        super( context, "naver_app_nstat", null, 1 );
    }

    static AppStatus getAppStatus( Context context, NstatSession session )
    {
        // A new helper on each call; checkAndStoreVersion closes the database before it returns.
        final NstatDatabase facade = new NstatDatabase( context );
        return facade.checkAndStoreVersion( session.appId, session.appVersion );
    }

    @Override
    public final void onCreate( SQLiteDatabase db )
    {
        final StringBuilder buf = new StringBuilder( 100 );
        buf.append( "CREATE TABLE IF NOT EXISTS nstat" );
        buf.append( "(app TEXT NOT NULL,ver TEXT NOT NULL);" );
        db.execSQL( buf.toString() );
    }

    @Override
    public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Dropping the table discards every stored version, so the next check for any app reports
        // INITIALIZED again.
        db.execSQL( "DROP TABLE IF EXISTS nstat" );
        final StringBuilder buf = new StringBuilder( 100 );
        buf.append( "CREATE TABLE IF NOT EXISTS nstat" );
        buf.append( "(app TEXT NOT NULL,ver TEXT NOT NULL);" );
        db.execSQL( buf.toString() );
    }

    private AppStatus checkAndStoreVersion( String appId, String appVer )
    {
        // A missing id or version counts as a normal launch, and the table is not touched.
        if( StringUtils.isEmpty( appId ) || StringUtils.isEmpty( appVer ) )
        {
            LOG.error( "illegal status : appId=" + appId + ", appVer=" + appVer );
            return AppStatus.NORMAL;
        }

        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();

            final String oldAppVer = queryStoredVersion( db, appId );
            if( DebugConfig.isDebugEnabled() )
            {
                LOG.debug( "NstatDB : appId=" + appId + ", appVer=" + appVer + ", oldAppVer=" + oldAppVer );
            }
            // Example: with 1.0 stored and 1.1 running, the result is UPDATED and the row becomes
            // 1.1, so the next launch on 1.1 is NORMAL. With no row at all, the result is
            // INITIALIZED after an insert.
            if( appVer.equals( oldAppVer ) )
            {
                // 정상케이스 READ ONLY
                return AppStatus.NORMAL;
            }
            else if( oldAppVer == null )
            {
                // 신규케이스 INSERT
                final ContentValues values = new ContentValues();
                values.put( "app", appId );
                values.put( "ver", appVer );
                // insert returns -1 on error, yet the launch still counts as INITIALIZED, and with
                // no row saved the next start reports INITIALIZED again.
                if( 0 > db.insert( "nstat", null, values ) )
                {
                    LOG.error( "insert failed." );
                }
                return AppStatus.INITIALIZED;
            }
            else
            {
                // 갱신케이스 UPDATE
                final ContentValues values = new ContentValues();
                values.put( "ver", appVer );
                if( db.update( "nstat", values, "app=?", new String[] { appId } ) <= 0 )
                {
                    LOG.error( "update failed." );
                }
                return AppStatus.UPDATED;
            }
        }
        catch( Exception e )
        {
            // Any database error falls through to NORMAL, so no initialize or update event is
            // queued.
            LOG.error( e );
        }
        finally
        {
            if( db != null )
            {
                // This also runs after the early returns above.
                db.close();
            }
        }
        return AppStatus.NORMAL;
    }

    private static String queryStoredVersion( SQLiteDatabase db, String appId )
    {
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery( "SELECT ver FROM nstat WHERE app=?", new String[] { appId } );
            // Only the first matching row is read; null means the app has never been recorded.
            if( !cursor.moveToFirst() )
            {
                return null;
            }
            return cursor.getString( 0 );
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
    }
}
