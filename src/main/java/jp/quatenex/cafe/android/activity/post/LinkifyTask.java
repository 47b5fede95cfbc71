/*
 * Finds links in a text off the UI thread and, if any are found, passes them to the activity's
 * addLinkUrls, always inserting first and never replacing existing links.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.AsyncTask;
import android.text.SpannableString;

import java.util.List;

import jp.quatenex.cafe.android.util.CafeTextLinkify;

final class LinkifyTask extends AsyncTask<SpannableString, Void, Boolean> {

	final WritePostActivity activity;
	final boolean insertFirst;
	final boolean replaceExisting;
	final boolean notifyUser;
	List<String> links;

	@Override
	protected final Boolean doInBackground(SpannableString... params) {
		// Only the first argument is scanned, so execute must be given at least one string.
		links = CafeTextLinkify.findLinks(params[0]);
		return links != null && !links.isEmpty();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Results that arrive after the activity has started finishing are dropped.
		if (activity.isFinishing())
			return;

		if (result != null && result.booleanValue())
			activity.addLinkUrls(links, insertFirst, replaceExisting, notifyUser);
	}

	public LinkifyTask(WritePostActivity activity, boolean notifyUser) {
		super();
		insertFirst = true;
		replaceExisting = false;
		this.activity = activity;
		this.notifyUser = notifyUser;
	}

}
