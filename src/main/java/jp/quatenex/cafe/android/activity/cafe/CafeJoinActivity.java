/*
 * Join-request screen for one cafe. onCreate reads the welcome message, cafe id, name and colour
 * from the intent and paints the name bar; onResume either hides the welcome section or posts
 * CafeJoinTextRunnable 100 ms later. The applicant's message is edited in WriteMsgActivity, held
 * in applierMessage across state saving, and sent with the cafe id by CafeJoinTask.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.FoldTextView;

public class CafeJoinActivity extends BaseActivity {

    String welcomeMessage;

    FoldTextView welcomeMessageView;

    /**
     * -1 when the launching intent has no "cafeId".
     */
    private long cafeId = 0;

    /**
     * Starts empty and is handed back to the editor each time, so editing resumes from the last
     * accepted text.
     */
    private String applierMessage = "";

    private TextView applierMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_cafe_join);

        welcomeMessage = getIntent().getStringExtra("welcomeMessage");
        cafeId = getIntent().getLongExtra("cafeId", -1);
        String cafeName = getIntent().getStringExtra("cafeName");
        // A missing colour passes -1 to GraphicUtils.getCafeTitleBarId.
        int cafeColor = getIntent().getIntExtra("cafeColor", -1);

        applierMessageView = (TextView) findViewById(R.id.applier_message);

        welcomeMessageView = (FoldTextView) findViewById(R.id.welcome_message);

        View v = findViewById(R.id.cafeProfileCafeNameLayout);
        // Without the name bar in the layout, colour and name are skipped.
        if (v != null) {
            v.setBackgroundResource(GraphicUtils.getCafeTitleBarId(cafeColor));
            TextView tx = (TextView) v.findViewById(R.id.cafe_name);
            tx.setText(cafeName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final TextView tx = (TextView) findViewById(R.id.welcome_message_title);
        // Checked on every resume; an empty message hides both the title and the body.
        if (CafeTextUtils.isEmpty(welcomeMessage)) {
            tx.setVisibility(View.GONE);
            welcomeMessageView.setVisibility(View.GONE);

        } else {
            // The Handler is created on the main thread, so the runnable runs there 100 ms later.
            new Handler().postDelayed(new CafeJoinTextRunnable(this), 100);
        }
    }

    public void onClickApplierMessage(View v) {
        Intent intent = new Intent(this, WriteMsgActivity.class);
        intent.putExtra("titleName", R.string.join_applier_message);
        intent.putExtra("buttonName", R.string.done);
        intent.putExtra("hint", 0);
        intent.putExtra("visibility", 0);
        // Up to 1000 characters, multi-line, with the result returned under request code 1201.
        intent.putExtra("maximumCount", 1000);
        intent.putExtra("resultMessage", applierMessage);
        intent.putExtra("from", 1);
        intent.putExtra("needMultiline", true);
        startActivityForResult(intent, 1201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the message; a cancel keeps the previous text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

            case 1201:
                applierMessage = data.getStringExtra("resultMessage");
                applierMessageView.setText(applierMessage);
                break;
            }
        }
    }

    public void onClickJoinButton(View v) {
        // Sends whatever message is held at tap time, empty if none was written.
        new AsyncJob(this, new CafeJoinTask(this, cafeId, applierMessage), true).execute();
    }

    /** Save a status where user is leaving. */
    @Override
    protected final void onSaveState(Bundle outState) {
        // The key is shared with onRestoreState, which also puts the text back in the view because
        // onCreate leaves it blank.
        outState.putString("CafeJoinActivity.requestMessage", applierMessage);
        super.onSaveState(outState);
    }

    /** Recover saved state. */
    @Override
    protected final void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        applierMessage = state.getString("CafeJoinActivity.requestMessage");
        applierMessageView.setText(applierMessage);
    }

}
