/*
 * Shows text folded to a set number of lines with a down-arrow drawable below it, and expands to
 * the full text when tapped. setOriginalText stores the full text and its line count. processFold
 * then either cuts the text at the end of line foldLines, or restores the full text and clears the
 * drawable once a click has set isFullTextMode. Limits come from XML attributes, and foldLines
 * falls back to limitLines. Nothing in this class sets isFullTextMode back to false.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * TextView의 라인을 ... 처리하고 라인을 조회하여 접거나 펼칠때 사용한다.
 *
 */
public class FoldTextView extends TextView {
    private int limitLines = Integer.MAX_VALUE;
    private int foldLines = Integer.MAX_VALUE;
    private int upArrow = R.drawable.user_profile_btn_more4;
    /**
     * The resource drawn under the text while it is folded. It can be changed with setDownArrow
     * before the next fold.
     */
    private int downArrow = R.drawable.user_profile_btn_more3;

    private static final String LIMIT_LINE_ATTR_NAME = "limitLines";
    private static final String FOLD_LINE_ATTR_NAME = "foldLines";
    private int originalLineCount = -1; 
    private CharSequence originalText;
    /**
     * Kept for loading the arrow drawable in drawDownArrow.
     */
    private Context context;
    /**
     * False until the view is tapped. It is package-private, so other classes in this package can
     * read or set it.
     */
    boolean isFullTextMode = false;
    
    public FoldTextView(Context context) {
        super(context);
        this.context = context;
        // Each constructor installs the expand listener. Any OnClickListener set later replaces
        // it, and then taps no longer expand the text.
        this.setOnClickListener(onClickListener);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getAttrValue(attrs);
        this.setOnClickListener(onClickListener);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getAttrValue(attrs);
        this.setOnClickListener(onClickListener);
    }
    
    private void drawUpArrow() {
        setCompoundDrawables(null, null, null, null);
    }
    
    private void drawDownArrow() {
        Drawable arrowDrawable = null;
        arrowDrawable = this.context.getResources().getDrawable(downArrow);
        if(arrowDrawable != null) {
            // setCompoundDrawables draws the drawable at its current bounds, so they are set to
            // its intrinsic size first.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight() );
            setCompoundDrawables(null, null, null, arrowDrawable);
        }
    }
    
    public void setUpArrow(int arrow) {
        upArrow = arrow;
    }
    
    public void setDownArrow(int arrow) {
        downArrow = arrow;
    }
    
    private void getAttrValue(AttributeSet attrs) {
        for (int i=0; i<attrs.getAttributeCount(); ++i) {
            if (LIMIT_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                limitLines = attrs.getAttributeIntValue(i, -1);
            } else if(FOLD_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                foldLines = attrs.getAttributeIntValue(i, -1);
            }
        }
        // Example: limitLines 3 with no foldLines gives foldLines 3.
        if (foldLines == Integer.MAX_VALUE) {
            foldLines = limitLines;
        }
    }
    
    public void setOriginalText(CharSequence text) {
        this.setText(text);
        originalText = text;
        // This is 0 while the view has no layout. Then the count never exceeds limitLines, so the
        // text is shown whole with no arrow.
        originalLineCount = getLineCount();
        setCompoundDrawables(null, null, null, null);
        
        processFold();
    }
    
    final void  processFold() {
        // A tap before setOriginalText has run finds no text and does nothing.
        if(originalText == null) {
            return;
        }
        if(originalText instanceof Spanned) {
            this.processFold(new SpannableStringBuilder(originalText));
        } else {
            this.processFold(originalText.toString());
        }
    }
    
    private void processFold(String text) {
        if(text != null ) {
            if(originalLineCount > limitLines) {
                if(!isFullTextMode) {
                    // The arrow is drawn even if the layout turns out to be null below, in which
                    // case the full text stays with an arrow under it.
                    drawDownArrow();
                    Layout layout = this.getLayout();
                    if(layout != null) {
                        // Example: limitLines 3, foldLines 2 and five lines of text keep
                        // everything up to the end of the second line.
                        String limitText = text.substring(0,layout.getLineEnd(foldLines-1));
                        this.setText(limitText);
                    }
                } else {
                    drawUpArrow();
                    this.setText(text);
                }
            } else {
                // Only the String path sets the text again when it is within the limit. The
                // spannable path leaves the text as it is.
                this.setText(text);
            }
        }
    }
    
    private void processFold(SpannableStringBuilder stringBuilder) {
        if(stringBuilder != null ) {
            if(originalLineCount > limitLines) {
                if(isFullTextMode) {
                    drawUpArrow();
                    this.setText(stringBuilder);
                } else {
                    Layout layout = this.getLayout();
                    if(layout != null) {
                        SpannableStringBuilder limitText = (SpannableStringBuilder) stringBuilder.subSequence(0,layout.getLineEnd(foldLines-1));
                        this.setText(limitText);
                        // On the spannable path the arrow appears only when a layout was available
                        // to make the cut.
                        drawDownArrow();
                    }
                }
            }
        }
    }
    
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches to full-text mode and re-runs the fold, so the full text is shown with no
            // drawable.
            isFullTextMode = true;
            processFold();
        }
    };
}
