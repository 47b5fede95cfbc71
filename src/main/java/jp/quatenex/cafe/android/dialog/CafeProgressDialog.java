/*
 * A full-screen progress dialog whose progress icon and message start hidden; onStart spins
 * whichever of the progress icon or lock icon is visible. The public constructors choose a dimmed
 * theme (the default) or a non-dimmed one.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * シンプルにプログレスを描画するダイアログです。
 */
public class CafeProgressDialog extends Dialog {

    private CafeProgressDialog(Context context, int theme) {
        super(context, theme);

        // The content view must be set before initProgressDialog, which looks its views up with
        // findViewById.
        setContentView(R.layout.common_progress_dialog);

        initProgressDialog();
    }

    private ImageView progressIcon;

    private TextView messageView;

    private ImageView lockIcon;

    /**
     * ダイアログを初期化
     */
    private void initProgressDialog() {
        lockIcon = (ImageView) this.findViewById(R.id.progress_center_locked);
        progressIcon = (ImageView) this.findViewById(R.id.progress);
        messageView = (TextView) this.findViewById(R.id.message);

        // The lock icon keeps whatever visibility the layout gives it.
        progressIcon.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    public CafeProgressDialog(Context context) {
        this(context, true);
    }

    public CafeProgressDialog(Context context, boolean dimmed) {
        this(context, dimmed ? R.style.Theme_CafeDialog : R.style.Theme_CafeDialog_NoDimmed);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Animation rotation = AnimationUtils.loadAnimation(this.getContext(), R.anim.clockwise_rotation);
        // The rotation repeats until the dialog stops; the progress icon wins when both icons are
        // visible.
        rotation.setRepeatCount(Animation.INFINITE);

        if (progressIcon.getVisibility() == View.VISIBLE) {
            progressIcon.startAnimation(rotation);
        } else if (lockIcon.getVisibility() == View.VISIBLE) {
            lockIcon.startAnimation(rotation);
        }
    }
}
