/*
 * Builds one horizontal row of three views: a label, a single-line field that takes the spare
 * width, and a clear button. The constructor first reads the XML attributes, then wires the
 * listeners, and only then applies the label and text. That order lets setLabel see the final
 * staticLabel value, and lets an initial text fire the watcher that shows the clear button. Focus
 * requests made on the row are passed on to the field.
 */
package jp.quatenex.android.common.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.common.login.StyleableAttrs;

/**
 * Text field of the login screens: an optional static label, the edit field and a clear button
 * that shows while the field holds text. Without a static label the label is the field's hint.
 * Attributes: label, text, inputType, textColor, enableStaticLabel, labelTextColor.
 */
public class ClearableEditText extends LinearLayout {

    private final TextView labelView;
    private final EditText editText;
    private final Button clearButton;
    /**
     * Set only in the constructor, and false when no attributes are given. setLabel reads it to
     * choose between the label view and the hint.
     */
    private boolean staticLabel;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        labelView = new TextView(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        clearButton = new Button(context);
        clearButton.setText("\u00d7");
        clearButton.setContentDescription("clear");
        // Starts hidden; afterTextChanged shows it only while the field holds at least one
        // character.
        clearButton.setVisibility(View.GONE);

        String label = null;
        String text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ClearableEditText);
            label = a.getString(StyleableAttrs.ClearableEditText_label);
            text = a.getString(StyleableAttrs.ClearableEditText_text);
            // Without this attribute the field becomes plain text. With no attributes at all, the
            // EditText keeps its own default input type.
            int inputType = a.getInt(StyleableAttrs.ClearableEditText_inputType, InputType.TYPE_CLASS_TEXT);
            editText.setInputType(inputType);
            // The hasValue check keeps the theme's colour unless one is given, so the default of 0
            // is never applied.
            if (a.hasValue(StyleableAttrs.ClearableEditText_textColor)) {
                editText.setTextColor(a.getColor(StyleableAttrs.ClearableEditText_textColor, 0));
            }
            staticLabel = a.getBoolean(StyleableAttrs.ClearableEditText_enableStaticLabel, false);
            if (a.hasValue(StyleableAttrs.ClearableEditText_labelTextColor)) {
                labelView.setTextColor(a.getColor(StyleableAttrs.ClearableEditText_labelTextColor, 0));
            }
            // Every value is read before this point, because the TypedArray must not be used after
            // recycle.
            a.recycle();
        }
        labelView.setVisibility(staticLabel ? View.VISIBLE : View.GONE);

        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 gives the field all the width the label and button leave
        // free.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides this button again.
                editText.setText("");
                editText.requestFocus();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // This runs after the watcher is attached, so a text from XML shows the clear button
        // straight away.
        setLabel(label);
        setText(text);
    }

    /**
     * The label stands before the field when enableStaticLabel is set, otherwise it is the hint.
     */
    public void setLabel(String label) {
        if (staticLabel) {
            labelView.setText(label);
        } else {
            editText.setHint(label);
        }
    }

    public void setText(CharSequence text) {
        // Null becomes "", so the field is never left holding null and the clear button stays
        // hidden.
        editText.setText(text == null ? "" : text);
    }

    /**
     * @return the entered text, never null
     */
    public String getText() {
        return editText.getText().toString();
    }


    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
