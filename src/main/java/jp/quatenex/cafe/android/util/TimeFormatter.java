/*
 * Picks a text by the gap between now and the given time, with cuts at one and two minutes, one
 * and two hours and one day, and looks at calendar dates only past a day; every text comes from
 * string resources through the context kept in the static field.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.quatenex.cafe.R;

/**
 * Turns a time in milliseconds into the short text the lists show beside an item: how long ago it
 * was for the last day, "yesterday", then the date. setAppContext must run before use.
 */
public final class TimeFormatter {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    private static Context appContext;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static String formatRelativeTime(long time) {
        // A time in the future gives a negative delta, so it falls into the first branch.
        long delta = System.currentTimeMillis() - time;
        if (delta < ONE_MINUTE) {
            return appContext.getString(R.string.awhile_ago);
        } else if (delta < 2 * ONE_MINUTE) {
            return appContext.getString(R.string.a_minutes_ago);
        } else if (delta < ONE_HOUR) {
            // Whole minutes, rounded down: a gap of 59 min 59 s gives 59.
            return appContext.getString(R.string.minutes_ago, delta / ONE_MINUTE);
        } else if (delta < 2 * ONE_HOUR) {
            return appContext.getString(R.string.an_hour_ago);
        } else if (delta < ONE_DAY) {
            // Also rounded down: 23 h 50 min gives 23.
            return appContext.getString(R.string.hours_ago, delta / ONE_HOUR);
        }

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Matched on the calendar day, not on the gap: an item 30 hours old from yesterday's date
        // gives "yesterday", while one from the day before gives the date.
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return appContext.getString(R.string.yesterday);
        }
        return dateFormat.format(new Date(time));
    }
}
