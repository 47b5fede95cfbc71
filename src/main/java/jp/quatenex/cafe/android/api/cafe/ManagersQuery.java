/*
 * Builds the managers page query with a fixed fetch size of 50.
 */
package jp.quatenex.cafe.android.api.cafe;

import jp.quatenex.cafe.android.api.http.PathParams;

final class ManagersQuery implements PathParams
{
    final CafeApiClient owner;
    final long cursor;

    ManagersQuery(CafeApiClient owner, long cursor)
    {
        this.owner = owner;
        this.cursor = cursor;
    }

    @Override
    public final String getPath()
    {
        String path = "";
        // Unlike ApprovalHistoriesQuery, any nonzero cursor is sent, negative ones included. Only 0
        // leaves it out.
        if(0L != cursor)
        {
            Object args[] = new Object[2];
            args[0] = Integer.valueOf(50);
            args[1] = Long.toString(cursor);
            // For cursor 12 this gives "?fetchSize=50&cursor=12", and cursor 0 gives
            // "?fetchSize=50".
            path = String.format("?fetchSize=%d&cursor=%s", args);
        } else
        {
            Object sizeOnlyArgs[] = new Object[1];
            sizeOnlyArgs[0] = Integer.valueOf(50);
            path = String.format("?fetchSize=%d", sizeOnlyArgs);
        }
        return path;
    }
}
