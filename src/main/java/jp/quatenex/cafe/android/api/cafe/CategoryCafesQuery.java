/*
 * Returns the value given at construction as the whole path, so the caller supplies any query
 * string; null stays null.
 */
package jp.quatenex.cafe.android.api.cafe;

import jp.quatenex.cafe.android.api.http.PathParams;

final class CategoryCafesQuery implements PathParams
{
    final CafeApiClient owner;
    final String value;

    CategoryCafesQuery(CafeApiClient owner, String value)
    {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final String getPath()
    {
        return value;
    }
}
