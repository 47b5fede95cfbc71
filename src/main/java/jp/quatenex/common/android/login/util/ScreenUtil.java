/*
 * Converts dp to pixels from the screen density of the application context that init stores.
 */
package jp.quatenex.common.android.login.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil
{
  public static Context appContext = null;
  
  public static void init(Context context)
  {
    appContext = context.getApplicationContext();
  }

  /**
   * Scales by densityDpi/160, so at 480 dpi 10 dp gives 30 px; returns 0 until init has run.
   */
  public static double dpToPx(double dp)
  {
    if (appContext == null)
    {
      return 0;
    }
    
    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
    return dp * (metrics.densityDpi / 160f);
  }
}
