/*
 * Button handler that tries to open the notice's link through the activity and then closes the
 * notice in every case. It marks nothing read and does not check for a next notice.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;
import android.net.Uri;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * 링크 클릭 및 Notice Activity 종료 핸들러.
 */
final class LinkAndFinishClickListener implements DialogInterface.OnClickListener {
    final PopupNoticeShowingActivity activity;
    private PopupNoticeData data;

    public LinkAndFinishClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(data.getLink());
        // Notice에 Link 주소 연결 안된 경우.
        if (uri == null) {
            activity.closeNotice();
        } else {
            // closeNotice runs after openUri succeeds and also in the catch, so a link that fails
            // to open still ends the notice.
            try {
                activity.openUri(uri);
                activity.closeNotice();
            } catch (Exception e) {
                // 링크 실행 중 예외 발생.
                e.printStackTrace();
                activity.closeNotice();
            }
        }
    }
}
