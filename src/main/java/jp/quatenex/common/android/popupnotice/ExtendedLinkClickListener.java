package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;
import android.net.Uri;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * 링크 클릭 후 다음 공지 체크하는 핸들러.
 */
final class ExtendedLinkClickListener extends BaseClickListener {
    final PopupNoticeShowingActivity activity;

    public ExtendedLinkClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        super(activity, data);
        this.activity = activity;
    }
    
    @SuppressWarnings("rawtypes")
    public ExtendedLinkClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data, ArrayList dataList) {
        super(activity, data, dataList);
        this.activity = activity;
    }

    /**
     * BaseClickListener에서 공지 읽음 처리, 다음 공지 체크 처리 한 후에,
     * 링크 Activity 호출.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        Uri uri = Uri.parse(data.getLink());
        // Notice에 Link 주소 연결 안된 경우.
        if (uri == null) {
            activity.showCurrentNotice();
        } else {
            try {
                activity.openUri(uri);
            } catch (Exception e) {
                // 링크 실행 중 예외 발생.
                e.printStackTrace();
                activity.showCurrentNotice();
            }
        }
    }
}
