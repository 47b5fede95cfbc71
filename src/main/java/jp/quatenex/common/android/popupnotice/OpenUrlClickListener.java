/*
 * Dismisses the dialog, marks the notice and any grouped notices read, then has the activity show
 * the current notice. Unlike BaseClickListener, it passes -1.0F as the display interval for every
 * notice instead of each notice's own value.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

/**
 * 공지 읽음 처리 핸들러.
 */
final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final PopupNoticeShowingActivity activity;
    private PopupNoticeData data;
    private ArrayList<PopupNoticeData> dataList;

    public OpenUrlClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        this.activity = activity;
        this.data = data;
    }
    
    /**
     * The raw list's elements must be PopupNoticeData, or the get in onClick throws
     * ClassCastException.
     */
    @SuppressWarnings("rawtypes")
    public OpenUrlClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data, ArrayList dataList) {
        this.activity = activity;
        this.data = data;
        this.dataList = dataList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 읽음.
        PopupNoticeUtil.markNoticeRead(activity, data.getSeq(), -1.0F);
        // 그룹 공지 읽음.
        if (dataList != null) {
            // Without the three-argument constructor dataList is null, and only data is marked
            // read.
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                PopupNoticeData subdata = dataList.get(i);
                PopupNoticeUtil.markNoticeRead(activity, subdata.getSeq(), -1.0F);
            }
        }
        // 처리할 공지 체크.
        activity.showCurrentNotice();
    }
}
