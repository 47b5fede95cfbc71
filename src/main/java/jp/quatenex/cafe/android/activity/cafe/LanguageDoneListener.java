/*
 * Done button handler for the language selection screen. In mode 1 it returns the chosen primary
 * language and secondary list to the caller as a RESULT_OK intent and closes; in any other mode it
 * calls updateLanguages on the activity.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

final class LanguageDoneListener implements View.OnClickListener {

	final CafeLanguageSelectActivity activity;
	LanguageDoneListener(CafeLanguageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mode == 1) {

			Intent i = new Intent();
			i.putExtra("primaryLanguageCode", (Parcelable) activity.getFirstLanguageType());
			i.putParcelableArrayListExtra("secondlyLanguageCodes", activity.getSecondLanguageTypes());
			activity.setResult(Activity.RESULT_OK, i);
			activity.finish();

		} else {
			activity.updateLanguages();
		}
	}
}
