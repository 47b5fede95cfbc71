/*
 * Shows a dialog with eight network check rows, each a layout holding a check button and a status
 * text, and keeps all outcomes in one NetworkTestResult. A tap on a row's button runs that row's
 * check. Connection and network type are read at once on the UI thread and redrawn straight away.
 * The six probe rows start a NetworkCheckTask, which writes into the matching ProbeResult and then
 * calls showResult. showResult redraws every row from the result object, so it can follow any
 * single change, and the completion button hands the same object to NetworkTestResultDialog.
 */
package jp.quatenex.common.android.safefilter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.safefilter.model.LinkState;
import jp.quatenex.common.android.safefilter.model.NetworkTestResult;
import jp.quatenex.common.android.safefilter.model.NetworkType;
import jp.quatenex.common.android.safefilter.model.ProbeResult;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

/**
 * ネットワーク疎通テストの画面
 * 結果はNetworkTestResultDialogに渡す
 *
 */
public final class NetworkTestDialog extends Dialog implements View.OnClickListener {

    /**
     * Each id names a row layout that must contain views with ids checkButton and statusText,
     * because findCheckButton and findStatusText look them up inside it; the same id becomes the
     * button's tag that onClick switches on.
     */
    private static final int[] layoutIds = new int[] {
        R.id.connectionLayout,
        R.id.networkTypeLayout,
        R.id.googleLayout,
        R.id.naverLayout,
        R.id.test1Layout,
        R.id.test2Layout,
        R.id.test3Layout,
        R.id.test4Layout
    };
    
    /**
     * Package-visible so NetworkCheckTask can pass it back to showResult after writing a probe
     * outcome into it.
     */
    NetworkTestResult result;
    private Activity ownerActivity;
    
    /**
     * コンストラクタ
     * @param ownerActivity 起動元のActivity
     */
    public NetworkTestDialog(Activity ownerActivity) {
        super(ownerActivity, R.style.Theme_CafeDialog);
        this.ownerActivity = ownerActivity;
        // initViews runs from the constructor, so the views and the result object exist before the
        // dialog is shown.
        initViews(ownerActivity);
    }
    
    /**
     * ボタンの初期化
     * @param activity
     */
    private void initViews(Activity activity) {
        // Must come before the lookups below; Dialog.findViewById returns null until a content
        // view is set, and the chained findViewById would then throw.
        setContentView(R.layout.dialog_network_test);
        
        for (int i: layoutIds) {
            Button button = findCheckButton(i);
            // The row id stored as the tag lets one listener serve all eight buttons; onClick
            // unboxes it as an Integer.
            button.setTag(i);
            button.setOnClickListener(this);
        }
        
        View closeButton = findViewById(R.id.completeButton);
        closeButton.setOnClickListener(new CompleteClickListener(this));
        
        // The result is keyed by the owner activity's class name, and the first showResult draws
        // the starting state of every row.
        result = new NetworkTestResult(activity.getClass().getName());
        showResult(result);
    }
    
    /**
     * 画面に結果を表示する
     * @param result
     */
    void showResult(NetworkTestResult result) {
        showItemResult(R.id.connectionLayout, result.getLinkState());
        
        NetworkType networkType = result.getNetworkType();
        Button button = findCheckButton(R.id.networkTypeLayout);
        TextView statusText = findStatusText(R.id.networkTypeLayout);
        // A NetworkType other than these four leaves the row as it was; NONE counts as a failure.
        if (NetworkType.UNKNOWN == networkType) {
            showUnknown(R.id.networkTypeLayout);
        } else if (NetworkType.NONE == networkType) {
            showNg(R.id.networkTypeLayout);
        } else if (NetworkType.WIFI == networkType) {
            statusText.setText("WIFI");
            statusText.setTextColor(getContext().getResources().getColor(R.color.network_test_status_ok));
            button.setText(R.string.done);
            button.setSelected(true);
        } else if (NetworkType.MOBILE == networkType) {
            // MOBILE is shown as the literal text "3G", with the same OK colour and button state
            // as WIFI.
            statusText.setText("3G");
            statusText.setTextColor(getContext().getResources().getColor(R.color.network_test_status_ok));
            button.setText(R.string.done);
            button.setSelected(true);
        }
        
        showItemResult(R.id.googleLayout, result.getGoogleProbe().state);
        showItemResult(R.id.naverLayout, result.getNaverProbe().state);
        showItemResult(R.id.test1Layout, result.getCafe1Probe().state);
        showItemResult(R.id.test2Layout, result.getCafe2Probe().state);
        showItemResult(R.id.test3Layout, result.getPick1Probe().state);
        showItemResult(R.id.test4Layout, result.getPick2Probe().state);
    }
    
    private Button findCheckButton(int id) {
        return (Button) findViewById(id).findViewById(R.id.checkButton);
    }
    
    private TextView findStatusText(int id) {
        return (TextView) findViewById(id).findViewById(R.id.statusText);
    }
    
    /**
     * A null or unlisted state leaves the row unchanged. OK and NG both set the button to "done"
     * and selected, and only UNKNOWN restores the "check" label and unselected state.
     */
    private void showItemResult(int id, LinkState linkState) {
        if (LinkState.UNKNOWN == linkState) {
            showUnknown(id);
        } else if (LinkState.OK == linkState) {
            Button netButton = findCheckButton(id);
            TextView statusText = findStatusText(id);
            statusText.setText(R.string.network_test_result_ok);
            statusText.setTextColor(getContext().getResources().getColor(R.color.network_test_status_ok));
            netButton.setText(R.string.done);
            netButton.setSelected(true);
        } else if (LinkState.NG == linkState) {
            showNg(id);
        }
    }
    
    private void showUnknown(int id) {
        Button netButton = findCheckButton(id);
        TextView statusText = findStatusText(id);
        statusText.setText(R.string.network_test_result_unknown);
        statusText.setTextColor(getContext().getResources().getColor(R.color.network_test_status_unknown));
        netButton.setText(R.string.network_test_check);
        netButton.setSelected(false);
    }
    
    private void showNg(int id) {
        Button netButton = findCheckButton(id);
        TextView statusText = findStatusText(id);
        statusText.setText(R.string.network_test_result_ng);
        statusText.setTextColor(getContext().getResources().getColor(R.color.network_test_status_ng));
        netButton.setText(R.string.done);
        netButton.setSelected(true);
    }
    
    /**
     * 完了ボタンの押下
     */
    public final void showResultDialog() {
        // Nothing happens unless checkAllItems returns true; this dialog is dismissed, then the
        // result dialog is built on the owner activity with the same result object.
        if (NetworkTestUi.checkAllItems(getContext(), result)) {
            dismiss();
            new NetworkTestResultDialog(ownerActivity, result).show();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        // Only the row buttons register this listener, and each carries an Integer tag from
        // initViews; a view without one would fail on the cast or unboxing.
        switch ((Integer) v.getTag()) {
        case R.id.connectionLayout:
            // Connection and network type are read synchronously here, so the redraw follows
            // immediately.
            result.setLinkState(NetworkTestUi.checkLinkState(getContext()));
            showResult(result);
            break;
        case R.id.networkTypeLayout:
            result.setNetworkType(NetworkTestUi.getNetworkType(getContext()));
            showResult(result);
            break;
        // Probe rows run asynchronously; their redraw happens later in
        // NetworkCheckTask.onCheckResult.
        case R.id.googleLayout:
            startCheck(result.getGoogleProbe());
            break;
        case R.id.naverLayout:
            startCheck(result.getNaverProbe());
            break;
        case R.id.test1Layout:
            startCheck(result.getCafe1Probe());
            break;
        case R.id.test2Layout:
            // Rows test2 and test4 use the JSON variant, unlike the other probe rows.
            startCheckWithJson(result.getCafe2Probe());
            break;
        case R.id.test3Layout:
            startCheck(result.getPick1Probe());
            break;
        case R.id.test4Layout:
            startCheckWithJson(result.getPick2Probe());
            break;
        }
    }
    
    private void startCheck(ProbeResult item) {
        // A new task is created on every tap because an AsyncTask instance can execute only once;
        // this constructor allows redirects, so the final response is judged.
        NetworkCheckTask task = new NetworkCheckTask(this, getContext(), item);
        task.execute();
    }
    
    private void startCheckWithJson(ProbeResult item) {
        // Passing false turns redirects off, so a redirect response fails the status check; on a
        // 200 the body must also parse as a JSONObject.
        NetworkCheckTask task = new NetworkCheckTask(this, getContext(), false, item);
        task.enableJsonCheck().execute();
    }
}
