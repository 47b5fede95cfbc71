package jp.quatenex.cafe.android.api.cafe;

import java.util.ArrayList;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

final class CombinedCafesQuery implements PathParams
{
    final CafeApi2 owner;

    CombinedCafesQuery(CafeApi2 owner)
    {
        this.owner = owner;
    }

    @Override
    public final String getPath()
    {
        // Starts from an empty list, so any parameters come only from CafeApi2.buildParams.
        ArrayList list = new ArrayList();
        return QueryStringBuilder.build(CafeApi2.addCommonParams(list));
    }
}
