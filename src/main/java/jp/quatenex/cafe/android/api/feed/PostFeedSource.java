/*
 * Contract for the three cafe post feeds, each taking the cafes to include and returning a
 * CafeWithPostsList; FeedPostApi returns null for a null or empty list.
 */
package jp.quatenex.cafe.android.api.feed;

import java.util.List;

import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;

public interface PostFeedSource
{

    public abstract CafeWithPostsList fetchHot(List<CafeItemSummary> list);

    public abstract CafeWithPostsList fetchNew(List<CafeItemSummary> list);

    public abstract CafeWithPostsList fetchJoinedNew(List<CafeItemSummary> list);
}
