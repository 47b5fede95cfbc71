/*
 * Starts one new SenderThread for each report; send returns without waiting for it.
 */
package jp.quatenex.android.crashreport;

public enum ReportSender {
    INSTANCE;

    static void send(CrashReport report) {
        new SenderThread(report).start();
    }
}
