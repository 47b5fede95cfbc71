package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.ToastUtils;

/**
 * A long press on a user name copies the shown name to the clipboard and says so in a toast.
 */
public final class LongClickCopier implements View.OnLongClickListener {

    private final Context context;

    private LongClickCopier(Context context) {
        this.context = context;
    }

    public static void installCopyOnLongClick(Context context, TextView view) {
        view.setOnLongClickListener(new LongClickCopier(context));
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setText(((TextView) v).getText());
        ToastUtils.show(R.string.user_name_copied);
        return true;
    }
}
