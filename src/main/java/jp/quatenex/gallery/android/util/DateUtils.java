/*
 * Turns timestamps into short gallery labels: TODAY or YESTERDAY strings from app resources,
 * otherwise "MM.dd" within the current year or "yyyy.MM.dd" across years. It also parses
 * "yyyy.MM.dd" strings and names weekdays. The labels and the two boundary checks all measure the
 * same offset from today's midnight, so their windows line up. setContext must run before a today
 * or yesterday label is requested.
 */
package jp.quatenex.gallery.android.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.quatenex.cafe.R;

public class DateUtils
{
    /**
     * Used only for resource lookup and null until setContext runs, so the TODAY and YESTERDAY
     * branches need it set first.
     */
    private static Context context;
    
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
    private static SimpleDateFormat dateWithYearFormat = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");

    private final static int ONE_DAY = 24 * 60 * 60 * 1000;
    private final static int ONE_HOUR = 60 * 60 * 1000;
    private final static int ONE_MINUTE = 60 * 1000;

    public static void setContext(Context ctx)
    {
        context = ctx;
    }
    
    public static void initLocale(Locale loc) {
        // Only the weekday formatter takes the locale; the two date formats are purely numeric.
        weekdayFormat = new SimpleDateFormat("E", loc);
    }
    
    
    public static String getRelativeDateString(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        
        return getRelativeDateString(cal);
    }
    
    public static String getRelativeDateString(Calendar cal)
    {
        // 現在日時
        Calendar currentCal = Calendar.getInstance();
        
        // 今日の0:00:0.000を計算
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE), 0, 0, 0);
        
        // delta is the milliseconds from the given time forward to today's midnight, less 999. For
        // example, one hour before midnight gives 3,600,000 − 999 = 3,599,001, which is positive
        // and at most ONE_DAY, so YESTERDAY; one hour after midnight gives about −3,600,999, so
        // TODAY.
        long delta = todayCal.getTimeInMillis() - cal.getTimeInMillis() - 999;
        
        // 0:00以降0:00:00.000未満 "TODAY / 今日 TODAY"
        if (delta >= -1 * ONE_DAY && delta <= 0)
        {
            return context.getResources().getString(R.string.gallery_today);
        }

        // 0:00より前で0:00:00.000以降 "YESTERDAY / 昨日 YESTERDAY"
        if (delta <= 1 * ONE_DAY && delta >= -1 * ONE_DAY)
        {
            return context.getResources().getString(R.string.gallery_yesterday);
        }
       
        // それ以上昔
        if (currentCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR))
        {
            // 09.19
            return dateFormat.format(cal.getTime());
        }
        else
        {
            // 2010.09.19
            return dateWithYearFormat.format(cal.getTime());
        }
    }
    
    
    public static boolean isOverYesterday(Calendar cal) {
        Calendar currentCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE), 0, 0, 0);
        
        long delta = todayCal.getTimeInMillis() - cal.getTimeInMillis() - 999;
        
        // True when the time falls before the YESTERDAY window, where getRelativeDateString prints
        // a date instead.
        return delta > 1 * ONE_DAY;
    }
    
    public static boolean isUnderToday(Calendar cal) {
        Calendar currentCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE), 0, 0, 0);
        
        long delta = todayCal.getTimeInMillis() - cal.getTimeInMillis() - 999;
        
        // True when the time lies beyond the TODAY window, more than a day after today's midnight.
        return delta < -1 * ONE_DAY;
    }
    
    public static Date parseStringToDate(String date)
    {
        Date parsedDate;
        try {
            parsedDate = dateWithYearFormat.parse(date);
        } catch (ParseException e) {
            // An unparseable string yields the current time rather than null, so callers never
            // receive null.
            parsedDate = new Date();
        }
        
        return parsedDate;
    }
    
    public static String getDayOfWeek(Calendar c) {
        // Gives the short weekday name in the locale passed to initLocale, or in the default
        // locale if initLocale never ran.
        return weekdayFormat.format(c.getTime());
    }
}
