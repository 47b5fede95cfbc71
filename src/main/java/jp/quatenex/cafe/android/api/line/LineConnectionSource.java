/*
 * Contract for LINE account linking, implemented by LineConnectionClient: remove or create the
 * link, read the current link, and list LINE friends for a cafe id.
 */
package jp.quatenex.cafe.android.api.line;

import jp.quatenex.cafe.android.api.model.line.LineAuthModel;
import jp.quatenex.cafe.android.api.model.line.LineFriendListModel;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public interface LineConnectionSource
{

    public abstract boolean disconnect();

    public abstract LineAuthModel connect(LineAuth auth);

    public abstract LineAuthModel getConnection();

    public abstract LineFriendListModel getFriends(long cafeId);
}
