/*
 * Cafe join task that, after the base join success handling, also selects the joined cafe on the
 * select-list activity.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;

import jp.quatenex.cafe.android.api.listloader.CafeJoinTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

final class PublicCafeJoinTask extends CafeJoinTask {

	@Override
	public void onSucceeded() {
		super.onSucceeded();
		activity.selectCafe(cafe);
	}

	public PublicCafeJoinTask(InviteCafeSelectListActivity activity, Context context, CafeItemModel cafe) {
		super(context, cafe);
		this.activity = activity;
		// The cafe is kept here as well because selectCafe needs it after the base handling.
		this.cafe = cafe;
	}

	final InviteCafeSelectListActivity activity;
	CafeItemModel cafe;

}
