/*
 * A progress dialog whose show and dismiss catch any exception and log it instead of throwing, so
 * a failed call from a posted runnable or a task callback does not propagate to the caller. In
 * debug builds each call is also logged.
 */
package jp.quatenex.common.share.twitter;

import android.app.ProgressDialog;
import android.content.Context;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;

public final class SafeProgressDialog extends ProgressDialog {
    static final TagLogger logger = new TagLogger("share-social");

    public SafeProgressDialog(Context context) {
        super(context);
    }

    @Override
    public final void show() {
        try {
            if (DebugConfig.isDebug()) {
                logger.debug("SafeProgressDialog.show");
            }
            super.show();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    @Override
    public final void dismiss() {
        try {
            if (DebugConfig.isDebug()) {
                logger.debug("SafeProgressDialog.dismiss");
            }
            super.dismiss();
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
