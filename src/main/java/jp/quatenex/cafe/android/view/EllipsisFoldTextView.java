/*
 * Cuts long text down to a fixed number of lines, measured on the laid-out text. Callers pass text
 * through setOriginalText, which sets the full text, records its line count, and then cuts it at
 * the end of line foldLines when that count is above limitLines. Both limits come from XML
 * attributes read in the constructors.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView의 라인을 ... 처리하고 라인을 조회하여 접거나 펼칠때 사용한다.
 *
 */
public class EllipsisFoldTextView extends TextView {
    /**
     * Both default to Integer.MAX_VALUE, so no folding happens unless "limitLines" is set in XML.
     * Without "foldLines" the text folds at limitLines.
     */
    private int limitLines = Integer.MAX_VALUE;
    private int foldLines = Integer.MAX_VALUE;

    private static final String LIMIT_LINE_ATTR_NAME = "limitLines";
    private static final String FOLD_LINE_ATTR_NAME = "foldLines";
    /**
     * Stays -1 until setOriginalText runs. It then holds the line count of the full text, which is
     * the only value compared against limitLines.
     */
    private int originalLineCount = -1; 
    private CharSequence originalText;
    
    public EllipsisFoldTextView(Context context) {
        super(context);
    }

    public EllipsisFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrValue(attrs);
    }

    public EllipsisFoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttrValue(attrs);
    }
    
    /**
     * Attributes are matched by name alone.
     */
    private void getAttrValue(AttributeSet attrs) {
        for (int i=0; i<attrs.getAttributeCount(); ++i) {
            if (LIMIT_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                limitLines = attrs.getAttributeIntValue(i, -1);
            } else if(FOLD_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                foldLines = attrs.getAttributeIntValue(i, -1);
            }
        }
        // For example, limitLines 3 with no foldLines gives foldLines 3. With foldLines 2 as well,
        // text longer than 3 lines is cut to 2 lines.
        if (foldLines == Integer.MAX_VALUE) {
            foldLines = limitLines;
        }
    }
    
    public void setOriginalText(CharSequence text) {
        this.setText(text);
        originalText = text;
        // TextView returns 0 here when no layout has been built yet. In that case the count never
        // exceeds the limit and the text stays whole.
        originalLineCount = getLineCount();
        setCompoundDrawables(null, null, null, null);
        
        processFold();
    }
    
    private void processFold() {
        // Spanned text is copied into a SpannableStringBuilder so its styling survives the cut.
        // Plain text goes through the String overload.
        if(originalText instanceof Spanned) {
            this.processFold(new SpannableStringBuilder(originalText));
        } else {
            this.processFold(originalText.toString());
        }
    }
    
    private void processFold(String text) {
        if(text != null ) {
            if(originalLineCount > limitLines) {
                Layout layout = this.getLayout();
                if(layout != null) {
                    // getLineEnd(foldLines - 1) is the character offset just past the last kept
                    // line; with foldLines 2 it is the end of the second line. The layout still
                    // reflects the full text set in setOriginalText. A null layout leaves the text
                    // uncut.
                    String limitText = text.substring(0,layout.getLineEnd(foldLines-1));
                    this.setText(limitText);
                }
            } else {
                // Only this String path sets the text again when it is within the limit. The
                // spannable path leaves the text as setOriginalText set it.
                this.setText(text);
            }
        }
    }
    
    private void processFold(SpannableStringBuilder stringBuilder) {
        if(stringBuilder != null ) {
            if(originalLineCount > limitLines) {
                Layout layout = this.getLayout();
                if(layout != null) {
                    // SpannableStringBuilder.subSequence returns a new SpannableStringBuilder, so
                    // this cast holds.
                    SpannableStringBuilder limitText = (SpannableStringBuilder) stringBuilder.subSequence(0,layout.getLineEnd(foldLines-1));
                    this.setText(limitText);
                }
            }
        }
    }
}
