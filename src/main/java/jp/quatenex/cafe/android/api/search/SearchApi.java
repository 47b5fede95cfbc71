/*
 * Search operations for cafes, for posts and for the combined hiroba view. In the implementation
 * shown, a cursor argument of 0 asks for the first page, because the cursor parameter is then left
 * out; setHeaders stores a header map.
 */
package jp.quatenex.cafe.android.api.search;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.enums.CafeSortOrder;

public interface SearchApi {

	CafeListModel searchCafe(String param, CafeSortOrder sort);
	CafeListModel searchCafeWithCursor(String param,  long cursor, CafeSortOrder sort);
	SearchPostListModel searchPostsInCafe(long cafeId, String param, long cursor);
	SearchPostListModel searchPosts(String param, long cursor, CafeSortOrder sort);

	void setHeaders(HashMap<String, String> headers);

	NewSearchListModel searchHiroba(String param);
}
