/*
 * The preference is saved whichever button delivered the click, and it stays for later picks
 * through UserPreferences.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.util.UserPreferences;

/**
 * ギャラリー選択で GALLERY を選んだとき: 設定に記録し、操作から開かれたときはそのまま選択画面を開く。
 */
final class GallerySettingListener implements DialogInterface.OnClickListener {
    final WritePostActivity activity;
    private final boolean showPicker;
    private final AttachType attachType;

    GallerySettingListener(WritePostActivity activity, boolean showPicker, AttachType attachType) {
        this.activity = activity;
        this.showPicker = showPicker;
        this.attachType = attachType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserPreferences.setGalleryType(PhotoSource.GALLERY);
        // When showPicker is false, only the preference changes. When it is true,
        // launchMediaPicker opens for the attachType fixed at construction, after the new source
        // is already stored.
        if (showPicker) {
            activity.launchMediaPicker(attachType);
        }
    }
}
