/*
 * Supplies a report that replaces CrashHandler's own; returning null suppresses sending.
 */
package jp.quatenex.android.crashreport;

public interface ReportProvider {
    CrashReport createReport();
}
