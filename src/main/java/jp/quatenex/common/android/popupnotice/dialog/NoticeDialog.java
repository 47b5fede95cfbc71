/*
 * Builds a custom notice dialog in code instead of the platform alert layout, and implements
 * DialogHost so it can be driven like AlertDialogHost. The constructor stacks a header, a divider,
 * a message and a button row inside a dark card, wraps that in a RotatedLayout for the requested
 * rotation, and sets it as the content of an untitled Dialog. Header, divider and button row start
 * hidden; the setters fill in text, attach click bridges and reveal the parts that were given
 * content. The Dialog is created in the constructor, so setters act on existing views whenever
 * they are called.
 */
package jp.quatenex.common.android.popupnotice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.popupnotice.resources.NoticeResources;

public final class NoticeDialog implements DialogHost {
    /**
     * Package-private so ButtonClickListener can hand this dialog to the client's listener as the
     * DialogInterface argument.
     */
    Dialog dialog;

    private Button firstButton, secondButton, thirdButton;
    private LinearLayout headerLayout, dividerView, buttonLayout;
    private TextView titleView, messageView;
    private LinearLayout contentLayout;

    public NoticeDialog(final Context context, final int orientation) {
        final float scale = context.getResources().getDisplayMetrics().density;
        { // header layout
            headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Sizes are written in dp and converted to pixels with the display density, adding 0.5
            // to round; for example 13 dp at density 1.5 gives (int)(19.5 + 0.5) = 20 px.
            headerLayout.setPadding((int) (13 * scale + 0.5f), 0, (int) (13 * scale + 0.5f), 0);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final Drawable noticeIcon = NoticeResources.loadDrawable(context,
                    "images/popup_notice_icon.png");
            final ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(noticeIcon);
            iconView.setPadding(0, (int) (10 * scale + 0.5f), (int) (7 * scale + 0.5f),
                    (int) (8 * scale + 0.5f));
            headerLayout.addView(iconView);

            titleView = new TextView(context);
            titleView.setSingleLine();
            titleView.setTextSize(22.0f);
            titleView.setTextColor(Color.WHITE);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.addView(titleView);
            // Stays hidden, together with the divider, until setTitle receives a non-empty title.
            headerLayout.setVisibility(View.GONE);
        }
        { // horizontal line
            dividerView = new LinearLayout(context);
            dividerView.setBackgroundColor(Color.parseColor("#6c6c6c"));
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
            dividerView.setVisibility(View.GONE);
        }

        { // message
            messageView = new TextView(context);
            messageView.setPadding((int) (16 * scale + 0.5f), (int) (14.33 * scale + 0.5),
                    (int) (16 * scale + 0.5f), (int) (16.67f * scale + 0.5f));
            messageView.setTextSize(18f);
            messageView.setTextColor(Color.WHITE);
            messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        { // bottom button layout
            buttonLayout = new LinearLayout(context);
            buttonLayout.setBackgroundColor(Color.parseColor("#c6c3c6"));
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);
            // Hidden until one of the button setters runs, so a dialog with no buttons shows only
            // the message.
            buttonLayout.setVisibility(View.GONE);
            final float scaleButton = context.getResources().getDisplayMetrics().density;
            buttonLayout.setPadding((int) (4.67 * scaleButton + 0.5), (int) (3.33 * scaleButton + 0.5), (int) (4.67 * scaleButton + 0.5), 0);

            // Buttons are added left to right as positive, neutral, negative; each starts hidden
            // so only the configured ones take space.
            firstButton = NoticeDialog.createButton(context);
            secondButton = NoticeDialog.createButton(context);
            thirdButton = NoticeDialog.createButton(context);

            buttonLayout.addView(firstButton);
            buttonLayout.addView(secondButton);
            buttonLayout.addView(thirdButton);
        }

        // Inner card that wraps its content; contentLayout below fills the window and centers this
        // card within it.
        final LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.argb(255, 56, 56, 57));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        layout.addView(headerLayout);
        layout.addView(dividerView);
        layout.addView(messageView);
        layout.addView(buttonLayout);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        contentLayout.addView(layout);

        // The rotation value goes to RotatedLayout, which turns the whole content and remaps
        // touches to match.
        final RotatedLayout rotatedLayout = new RotatedLayout(context, orientation);
        rotatedLayout.addView(contentLayout);

        this.dialog = new Dialog(context, android.R.style.Theme_Dialog);
        // The title feature has to be requested before setContentView, since the platform rejects
        // window feature requests once content has been added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(rotatedLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * A null or empty title is ignored, and a later empty title does not hide a header that an
     * earlier call has shown.
     */
    public void setTitle(final String title) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            headerLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(final String message) {
        messageView.setText(message);
    }

    public void setCancelable(final boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Each call replaces the previous text and listener. A click only reaches the listener with
     * BUTTON_POSITIVE; nothing here dismisses the dialog, so the listener has to dismiss it if the
     * dialog should close.
     */
    public void setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
        firstButton.setText(text);
        firstButton.setOnClickListener(new ButtonClickListener(this, listener, DialogInterface.BUTTON_POSITIVE));
        firstButton.setVisibility(View.VISIBLE);

        this.setButtonVisible(View.VISIBLE);
    }

    public void setNeutralButton(final String text, final DialogInterface.OnClickListener listener) {
        secondButton.setText(text);
        secondButton.setOnClickListener(new ButtonClickListener(this, listener, DialogInterface.BUTTON_NEUTRAL));
        secondButton.setVisibility(View.VISIBLE);

        this.setButtonVisible(View.VISIBLE);
    }

    public void setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
        thirdButton.setText(text);
        thirdButton.setOnClickListener(new ButtonClickListener(this, listener, DialogInterface.BUTTON_NEGATIVE));
        thirdButton.setVisibility(View.VISIBLE);

        this.setButtonVisible(View.VISIBLE);
    }

    private void setButtonVisible(final int visible) {
        buttonLayout.setVisibility(visible);
    }

    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    /**
     * Returns the same Dialog instance on every call, unlike AlertDialogHost, which builds a new
     * one each time.
     */
    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Every button gets a 145 dp base width plus weight 1, so leftover row space is shared equally
     * among visible buttons; at density 2.0 the base width is (int)(290 + 0.5) = 290 px.
     */
    private static Button createButton(final Context context) {
        final Button button = new Button(context);
        button.setVisibility(View.GONE);
        final float scale = context.getResources().getDisplayMetrics().density;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (145 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        button.setLayoutParams(layoutParams);
        return button;
    }
}
