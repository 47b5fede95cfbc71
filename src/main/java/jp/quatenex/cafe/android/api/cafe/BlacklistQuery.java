/*
 * Builds the blacklist page query. Both parameters are always sent, so cursor 0 gives
 * "?fetchSize=50&cursor=0".
 */
package jp.quatenex.cafe.android.api.cafe;

import jp.quatenex.cafe.android.api.http.PathParams;

final class BlacklistQuery implements PathParams
{
    final CafeApiClient owner;
    final int fetchSize = 50;
    final long cursor;

    BlacklistQuery(CafeApiClient owner, long cursor)
    {
        this.owner = owner;
        this.cursor = cursor;
    }

    @Override
    public final String getPath()
    {
        return "" + String.format("?fetchSize=%d&cursor=%s", Integer.valueOf(fetchSize), Long.toString(cursor));
    }
}
