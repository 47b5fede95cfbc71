/*
 * Runs when a notice dialog is cancelled. It marks the notice and any grouped notices as read with
 * their own display intervals, then has the activity show the current notice. It does not dismiss
 * the dialog, because cancelling a dialog already closes it.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

/**
 * 공지 취소 핸들러. Dialog가 열린 후 취소되면 호출.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final PopupNoticeShowingActivity activity;
    // 데이터.
    private PopupNoticeData data;
    private ArrayList<PopupNoticeData> dataList;

    public CancelListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        this.activity = activity;
        this.data = data;
    }
    
    /**
     * The raw list's elements must be PopupNoticeData, or the get in onCancel throws
     * ClassCastException.
     */
    @SuppressWarnings("rawtypes")
    public CancelListener(PopupNoticeShowingActivity activity, PopupNoticeData data, ArrayList dataList) {
        this.activity = activity;
        this.data = data;
        this.dataList = dataList;
    }

    /**
     * Dialog cancel.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // 이 공지 읽음.
        PopupNoticeUtil.markNoticeRead(activity, data.getSeq(), data.getDisplayInterval());
        // 그룹 공지 읽음.
        if (dataList != null) {
            // With the two-argument constructor dataList stays null, and only data is marked read.
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                PopupNoticeData subdata = dataList.get(i);
                PopupNoticeUtil.markNoticeRead(activity, subdata.getSeq(), subdata.getDisplayInterval());
            }
        }
        // 다음 공지 체크.
        activity.showCurrentNotice();
    }
}
