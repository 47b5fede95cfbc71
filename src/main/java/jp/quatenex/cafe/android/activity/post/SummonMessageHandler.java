/*
 * Shows and hides the mention suggestion list in response to message codes. Code 1000 hides the
 * attach and extra button rows, saving whether they were visible, and starts a user search with
 * msg.obj as the keyword. Codes 1001 and 1002 cancel the search, empty and hide the suggestions,
 * and restore any row that was saved as visible. Each saved value goes back to GONE after its
 * restore, which marks it as holding nothing.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SummonMessageHandler extends Handler {
    
    final AbstractWriteActivity activity;
    
    SummonMessageHandler(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    /**
     * 以前のサモンコール時に退避していた{@link AbstractWriteActivity#getAttachButtonsLayout()}と
     * {@link AbstractWriteActivity#getExtraButtonsLayout()}のVisibility値
     * (デフォルトは、{@link View#GONE})
     */
    private int savedAttachVisibility = View.GONE;
    private int savedExtraVisibility = View.GONE;
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        // サモン候補の表示
        case 1000:
            activity.attachButtonsLayout.setVisibility(View.GONE);
            if (activity.getAttachButtonsLayout() != null) {
                // attachButtonLayoutのVisibility値を退避+変更
                if (savedAttachVisibility == View.GONE) {
                    savedAttachVisibility = activity.getAttachButtonsLayout().getVisibility();
                    if (savedAttachVisibility == View.VISIBLE) {
                        activity.getAttachButtonsLayout().setVisibility(View.GONE);
                    }
                }
            }
            
            if (activity.getExtraButtonsLayout() != null) {
                if (savedExtraVisibility == View.GONE) {
                    savedExtraVisibility = activity.getExtraButtonsLayout().getVisibility();
                    if (savedExtraVisibility == View.VISIBLE) {
                        activity.getExtraButtonsLayout().setVisibility(View.GONE);
                    }
                }
            }
            activity.scheduleInitialFocus();
            
            // msg.obj must be a String or null, or this cast throws.
            final String keyword = (String) msg.obj;
            AbstractWriteActivity.startSearchingUserTask(activity, keyword);
            break;

        // サモン候補を閉じる
        case 1001:
            // AsyncTaskキャンセル.
        case 1002:
            // Code 1001 falls through to 1002, so both codes run the same close steps.
            if (activity.summonTask != null) {
                activity.summonTask.cancel(true);
            }
            activity.suggestUserList.getItems().clear();
            activity.summonAdapter.releaseBitmap();
            activity.summonAdapter.clear();
            activity.summonAdapter.notifyDataSetChanged();
            activity.summonListView.setVisibility(View.GONE);
            
            activity.attachButtonsLayout.setVisibility(View.VISIBLE);
            if (activity.getAttachButtonsLayout() != null) {
                // This restore covers only a row saved as VISIBLE. A saved INVISIBLE value is
                // kept, so later shows do not save it again.
                if (savedAttachVisibility == View.VISIBLE) {
                    activity.getAttachButtonsLayout().setVisibility(View.VISIBLE);
                    savedAttachVisibility = View.GONE;
                }
            }
            
            if (activity.getExtraButtonsLayout() != null) {
                if (savedExtraVisibility == View.VISIBLE) {
                    activity.getExtraButtonsLayout().setVisibility(View.VISIBLE);
                    savedExtraVisibility = View.GONE;
                }
            }
            break;
        }
    }
}
