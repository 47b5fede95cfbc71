/*
 * Summarises a finished NetworkTestResult. The constructor picks one of two detail messages from
 * the result's status and decides whether the report button is offered. Taps go either to the help
 * screen or to sending the result by mail.
 */
package jp.quatenex.common.android.safefilter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.safefilter.model.NetworkStatus;
import jp.quatenex.common.android.safefilter.model.NetworkTestResult;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

/**
 * ネットワーク疎通テスト結果ダイアログ
 * 
 */
public final class NetworkTestResultDialog extends Dialog implements View.OnClickListener {

    TextView detailText;
    Button sendButton;
    View sendDivider;
    
    Activity ownerActivity;
    NetworkTestResult result;
    
    /**
     * コンストラクタ
     * @param ownerActivity 起動元のActivity
     * @param result 疎通テスト結果
     */
    public NetworkTestResultDialog(Activity ownerActivity, NetworkTestResult result) {
        super(ownerActivity, R.style.Theme_CafeDialog);
        this.ownerActivity = ownerActivity;
        this.result = result;
        
        setContentView(R.layout.dialog_network_test_result);
        
        // These lookups only work after setContentView above.
        detailText = (TextView) findViewById(R.id.resultDetail);
        sendButton = (Button) findViewById(R.id.sendResultButton);
        sendDivider = (View) findViewById(R.id.sendResultButtonDivider);
        
        sendButton.setOnClickListener(this);
        findViewById(R.id.helpButton).setOnClickListener(this);
        
        NetworkStatus status = result.getStatus();
        int messageId;
        // Only NETWORK_NG hides the send button and its divider with GONE, so they take no space;
        // every other status shows both and uses message 02.
        switch (status) {
        case NETWORK_NG:
            messageId = R.string.network_test_result_detail_01;
            sendButton.setVisibility(View.GONE);
            sendDivider.setVisibility(View.GONE);
            break;
        default:
            sendButton.setVisibility(View.VISIBLE);
            sendDivider.setVisibility(View.VISIBLE);
            messageId = R.string.network_test_result_detail_02;
            break;
        }
        
        detailText.setText(messageId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so dispatch goes by view id.
        switch (v.getId()) {
        case R.id.helpButton:
            NetworkTestUi.showHelp(getContext());
            break;
        case R.id.sendResultButton:
            // The dialog is closed before the result is handed to sendReportEmail.
            dismiss();
            NetworkTestUi.sendReportEmail(getContext(), result);
            break;
        }
    }
    
}
