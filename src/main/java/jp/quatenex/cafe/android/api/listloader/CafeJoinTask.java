/*
 * Sends a cafe membership request as a background task: executeExceptionSafely passes the cafe
 * item's id and the optional note to CafeApiClient.hasMembership and returns its boolean as the
 * task result, and onSucceeded shows the BecomeCafeMember string before the base class handles
 * success.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * 카페 가입
 *
 */
public class CafeJoinTask extends AbstractTask {

	protected CafeItemModel cafeItem;

	/** 멤버 가입시 메시지 */
	protected String memberNote;

	protected Context context;

	/**
	 * Leaves memberNote null, so the API call receives a null note.
	 */
	public CafeJoinTask(Context context, CafeItemModel cafeItem) {
		this.context = context;
		this.cafeItem = cafeItem;
	}

	public CafeJoinTask(Context context, CafeItemModel cafeItem, String note) {
		this.context = context;
		this.cafeItem = cafeItem;
		this.memberNote = note;
	}

	@Override
	public boolean executeExceptionSafely() {
		CafeApiClient cafeApi = new CafeApiClient();

		return cafeApi.hasMembership(cafeItem.getId(), memberNote);
	}


	@Override
	public void onSucceeded() {
		ErrorDisplay.showMessage(R.string.BecomeCafeMember);
		super.onSucceeded();
	}
	
	/**
	 * Declared final, so subclasses cannot change the error handling; it only passes the call to
	 * the base class.
	 */
	@Override
	public final void onLoadException(Context context, Exception e, String url) {
		super.onLoadException(context, e, url);
		
	}
}
