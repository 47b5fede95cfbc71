/*
 * The single entered URL is wrapped in a one-element list because addLinkUrls takes many. Body
 * text reaches it through parseTextLinks instead.
 */
package jp.quatenex.cafe.android.activity.post;

import java.util.Arrays;

import jp.quatenex.cafe.android.view.LinkAddDialog;

/**
 * リンク追加ダイアログに入力されたURLをリンクの添付に加える。
 */
final class LinkInputListener implements LinkAddDialog.OnLinkInputListener {
    final WritePostActivity activity;

    LinkInputListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLinkInput(String url) {
        activity.addLinkUrls(Arrays.asList(url), false, true, true);
    }
}
