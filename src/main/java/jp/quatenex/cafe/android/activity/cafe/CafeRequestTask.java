package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ToastUtils;

/**
 * Takes the user given as message (the login user, from CafeProfileActivity.leaveCafe) out of this
 * cafe: isCafeAdmin sends DELETE /cafe/{id}/member/{user}. The task succeeds only when the API
 * returns true.
 */
final class CafeRequestTask extends AbstractTask
{

    public CafeRequestTask(CafeProfileActivity activity, CafeItemModel cafe, String message)
    {
        super();
        this.activity = activity;
        this.cafe = cafe;
        this.message = message;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        return new CafeApiClient().isCafeAdmin(cafe.getId(), message);
    }

    /**
     * On success, shows a done toast and closes the profile screen.
     */
    @Override
    public final void onSucceeded()
    {
        ToastUtils.show(R.string.done);
        activity.finish();
    }

    final CafeProfileActivity activity;
    protected CafeItemModel cafe;
    protected String message;
}
