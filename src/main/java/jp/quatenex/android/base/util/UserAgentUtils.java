/*
 * Builds the User-Agent text from the app's own version and the device's SDK level, locale, model
 * and build id.
 */
package jp.quatenex.android.base.util;

import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentUtils
{
    private UserAgentUtils()
    {
    }

    /**
     * For example prefix "androidapp.cafe" and versionName 1.2 on API level 19 give
     * "androidapp.cafe/1.2 (Linux; U; Android 19; ja-JP; MODEL Build/ID)".
     */
    public static String createUserAgent( Context context, String prefix )
    {
        String versionName;
        try
        {
            versionName = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            // An unknown package name falls back to version "1.0" instead of failing.
            versionName = "1.0";
        }
        final Locale locale = context.getResources().getConfiguration().locale;
        // Locale text such as "ja_JP" becomes "ja-JP". A language-only locale stays as it is, e.g.
        // "en".
        return String.format( "%s/%s (Linux; U; Android %s; %s; %s Build/%s)", prefix, versionName, Build.VERSION.SDK_INT,
                locale.toString().replace( "_", "-" ), Build.MODEL, Build.ID );
    }
}
