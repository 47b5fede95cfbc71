package jp.quatenex.cafe.android.api.service.cafe;

import jp.quatenex.cafe.android.api.cafe.CafeApi2;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;

/**
 * The cafe API as the square screens name it. Every call is CafeApi2's, against the same server.
 */
public final class CafeApiImpl extends CafeApi2 {

	/**
	 * Same call as {@link CafeApi2#createHttpContext()}: GET /categories.
	 */
	public final CategoryListModel getCategoryList() {
		return createHttpContext();
	}
}
