/*
 * Posts one CrashReport as a form to the configured crash-report URL on its own thread. The
 * report's fields become eight form parameters. Exceptions from building or posting are logged
 * rather than rethrown, and the client is closed in the finally block.
 */
package jp.quatenex.android.crashreport;

import jp.quatenex.android.common.AppConfig;
import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.Logger;
import jp.quatenex.android.base.http.FormParams;
import jp.quatenex.android.base.http.HttpClient;

final class SenderThread extends Thread {
    private final CrashReport report;

    SenderThread(CrashReport report) {
        this.report = report;
    }

    @Override
    public final void run() {
        Logger.INSTANCE.debug("[SenderThread]");
        Logger.INSTANCE.debug(report);

        HttpClient client = new HttpClient(AppConfig.context, false, true);
        try {
            FormParams entity = new FormParams(8);
            // The server field named instanceId carries the report's projectId.
            entity.add("instanceId", report.projectId);
            entity.add("phase", report.phase.value);
            entity.add("level", report.level.label);
            entity.add("version", report.appVersion);
            entity.add("device", report.device);
            entity.add("model", report.model);
            entity.add("is_oom", report.isOom);
            entity.add("m", report.report);
            client.post(AppConfig.crashReportUrl, entity);
        } catch (Exception e) {
            // In debug builds only the exception's text is logged; otherwise the exception itself
            // is passed to the logger.
            if (DebugConfig.isDebug()) {
                Logger.INSTANCE.error("failed to send a report : " + e);
            } else {
                Logger.INSTANCE.error("failed to send a report.", e);
            }
        } finally {
            client.close();
        }
    }
}
