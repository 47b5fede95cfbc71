/*
 * Base for login work whose run method executes on a new thread via start. A DialogHelper bound to
 * the task's current activity shows and hides a loading dialog around that work.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.http.SdkLogger;

public abstract class BaseLoginTask implements Runnable {

    /**
     * Volatile because the worker thread reads it while DialogHelper posts work to it.
     */
    protected volatile Activity activity;

    protected final String title;

    protected BaseLoginTask(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public final void start() {
        new Thread(this).start();
    }

    private final DialogHelper dialogHelper = new DialogHelper(this);

    protected final void showLoading() {
        dialogHelper.showLoadingDialog();
    }

    protected final void hideLoading() {
        dialogHelper.dismissLoadingDialog();
    }

    static final SdkLogger LOG = LineSdk.log;

}
