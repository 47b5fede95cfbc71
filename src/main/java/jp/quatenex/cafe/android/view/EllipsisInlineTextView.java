/*
 * Shortens text that runs past a line limit by appending an ellipsis string, loaded from a
 * resource, right after the last character that still fits. The limits live in the lines and
 * maxLines fields. These are filled from XML and kept in step by the overridden setters, and lines
 * takes priority when both are set. Each onLayout call runs ellipsis, which starts from a pivot
 * near the end of the last allowed line and tries longer and longer prefixes plus the ellipsis. It
 * stops at the first one that overflows and keeps the previous one that fit.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * TextView의 라인을 ... 처리한다.
 *
 * 1. textAttributes 의 maxLines/lines 속성 중 하나만 설정해야한다.
 *    두개가 동시에 사용될 경우 lines 속성값이 적용된다.
 * 2. setText() 를 호출하면 ... 을 넣어야할 줄이 넘어가는 순간 " ..." 이라고 텍스트가 추가된다.
 */
public class EllipsisInlineTextView extends TextView {
    /**
     * -1 means unset. getMaxLines returns this field rather than TextView's own value, and
     * processEllipsis treats -1 as no limit.
     */
    private int maxLines = -1;
    private int lines = -1;

    private static final String MAX_LINE_ATTR_NAME = "maxLines";
    private static final String LINES_ATTR_NAME = "lines";
    private String ellipsisText = null;


    public EllipsisInlineTextView(Context context) {
        super(context);
        // Every constructor loads the ellipsis text before reading attributes, so ellipsisText is
        // set before the first layout.
        setEllipsisText(context.getResources().getString(R.string.ellipsis_comment_text));
    }

    public EllipsisInlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsisText(context.getResources().getString(R.string.ellipsis_comment_text));
        getAttrValue(attrs);
    }

    public EllipsisInlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsisText(context.getResources().getString(R.string.ellipsis_comment_text));
        getAttrValue(attrs);
    }

    public void setEllipsisText(String text) {
        ellipsisText = text;
    }

    private void getAttrValue(AttributeSet attrs) {
        for (int i=0; i<attrs.getAttributeCount(); ++i) {
            if (MAX_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                maxLines = attrs.getAttributeIntValue(i, -1);
            }else if (LINES_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                lines = attrs.getAttributeIntValue(i, -1);
            }
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // The field is kept in step with TextView so a limit set in code is seen by
        // processEllipsis.
        maxLines = maxlines;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The check runs after every layout pass. The setText calls inside it build new layouts,
        // so once the text fits, later passes find no excess lines and change nothing.
        this.ellipsis();
    }

    private void ellipsis() {
        CharSequence cnsCurrentText = this.getText();
        // Spanned text goes through the SpannableStringBuilder overload so its styling is kept in
        // the shortened text.
        if(cnsCurrentText instanceof Spanned) {
            this.processEllipsis(new SpannableStringBuilder(cnsCurrentText));
        } else {
            this.processEllipsis(cnsCurrentText.toString());
        }
    }

    private void processEllipsis(String currentText) {
        if(currentText != null ) {
            int targetLine = getMaxLines();
            int tempLines = getLines();
            int originLength = currentText.length();

            // lines 값이 세팅되지 않았다면 maxLines 값을 사용한다.
            // lines 값이 세팅돼면 lines 동작을 우선으로 한다.
            if(tempLines == -1) {
                tempLines = targetLine;
            } else {
                targetLine = tempLines;
            }

            String temp = "";

            int pivot;
            // targetLine -1 means neither limit was set, so the text is left as it is.
            if(getLineCount() > targetLine && targetLine != -1) {
                Layout layout = this.getLayout();
                if(layout != null) {
                    // Example: the last allowed line ends at offset 80 and the ellipsis is 3
                    // characters, so pivot = 80 - (3 + 1) = 76. The search starts there so a
                    // prefix ending slightly earlier still gets room for the ellipsis.
                    pivot = layout.getLineEnd(tempLines - 1) - (ellipsisText.length() + 1);

                    for(int i = pivot; i < originLength; i++) {
                        // Skips a zero or negative pivot, which happens when the text up to the
                        // last allowed line is shorter than the ellipsis plus one.
                        if(i > 0) {
                            String limitText = currentText.substring(0, i) + ellipsisText;
                            // Each candidate is set as the view's text so getLineCount measures it
                            // in the real layout.
                            this.setText(limitText);

                            if(getLineCount() > targetLine) {
                                // If the very first candidate already overflows there is no
                                // earlier fitting text, so the overflowing candidate is kept.
                                if ("".equals(temp)) {
                                    this.setText(limitText);
                                } else {
                                    this.setText(temp);
                                }
                                break;
                            }
                            // Records the longest candidate that fit so far, used once the next
                            // one overflows.
                            temp = limitText;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same search as the String overload, but it works on spannable copies so the styling carries
     * into the shortened text.
     */
    private void processEllipsis(SpannableStringBuilder currentText) {
        if (currentText != null ) {
            int targetLine = getMaxLines();
            int tempLines = getLines();
            int originLength = currentText.length();
            SpannableStringBuilder temp = null;

            int pivot;

            // lines 값이 세팅돼면 lines 동작을 우선으로 한다.
            if(tempLines != -1) {
                targetLine = tempLines;
            }

            if(getLineCount() > targetLine && targetLine != -1) {
                Layout layout = this.getLayout();
                if(layout != null) {
                    pivot = layout.getLineEnd(targetLine - 1) - (ellipsisText.length() + 1);

                    for(int i = pivot; i < originLength; i++) {
                        if(i > 0) {
                            // subSequence returns a new builder, so appending the ellipsis below
                            // doesn't change currentText between iterations.
                            SpannableStringBuilder limitText = (SpannableStringBuilder) currentText.subSequence(0, i);

                            limitText.append(ellipsisText);
                            this.setText(limitText);

                            if (getLineCount() > targetLine) {
                                // A null or empty temp means no shorter candidate fit, so the
                                // overflowing one is kept.
                                if (temp == null || temp.length() == 0) {
                                    this.setText(limitText);
                                } else {
                                    this.setText(temp);
                                }
                                break;
                            }
                            temp = limitText;
                        }
                    }
                }
            }
        }
    }
}
