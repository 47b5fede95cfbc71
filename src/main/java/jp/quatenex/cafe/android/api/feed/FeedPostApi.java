/*
 * Fetches a post feed for a set of cafes from one of three server paths. fetchHot, fetchNew and
 * fetchJoinedNew differ only in the path they hand to fetchPosts. fetchPosts joins the cafe ids
 * into a query suffix and wraps it in a FeedQuery. It then runs the query through an EtagApiClient
 * whose parser maps the payload into a CafeWithPostsList. The headers field is passed to each
 * client as its ETag cache, so the same map object is reused on every call whatever the path.
 */
package jp.quatenex.cafe.android.api.feed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.util.CafeLog;

public final class FeedPostApi extends ApiClient implements PostFeedSource
{

    @Override
    public final CafeWithPostsList fetchHot(List<CafeItemSummary> list)
    {
        return fetchPosts(list, "/hiroba/posts/hot");
    }

    @Override
    public final CafeWithPostsList fetchNew(List<CafeItemSummary> list)
    {
        return fetchPosts(list, "/hiroba/posts/new");
    }

    @Override
    public final CafeWithPostsList fetchJoinedNew(List<CafeItemSummary> list)
    {
        return fetchPosts(list, "/cafe/joined/posts/new");
    }

    private CafeWithPostsList fetchPosts(List<CafeItemSummary> list, String path)
    {
        CafeWithPostsList result;
        // A null or empty list returns null without sending any request, so callers of all three
        // fetch methods must handle a null result.
        if(list != null && !list.isEmpty())
        {
            // A fresh client and parser are built per call; the parser is seeded with an empty
            // CafeWithPostsList, which is the type the result is cast back to.
            EtagApiClient client = new EtagApiClient(new PayloadJacksonParser(new CafeWithPostsList()));
            StringBuilder builder = new StringBuilder();
            builder.append("&cafeIds=");
            // comma-separated list of the cafe ids
            Iterator<CafeItemSummary> iterator = list.iterator();
            // A comma goes only between ids: ids 11, 12, 13 give "&cafeIds=11,12,13", and a single
            // id gives no comma.
            while(iterator.hasNext())
            {
                builder.append(iterator.next().getCafeId());
                if(iterator.hasNext())
                    builder.append(",");
            }
            // For ids 11 and 12 the suffix is "&cafeIds=11,12&fetchSize=3"; FeedQuery puts its own
            // "?"-led parameters in front of it.
            String suffix = builder.append("&fetchSize=3").toString();
            FeedQuery query = new FeedQuery(this, suffix);
            client.setBasePath(path);
            client.setEtagCache(headers);
            result = (CafeWithPostsList)client.execute(query);
        }
        else
        {
            CafeLog.debug("cafeIdList is empty!!");
            result = null;
        }
        return result;
    }

    private HashMap<String, String> headers;
}
