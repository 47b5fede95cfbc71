/*
 * Supplies the query string for the LINE friends request: an id of 0 yields an empty string, and
 * any other id, e.g. 42, yields "?cafeId=42".
 */
package jp.quatenex.cafe.android.api.line;

import jp.quatenex.cafe.android.api.http.PathParams;

final class LineFriendQuery
    implements PathParams
{
    final LineConnectionClient owner;
    final long cafeId;

    LineFriendQuery(LineConnectionClient owner, long cafeId)
    {
        this.owner = owner;
        this.cafeId = cafeId;
    }

    @Override
    public final String getPath()
    {
        return 0L == cafeId ? "" : String.format("?cafeId=" + String.valueOf(cafeId));
    }
}
