/*
 * Builds the feed request's query string: the fixed values commentCount=2, replyCount=2 and
 * likeCount=7, followed by the suffix from FeedPostApi, e.g.
 * "...&likeCount=7&cafeIds=11,12&fetchSize=3".
 */
package jp.quatenex.cafe.android.api.feed;

import jp.quatenex.cafe.android.api.http.PathParams;

final class FeedQuery implements PathParams
{
    final FeedPostApi owner;
    final String suffix;

    FeedQuery(FeedPostApi owner, String suffix)
    {
        this.owner = owner;
        this.suffix = suffix;
    }

    @Override
    public final String getPath()
    {
        return String.format("?&commentCount=%d&replyCount=%d&likeCount=%d", Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(7)) + suffix;
    }
}
