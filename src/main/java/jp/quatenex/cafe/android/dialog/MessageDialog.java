/*
 * A general dialog with an optional title, message and positive and negative buttons, configured
 * from a MessageDialogBuilder. The constructor records which parts are present in a flag, takes
 * its layout from the DialogLayoutSpec built from that flag, then fills views and shows or hides
 * them. Button clicks post messages to MessageDialogHandler, which calls the listener and
 * dismisses.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public final class MessageDialog extends Dialog {

    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence positiveText;
    private final CharSequence negativeText;
    final DialogInterface.OnClickListener positiveListener;
    final DialogInterface.OnClickListener negativeListener;
    private final boolean buttonsStacked;
    final Handler handler;
    private DialogLayoutSpec contentLayout;

    MessageDialog(MessageDialogBuilder builder) {
        super(builder.context, R.style.Theme_CafeDialog);
        handler = new MessageDialogHandler(this);

        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
        buttonsStacked = builder.buttonsStacked;

        // flag groups: 0x00F title, 0x0F0 message, 0xF00 buttons
        int flag = 0;
        if (!TextUtils.isEmpty(title)) {
            flag |= 0x1;
        }
        if (!TextUtils.isEmpty(message)) {
            flag |= 0x10;
        }
        // One non-empty button text is enough to set the button group; a button whose text is
        // empty is hidden later.
        if (!TextUtils.isEmpty(positiveText) || !TextUtils.isEmpty(negativeText)) {
            if (buttonsStacked) {
                flag |= 0x100;
            }
            else {
                flag |= 0x200;
            }
        }

        contentLayout = new DialogLayoutSpec(flag);

        setContentView(contentLayout.layout.layoutResId);
        
        // Touching outside is ignored only when both buttons carry text, so the user must pick
        // one. In every other case an outside touch cancels.
        if (contentLayout.hasFlag(0xF00) && !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }

        if (contentLayout.hasFlag(0x00F)) {
            TextView title = (TextView) findViewById(R.id.titleText);
            if (title != null) {
                title.setText(this.title);
            }
        }

        if (contentLayout.hasFlag(0x0F0)) {
            ((TextView) findViewById(R.id.messageText)).setText(this.message);
        }
        else {
            // With no message, the empty message area is hidden when both the title and the button
            // groups are in use.
            if (TextUtils.isEmpty(message)) {
                if (contentLayout.hasFlag(0x00F) && contentLayout.hasFlag(0xF00)) {
                    ScrollView bg = (ScrollView) findViewById(R.id.messageTextBg);
                    if (bg != null) {
                        bg.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (contentLayout.hasFlag(0xF00)) {
            Button button = (Button) findViewById(R.id.positiveButton);
            if (button != null) {
                if (!TextUtils.isEmpty(positiveText)) {
                    button.setText(positiveText);
                    button.setOnClickListener(new MessageDialogPositiveListener(this));
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
            
            button = (Button) findViewById(R.id.negativeButton);
            if (button != null) {
                if (!TextUtils.isEmpty(negativeText)) {
                    button.setText(negativeText);
                    button.setOnClickListener(new MessageDialogNegativeListener(this));
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }
        
        // The close button appears, with a cancel action, only when there are no buttons;
        // otherwise it is hidden.
        View x = findViewById(R.id.closeBtn);
        if (x != null) {
            if (!contentLayout.hasFlag(0xF00)) {
                x.setOnClickListener(new MessageDialogCloseListener(this));
                x.setVisibility(View.VISIBLE);
            } else {
                x.setVisibility(View.GONE);
            }
        }
    }
}
