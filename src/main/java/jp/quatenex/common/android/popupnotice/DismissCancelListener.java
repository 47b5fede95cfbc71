package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final PopupNoticeShowingActivity activity;

    /**
     * 코드 단순 dismiss 처리를 위한 핸들러 생성자.
     * @param activity 해당 PopupNotice Activity.
     */
    public DismissCancelListener(PopupNoticeShowingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Dialog cancel.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.closeNotice();
    }
}
