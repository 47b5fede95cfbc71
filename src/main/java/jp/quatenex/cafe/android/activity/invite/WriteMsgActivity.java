/*
 * Single-field text editor that shows a message, counts its characters against a limit and returns
 * the edited text to the caller under resultMessage with RESULT_OK. The title, button label, hint,
 * title-bar visibility, limit, multiline mode, special-character rule and slide animation all come
 * from intent extras with defaults. The confirm button checks the length and, when special
 * characters are disallowed, separator characters before returning. Leaving by back with a changed
 * text first asks for confirmation.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.UnicodeRanges;

public class WriteMsgActivity extends Activity implements View.OnClickListener {
    protected EditText messageEdit;
    public int maxCount;
    private TextView limitCountView;
    private String originalMessage;
    private Button confirmButton;
    /**
     * A value of 1 makes a blank text count as unmodified in onBackPressed and isModified.
     */
    private int fromType;
    private boolean allowSpecialChar = true;
    protected boolean slideAnimation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cafe_invite_msgedit_page);

        originalMessage = getIntent().getStringExtra("resultMessage");
        if (originalMessage == null) {
            originalMessage = "";
        }
        int titleName = getIntent().getIntExtra("titleName", R.string.invite_msg_title);
        int buttonName = getIntent().getIntExtra("buttonName", R.string.done);
        int hint = getIntent().getIntExtra("hint", R.string.invite_default_msg);
        // Visibility of the title-bar button layout; the default 0 equals View.VISIBLE.
        int visibility = getIntent().getIntExtra("visibility", 0);
        // Local limit, default 150; it is copied into the field that validateInput reads and
        // passed to the text watcher.
        int maxCount = getIntent().getIntExtra("maximumCount", 150);
        slideAnimation = getIntent().getBooleanExtra("configuration", false);
        fromType = getIntent().getIntExtra("from", 0);
        boolean needMultiline = getIntent().getBooleanExtra("needMultiline", false);
        allowSpecialChar = getIntent().getBooleanExtra("isAllowSpecialCharInText", true);
        this.maxCount = maxCount;
        RelativeLayout buttonLayout = (RelativeLayout)findViewById(R.id.title_button_layout);
        buttonLayout.setVisibility(visibility);
        TextView titleText = (TextView)findViewById(R.id.text_title);
        confirmButton = (Button)findViewById(R.id.title_btn_right);
        titleText.setText(getString(titleName));
        confirmButton.setText(getString(buttonName));
        confirmButton.setOnClickListener(this);
        // Starts disabled; in this class only setConfirmEnabled can enable it.
        confirmButton.setEnabled(false);

        limitCountView = (TextView)findViewById(R.id.limit_count);

        messageEdit = (EditText)findViewById(R.id.invite_msgedit);
        messageEdit.setText(originalMessage);
        messageEdit.addTextChangedListener(new CharCountWatcher(this, maxCount));
        if (hint != 0) {
            messageEdit.setHint(hint);
        }
        // Puts the cursor at the end of the prefilled text.
        messageEdit.setSelection(originalMessage.length());
        // Single-line editors install EnterKeyListener on the field; multiline ones leave Enter as
        // it is.
        if (!needMultiline) {
            messageEdit.setOnKeyListener(new EnterKeyListener(this));
        }

        // Initial remaining count, e.g. a limit of 150 and a 20-character prefill show 130.
        updateRemainingCount(maxCount - originalMessage.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * A negative value means the text is over the limit, e.g. 160 characters with a limit of 150
     * show -10 in the negative color.
     */
    public final void updateRemainingCount(int count) {
        limitCountView.setText(String.valueOf(count));
        if (count >= 0) {
            limitCountView.setTextColor(getResources().getColor(R.color.writeform_remained_text_positive));
        } else {
            limitCountView.setTextColor(getResources().getColor(R.color.writeform_remained_text_negative));
        }
    }

    public final void setConfirmEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    public final int getTextLength() {
        return messageEdit.getText().toString().length();
    }

    @Override
    public void onBackPressed() {
        String str = messageEdit.getText().toString();
        if (str == null) {
            str = "";
        }
        // A change counts only if the text differs from the original, except that with fromType 1
        // a whitespace-only text never counts; e.g. original "hi", text "  " and fromType 1 leave
        // without asking.
        boolean modifed = "".equals(str.trim()) && fromType == 1 ? false : true;
        if (str.equals(originalMessage) ? false : modifed) {
            MessageDialogBuilder d = new MessageDialogBuilder(this);
            d.setTitle(R.string.alert_dialog_title_confirm);
            d.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents);
            d.setPositiveButton(R.string.yes, new CloseDialogListener(this));
            d.setNegativeButton(R.string.no, null);
            d.show();
        } else {
            super.onBackPressed();
            if (slideAnimation) {
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        }
    }

    /**
     * Same rule as onBackPressed, but blankness is judged by CafeTextUtils.isBlank instead of
     * trim.
     */
    public final boolean isModified() {
        String str = messageEdit.getText().toString();
        if (str == null) {
            str = "";
        }
        boolean modifed = CafeTextUtils.isBlank(str) && fromType == 1 ? false : true;
        return str.equals(originalMessage) ? false : modifed;
    }

    // OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_btn_right:
            if (validateInput()) {
                returnResult();
            }
            break;
        }
    }

    /**
     * Length is checked first, so an over-limit text shows only the limit dialog. Only when
     * special characters are disallowed does any separator found by UnicodeRanges block the text;
     * otherwise any text within the limit passes.
     */
    protected boolean validateInput() {
        boolean validate = false;
        String text = messageEdit.getText().toString();
        if (text != null && text.length() > maxCount) {
            DialogUtils.showInfoDialog(this, MessageFormat.format(getResources().getString(R.string.exceeded_text_count_limit), maxCount), null);
        } else if (text != null && !allowSpecialChar) {
            List<Integer> unicodes = UnicodeRanges.extractSeparators(text);
            if (unicodes.size() > 0) {
                DialogUtils.showInfoDialog(this, R.string.cannot_input_white_space, null);
            } else {
                validate = true;
            }
        } else {
            validate = true;
        }
        return validate;
    }

    protected void returnResult() {
        Intent intent = new Intent();
        // The text is returned as typed, without trimming.
        intent.putExtra("resultMessage", messageEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every finish, including the one in returnResult, gets the slide-out animation when the
     * configuration extra was true.
     */
    @Override
    public void finish() {
        super.finish();
        if (slideAnimation) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }
}
