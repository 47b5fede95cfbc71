package jp.quatenex.cafe.android.api.cafe;

import java.util.ArrayList;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

final class CombinedCafesQuery implements PathParams
{
    final CafeApiClient owner;

    CombinedCafesQuery(CafeApiClient owner)
    {
        this.owner = owner;
    }

    @Override
    public final String getPath()
    {
        // Starts from an empty list, so any parameters come only from CafeApiClient.buildParams.
        ArrayList list = new ArrayList();
        return QueryStringBuilder.build(CafeApiClient.addCommonParams(list));
    }
}
