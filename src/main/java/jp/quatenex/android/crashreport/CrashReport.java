/*
 * Holds one crash report's data. The constructor fills in defaults for missing arguments and
 * records the app version, device and model when the report is created. SenderThread reads the
 * package-private fields to build its form, and toString renders them for logging.
 */
package jp.quatenex.android.crashreport;

import android.content.Context;
import android.os.Build;

import jp.quatenex.android.base.util.BuildPhase;

public final class CrashReport {
    final String projectId;
    final BuildPhase phase;
    final ReportLevel level;
    final String appVersion;
    final String device;
    final String model;
    final Throwable error;
    final String isOom;

    final String report;

    public CrashReport(String projectId, BuildPhase phase, ReportLevel level, String report,
            Throwable error, Context context) {
        this.projectId = (projectId == null) ? "app-report" : projectId;
        // Null and RELEASE both map to RELEASE, and every other phase collapses to BETA.
        this.phase = (phase == null || phase == BuildPhase.RELEASE) ? BuildPhase.RELEASE : BuildPhase.BETA;
        this.level = (level == null) ? ReportLevel.WARN : level;
        this.report = (report == null) ? "" : report;
        this.error = error;

        this.appVersion = getAppVersion(context);
        this.device = Build.DEVICE;
        this.model = Build.MODEL;
        // Stored as a "y" or "n" flag because it is sent as a form value.
        this.isOom = (error instanceof OutOfMemoryError) ? "y" : "n";
    }

    @Override
    public final String toString() {
        return CrashReport.class.getSimpleName() + "{\n"
            + "projectId=" + projectId
            + ",phase=" + phase.name()
            + ",level=" + level.name()
            + ",version=" + appVersion
            + ",device=" + device
            + ",model=" + model
            + ",isOOM=" + isOom
            + ",error=" + error
            + ",\nreport=" + report + "\n}";
    }

    /**
     * Returns "" for a null context or when the package lookup throws; the exception is swallowed
     * so that building a report during a crash cannot fail here.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            appVersion = (context == null) ? "" :
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        return appVersion;
    }
}
