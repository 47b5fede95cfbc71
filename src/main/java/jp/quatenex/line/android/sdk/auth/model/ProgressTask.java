package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import jp.quatenex.line.android.sdk.auth.resource.StringResources;

/**
 * A login step run as an AsyncTask. With useProgress, a loading dialog shows while it runs (only
 * when the context is an Activity) and closes when onResult is called.
 */
public abstract class ProgressTask extends AsyncTask<Object, Void, Object> {

    protected final Context context;

    private final boolean useProgress;

    private ProgressDialog dialog;

    protected ProgressTask(Context context, boolean useProgress) {
        this.context = context;
        this.useProgress = useProgress;
    }

    @Override
    protected void onPreExecute() {
        if (useProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null,
                    StringResources.getString("linesdk_loading"), true, false);
        }
    }

    /**
     * Subclasses call this first from their own onResult.
     */
    protected void onResult(Boolean result) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window is already gone.
            }
            dialog = null;
        }
    }
}
