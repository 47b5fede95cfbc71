/*
 * Installs a process-wide uncaught-exception handler that turns each crash into a report and hands
 * it off for sending. install wraps whatever default handler already exists. On a crash,
 * uncaughtException formats the error and builds a CrashReport, or takes one from a provider. It
 * then starts the send and passes the exception on to the wrapped handler.
 */
package jp.quatenex.android.crashreport;

import android.content.Context;

import jp.quatenex.android.base.util.Logger;
import jp.quatenex.android.base.util.BuildPhase;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * エラー文字列の生成に使用する。
     */
    private final ErrorFormatter formatter;
    private final String projectId;
    private final BuildPhase phase;
    private volatile ReportProvider reportProvider;

    private CrashHandler(Context context, String projectId, BuildPhase phase, Thread.UncaughtExceptionHandler defaultHandler) {
        // Only the application context is kept, because this handler lives as long as the process
        // and must not hold on to the Activity or Service that called install.
        this.context = context.getApplicationContext();
        this.projectId = projectId;
        this.phase = phase;
        this.defaultHandler = defaultHandler;
        this.formatter = DefaultErrorFormatter.getInstance();
    }

    public static void install(Context context, String projectId, BuildPhase phase) {
        Thread.UncaughtExceptionHandler defaultHandler;
        synchronized(CrashHandler.class) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Chaining to an earlier CrashHandler would send every crash twice, so the handler it chained to is used instead.
        if (defaultHandler instanceof CrashHandler) {
            defaultHandler = ((CrashHandler) defaultHandler).defaultHandler;
        }
        CrashHandler handler = new CrashHandler(context, projectId, phase, defaultHandler);
        try {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        } catch (Exception e) {
            Logger.INSTANCE.error("setup failded", e);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable tr) {
        // The volatile field is read once, so the null check and the call below see the same
        // provider.
        ReportProvider reportProvider = this.reportProvider;

        String errorStr = formatter.formatError(context, tr);
        CrashReport report = new CrashReport(projectId, phase, ReportLevel.WARN, errorStr, tr, context);
        if (reportProvider != null) {
            report = reportProvider.createReport();
        }

        if (report != null) {
            ReportSender.send(report);
        }

        // This runs last so the report is handed off before the earlier handler takes over.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, tr);
        }
    }
}
