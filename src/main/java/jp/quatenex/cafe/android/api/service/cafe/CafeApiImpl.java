package jp.quatenex.cafe.android.api.service.cafe;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;

/**
 * The cafe API as the square screens name it. Every call is CafeApiClient's, against the same server.
 */
public final class CafeApiImpl extends CafeApiClient {

	/**
	 * Same call as {@link CafeApiClient#createHttpContext()}: GET /categories.
	 */
	public final CategoryListModel getCategoryList() {
		return createHttpContext();
	}
}
