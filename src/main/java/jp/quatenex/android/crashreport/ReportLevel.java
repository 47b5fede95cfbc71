/*
 * Report severities; label is the lowercase name, such as "warn", that is sent with reports.
 */
package jp.quatenex.android.crashreport;

import java.util.Locale;

public enum ReportLevel {
    WARN, ERROR;

    public final String label;

    private ReportLevel() {
        this.label = name().toLowerCase(Locale.ENGLISH);
    }
}
