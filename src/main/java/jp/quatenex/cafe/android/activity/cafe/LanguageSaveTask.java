/*
 * Saves the language choices from the selection screen through the settings API, then merges them
 * into the locally stored language list and closes with RESULT_OK. A null API response is a
 * failure that onFailed ignores. An exception is reported and closes the screen without touching
 * the local list.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;

import java.util.ArrayList;

import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

final class LanguageSaveTask extends AbstractTask {

	final CafeLanguageSelectActivity activity;
	LanguageSaveTask(CafeLanguageSelectActivity activity) {
		this.activity = activity;
	}

	LanguageSaveTask(CafeLanguageSelectActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final boolean executeExceptionSafely() {
		CafeUserSettings settings = new CafeUserSettings();
		settings.setName(LoginManager.getToken());
		settings.setPrimaryLanguage(activity.getFirstLanguageType());
		settings.setSecondlyLanguages(activity.getSecondLanguageTypes());

		return new UserSettingsApiImpl().getLanguage(settings) != null;
	}

	@Override
	public final void onSucceeded() {
		// 저장한 언어를 앞에 두고, 기존 목록 중 없는 언어를 뒤에 추가
		ArrayList<CafeLanguageType> savedList = new ArrayList<CafeLanguageType>();
		savedList.add(activity.getFirstLanguageType());
		savedList.addAll(activity.getSecondLanguageTypes());
		// max is fixed to the count of saved languages, so each stored language is checked only
		// against those and not against items appended later in this loop.
		final int max = savedList.size();
		for (CafeLanguageType item : UserPreferences.loadLanguages(activity).getLanguages()) {
			boolean inSave = false;
			for (int i = 0; i < max; i++) {
				// Matching is by code. For example, primary A, secondary [B] and stored [C, A, D]
				// give [A, B, C, D], with the saved languages first.
				if (item.getCode().equals(savedList.get(i).getCode())) {
					inSave = true;
					break;
				}
			}
			if (!inSave) savedList.add(item);
		}

		CafeLanguageListModel model = new CafeLanguageListModel(savedList);
		UserPreferences.saveLanguages(activity, model);

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public final void onFailed() {}

	@Override
	public final void onException(Exception e, String apiName) {
		super.onTaskError(activity,e,apiName);
		activity.finish();
	}
}
