/*
 * Button handler that only opens the notice's link. It neither dismisses the dialog nor marks the
 * notice read.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;
import android.net.Uri;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * 링크 클릭 핸들러.
 */
final class LinkClickListener implements DialogInterface.OnClickListener {
    final PopupNoticeShowingActivity activity;
    private PopupNoticeData data;

    public LinkClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(data.getLink());
        if (uri != null) {
            try {
                // If openUri throws, the activity is asked to show the current notice instead.
                activity.openUri(uri);
            } catch (Exception e) {
                // 링크 실행 중 예외 발생.
                e.printStackTrace();
                activity.showCurrentNotice();
            }
        }
    }
}
