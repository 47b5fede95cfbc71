/*
 * Base for cafe profile screens that holds the shown cafe, its id, a progress dialog and a shared
 * bean container, and leaves loading the profile content to subclasses through loadProfileContent.
 * loadData only dismisses the progress dialog when one exists. Tapping the attached image opens
 * the image viewer for the cafe, and refresh is final and passes straight to the parent's refresh.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Dialog;
import android.view.View;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.RefreshableScreen;

public abstract class AbstractCafeProfileActivity extends BaseActivity implements RefreshableScreen{

    protected Dialog progressDialog;

    protected CafeItemModel cafe;

    protected long cafeId;

    protected BeanContainer imageLoader = BeanContainerImpl.getInstance();

    protected abstract void loadProfileContent();

    protected final void loadData() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing until a cafe is set and its profile image oid is non-empty, so a cafe with no
     * image opens no viewer.
     */
    public void onClickAttachedImageView(View view) {
        if(cafe != null) {
            String imageOid = cafe.getProfileImage();
            if(CafeTextUtils.isEmpty(imageOid) == false) {
                startActivity(PostDetailImageEndActivity.createIntentForCafeItem(this, cafe));
            }
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
    }
}
