/*
 * Reads the bundled open-source license text asset in the background into the activity's
 * licenseText, then shows it in the text view and dismisses the progress indicator. Read failures
 * are logged and reported through showError, which also dismisses the progress indicator. A blank
 * result makes the task fail.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.android.base.util.StringUtils;

final class LicenseReadTask extends AbstractTask {
    final SettingsOpenSourceLicenseActivity activity;
    LicenseReadTask(SettingsOpenSourceLicenseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        InputStream inStream = null;
        try {
            inStream = activity.getAssets().open("cafe_opensource_license_android.txt");
            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking.
            byte[] licenseBytes = new byte[inStream.available()];
            inStream.read(licenseBytes);
            inStream.close();

            // The bytes are decoded with the platform default charset.
            activity.licenseText = new String(licenseBytes);
        } catch (IOException e) {
            CafeLog.error("cafe_opensource_license_android.txt file reading exception.");
            showError(activity, e, "cafe_opensource_license_android.txt file reading IOException.");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException closeException) {
                    showError(activity, closeException, "inStream.close() exception.");
                }
            }
        }

        // After an IOException, licenseText keeps its previous value, so this blank check decides
        // the outcome, not whether an exception happened.
        if (StringUtils.isBlank(activity.licenseText)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onSucceeded() {
        activity.licenseTextView.setText(activity.licenseText);
        super.dismissProgress();
    }

    @Override
    public final void onFailed() {
        CafeLog.error("readLicenseFileAsyncTask is failed.");
        // A fresh Exception is passed because no real one exists here. The showError override
        // below also hides the progress indicator.
        showError(activity, new Exception(), "readLicenseFileAsyncTask is failed.");
    }

    @Override
    public final void showError(Context ctx, Exception e, String log) {
        // Delegating first and then dismissing makes each error report also close the progress
        // indicator.
        super.showError(ctx, e, log);
        super.dismissProgress();
    }

    @Override
    public final void dismissProgress() {
        super.dismissProgress();
    }
}
