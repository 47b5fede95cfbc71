/*
 * Builds the cafe-member page query from the caller's fetch size and cursor, which are always
 * sent. It adds inviteCafeId when that id is nonzero and sort when it is non-empty.
 */
package jp.quatenex.cafe.android.api.cafe;

import android.text.TextUtils;

import jp.quatenex.cafe.android.api.http.PathParams;

final class CafeMembersQuery
    implements PathParams
{
    final CafeApiClient owner;
    final int fetchSize;
    final long cursor;
    final long inviteCafeId;
    final String sort;

    CafeMembersQuery(CafeApiClient owner, int fetchSize, long cursor, long inviteCafeId, String sort)
    {
        this.owner = owner;
        this.fetchSize = fetchSize;
        this.cursor = cursor;
        this.inviteCafeId = inviteCafeId;
        this.sort = sort;
    }

    @Override
    public final String getPath()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("?fetchSize=%d&cursor=%s", new Object[] {
            Integer.valueOf(fetchSize), Long.toString(cursor)
        }));
        // A nonzero id of either sign is appended; 0 means no invite cafe.
        if(0L != inviteCafeId)
            builder.append(String.format("&inviteCafeId=%s", new Object[] {
                Long.toString(inviteCafeId)
            }));
        // For example, fetchSize 20, cursor 0, inviteCafeId 7 and sort "name" give
        // "?fetchSize=20&cursor=0&inviteCafeId=7&sort=name".
        if(!TextUtils.isEmpty(sort))
            builder.append(String.format("&sort=%s", new Object[] {
                sort
            }));
        return builder.toString();
    }
}
