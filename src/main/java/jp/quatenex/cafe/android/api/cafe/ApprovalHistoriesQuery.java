/*
 * Builds the query string for a page of approval histories. fetchSize=50 is always sent, and
 * timestampCursor is added only when the cursor is positive.
 */
package jp.quatenex.cafe.android.api.cafe;

import jp.quatenex.cafe.android.api.http.PathParams;

final class ApprovalHistoriesQuery implements PathParams
{
    final CafeApiClient owner;
    final long timestampCursor;
    final int fetchSize = 50;

    ApprovalHistoriesQuery(CafeApiClient owner, long timestampCursor)
    {
        this.owner = owner;
        this.timestampCursor = timestampCursor;
    }

    @Override
    public final String getPath()
    {
        String path = "";
        // Zero and negative cursors both take the size-only form. For example, 0 or -5 gives
        // "?fetchSize=50".
        if(timestampCursor > 0L)
        {
            Object args[] = new Object[2];
            args[0] = Integer.valueOf(fetchSize);
            args[1] = Long.toString(timestampCursor);
            // For example, timestamp 900 gives "?fetchSize=50&timestampCursor=900".
            path = String.format("?fetchSize=%d&timestampCursor=%s", args);
        } else
        {
            Object sizeOnlyArgs[] = new Object[1];
            sizeOnlyArgs[0] = Integer.valueOf(fetchSize);
            path = String.format("?fetchSize=%d", sizeOnlyArgs);
        }
        return path;
    }
}
