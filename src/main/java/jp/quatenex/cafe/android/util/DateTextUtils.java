package jp.quatenex.cafe.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTextUtils {

    private DateTextUtils() {
    }

    /**
     * A time in milliseconds as a date, e.g. "2013.04.01".
     */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }
}
