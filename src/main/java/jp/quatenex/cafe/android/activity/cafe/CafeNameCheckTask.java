/*
 * Background task that asks the server whether the name typed in CafeNameWriteActivity is
 * available as a cafe name. When it is, onSucceeded hands the name back to the caller as the
 * resultMessage extra with RESULT_OK and closes the screen. A name that is already taken or uses
 * characters that are not allowed arrives as an HttpStatusException and is shown in an information
 * dialog. Other errors go to the base handler.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeNameCheckTask
    extends AbstractTask {

    final CafeNameWriteActivity activity;
    String name;

    /**
     * The byte argument is ignored; it only selects this package-visible overload.
     */
    CafeNameCheckTask(CafeNameWriteActivity activityValue, String name, byte unused) {
        this(activityValue, name);
    }

    private CafeNameCheckTask(CafeNameWriteActivity activityValue, String name) {
        this.activity = activityValue;
        this.name = name;
    }

    public boolean executeExceptionSafely() {
        // Returns the server's availability answer directly; onFailed is empty, so a false answer
        // closes nothing and shows nothing.
        return new CafeApiClient().isCafeNameAvailable(name);
    }

    /**
     * The result intent carries the exact string that was checked, so the caller receives the name
     * as sent.
     */
    public void onSucceeded() {
        Intent intent = new Intent();
        intent.putExtra("resultMessage", name);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void onFailed() {
    }

    @Override
    public void onError(Context context, Exception e, String urlPath) {
        if (e instanceof HttpStatusException) {
            HttpStatusException se = (HttpStatusException) e;
            // Both name errors show a dialog with a single yes button and no listener, leaving the
            // user on this screen to edit the name.
            if (se.statusCode == ErrorCode.CAFE_NAME_ALREADY_EXIST.getCode()) {
                new MessageDialogBuilder(activity).setTitle(R.string.information)
                    .setMessage(R.string.h2_err_cafe_name_already_exist)
                    .setPositiveButton(R.string.yes, null)
                    .show();
            } else if (se.statusCode == ErrorCode.CAFE_NAME_NOT_ALLOWED_CHARACTER.getCode()) {
                new MessageDialogBuilder(activity).setTitle(R.string.information)
                    .setMessage(R.string.h3_err_cafe_name_not_allowed_character)
                    .setPositiveButton(R.string.yes, null)
                    .show();
            } else {
              super.onError(context, e, urlPath);
            }
        } else {
            super.onError(context, e, urlPath);
        }
    }
}
