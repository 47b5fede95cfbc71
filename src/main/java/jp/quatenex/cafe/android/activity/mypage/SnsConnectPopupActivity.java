/*
 * Presents the SNS connect screen of AbstractSnsConnectActivity as a full-window popup with a
 * transparent background. A connection refresh, or a provider becoming connected, shows a "done"
 * dialog whose dismissal is handled by SnsPopupDismissListener. The close button finishes the
 * activity.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.common.share.service.SocialProvider;

public class SnsConnectPopupActivity extends AbstractSnsConnectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so this must
        // run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.screen_sns_popup_page);
    }

    @Override
    public final void refreshConnections() {
        showResultDialog();
    }

    @Override
    public final void updateConnection(SocialProvider provider, SnsInfoModel item, boolean connected) {
        // A disconnect leaves the popup unchanged; only a new connection shows the dialog.
        if (connected) {
            showResultDialog();
        }
    }

    private void showResultDialog() {
        new MessageDialogBuilder(this).setTitle(R.string.information).setMessage(R.string.done)
                .setPositiveButton(R.string.close, null).show().setOnDismissListener(new SnsPopupDismissListener(this));
    }

    public void onClickCloseButton(View v) {
        finish();
    }
}
