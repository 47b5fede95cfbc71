/*
 * Builds the multi-line crash text used as a report's body. formatError appends bracketed sections
 * in a fixed order: package and version, build info, heap sizes, system memory, Dalvik and native
 * memory, recent click events from EventCollector, the exception message, and last the stack
 * trace. Every section writes into the StringWriter's own buffer, so the stack trace printed
 * through a PrintWriter lands after the header lines in one string. getInstance hands out one
 * shared instance.
 */
package jp.quatenex.android.crashreport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.nstat.event.NstatEvent;

public final class DefaultErrorFormatter implements ErrorFormatter {
    protected static final DefaultErrorFormatter INSTANCE = new DefaultErrorFormatter();

    protected DefaultErrorFormatter() {
    }

    public static DefaultErrorFormatter getInstance() {
        return INSTANCE;
    }

    @Override
    public final String formatError(Context context, Throwable tr) {
        StringWriter swriter = new StringWriter();
        StringBuffer sbuf = swriter.getBuffer();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sbuf.append('[').append(packageInfo.packageName).append("] versionName : ").append(packageInfo.versionName)
                .append(", versionCode : ").append(packageInfo.versionCode).append('\n');
        } catch (Exception ex) {
            sbuf.append("[Unknown]\n");
        }

        sbuf.append("[Build] device : ").append(Build.DEVICE)
            .append(", model : ").append(Build.MODEL)
            .append(", version.sdk : ").append(Build.VERSION.SDK).append('\n');

        //  Runtime memory
        Runtime runtime = Runtime.getRuntime();
        // Runtime reports bytes, and dividing by 1024 gives whole kB. For example, 8,388,608 total
        // and 2,097,152 free become 8192 kB and 2048 kB, so used prints as 6144 kB.
        long total = runtime.totalMemory() / 1024L;
        long free = runtime.freeMemory() / 1024L;
        sbuf.append("[Runtime memory] total : ").append(total)
            .append("kB, used : ").append(total - free)
            .append("kB, free : ").append(free)
            .append("kB\n");

        //  MemoryInfo
        try {
            // This block has its own try, so a missing activity service or a null context only
            // leaves out this one line.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);

            sbuf.append("[MemoryInfo] availMem : ").append(memoryInfo.availMem / 1024L)
                .append("kB, lowMemory : ").append(memoryInfo.lowMemory).append('\n');
        } catch (Exception ex) {
        }

        //  Debug.MemoryInfo
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        sbuf.append("[Debug.MemoryInfo] dalvikPss : ").append(memoryInfo.dalvikPss)
            .append("kB, dalvikPrivateDirty : ").append(memoryInfo.dalvikPrivateDirty)
            .append("kB, dalvikSharedDirty : ").append(memoryInfo.dalvikSharedDirty)
            .append("kB, nativePss : ").append(memoryInfo.nativePss)
            .append("kB, nativePrivateDirty : ").append(memoryInfo.nativePrivateDirty)
            .append("kB, nativeSharedDirty : ").append(memoryInfo.nativeSharedDirty)
            .append("kB, otherPss : ").append(memoryInfo.otherPss)
            .append("kB, otherPrivateDirty : ").append(memoryInfo.otherPrivateDirty)
            .append("kB, otherSharedDirty : ").append(memoryInfo.otherSharedDirty)
            .append("kB\n");

        //  Click events
        sbuf.append("[Click] ");
        for (NstatEvent clickEvent : EventCollector.getRecentEvents()) {
            // Each event is written as area.item followed by ", ", so the line keeps a trailing
            // separator; with no events it reads just "[Click] ".
            sbuf.append(clickEvent.areaCode).append('.').append(clickEvent.itemCode).append(", ");
        }
        sbuf.append('\n');

        // If the throwable is non-null but has a null message, the text "null" is appended.
        String message = (tr == null) ? "" : tr.getMessage();
        sbuf.append("[Message] ").append(message).append('\n');

        if (tr != null) {
            tr.printStackTrace(new PrintWriter(swriter));
        }
        return swriter.toString();
    }
}
