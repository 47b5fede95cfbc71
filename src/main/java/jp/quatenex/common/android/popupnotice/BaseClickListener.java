/*
 * Dismisses the dialog, marks the notice and any grouped notices as read, then asks the activity
 * to show whatever notice is now current. data must not be null, because onClick calls
 * data.getSeq() without a check. Subclasses can call super.onClick and then act on data once the
 * read marks are stored.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

/**
 * 공지 읽음 처리 후 처리할 공지를 체크하는 기본 핸들러.
 */
class BaseClickListener implements DialogInterface.OnClickListener {
    final PopupNoticeShowingActivity activity;
    // 이 Dialog에서 보여줄 공지 데이터.
    protected PopupNoticeData data;
    protected ArrayList<PopupNoticeData> dataList;

    public BaseClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data) {
        this.activity = activity;
        this.data = data;
    }
    
    /**
     * The list is taken raw, so each element must be a PopupNoticeData, or the get in onClick
     * throws ClassCastException.
     */
    @SuppressWarnings("rawtypes")
    public BaseClickListener(PopupNoticeShowingActivity activity, PopupNoticeData data, ArrayList dataList) {
        this.activity = activity;
        this.data = data;
        this.dataList = dataList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 읽음.
        PopupNoticeUtil.markNoticeRead(activity, data.getSeq(), data.getDisplayInterval());
        // 그룹 공지 읽음.
        if (dataList != null) {
            // data is marked first, then each grouped notice in list order, each with its own seq
            // and display interval.
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                PopupNoticeData subdata = dataList.get(i);
                PopupNoticeUtil.markNoticeRead(activity, subdata.getSeq(), subdata.getDisplayInterval());
            }
        }
        // 처리할 공지 체크.
        activity.showCurrentNotice();
    }
}
