/*
 * Dialog button handler that logs a pst_fot report event and runs a PostDetailDeleteTask for the
 * parent's activity through AsyncJob. It uses the two-argument constructor, unlike the delete
 * paths, which pass true.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class ReportClickListener implements DialogInterface.OnClickListener {
    final PostMenuClickListener parent;

    ReportClickListener(final PostMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        NstatTracker.trackEvent("pst_fot", "report");
        new AsyncJob(parent.activity, new PostDetailDeleteTask(parent.activity)).execute();
    }
}
