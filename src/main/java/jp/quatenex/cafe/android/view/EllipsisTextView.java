/*
 * Cuts text that runs past a line limit and appends an ellipsis label on its own line. The label
 * is rendered from HTML in a font color that is grey by default. maxLines is stored one higher
 * than given, both from XML and from the setter, so the view has room for the label line; lines is
 * used as given. Each onLayout runs ellipsis, which keeps the text up to the end of the last
 * allowed line and appends the label.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.quatenex.cafe.R;

/**
 * TextView의 라인을 ... 처리한다.
 *
 * 1. textAttributes 의 maxLines/lines 속성 중 하나만 설정해야한다.
 *    lines 는 라인수를 직접 설정할수 있으나 maxLines 는 마지막줄을 제거한 라인수를 설정한다.
 *    두개가 동시에 사용될 경우 lines 속성값이 적용된다.
 * 2. setText() 를 호출하면 ... 을 넣어야할 줄이 넘어가는 순간 " ..." 이라고 텍스트가 추가된다.
 */
public class EllipsisTextView extends TextView {
    private int maxLines = -1;
    private int lines = -1;

    private static final String MAX_LINE_ATTR_NAME = "maxLines";
    private static final String LINES_ATTR_NAME = "lines";
    private String ellipsisText = null;
    /**
     * The color is read only when setEllipsisText builds the markup. A later setColor takes effect
     * only after setEllipsisText is called again.
     */
    private String color = "#9e9e9e";

    public EllipsisTextView(Context context) {
        super(context);
        setEllipsisText(context.getResources().getString(R.string.ellipsis_text));
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsisText(context.getResources().getString(R.string.ellipsis_text));
        getAttrValue(attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsisText(context.getResources().getString(R.string.ellipsis_text));
        getAttrValue(attrs);
    }

    public void setEllipsisText(String text) {
        if(text != null) {
            // The leading br tag puts the label on a new line. A null argument keeps the previous
            // markup.
            ellipsisText = "<br><font color=\"" + color + "\">" + text + " </font>";
        }
    }

    public void setColor(String color) {
        this.color = color;
    }

    private void getAttrValue(AttributeSet attrs) {
        for (int i=0; i<attrs.getAttributeCount(); ++i) {
            if (MAX_LINE_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                // Example: an XML maxLines of 3 is stored as 4, and ellipsis subtracts the extra
                // line again.
                maxLines = attrs.getAttributeIntValue(i, -1) + 1;
            }else if (LINES_ATTR_NAME.equals(attrs.getAttributeName(i))) {
                lines = attrs.getAttributeIntValue(i, -1);
            }
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The extra line is applied to TextView too, so the view grows to fit the label under the
        // kept lines.
        super.setMaxLines(maxlines + 1);
        maxLines = maxlines + 1;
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
        this.ellipsis();
    }

    private void ellipsis() {
        String content = this.getText().toString();
        String targetText = "";

        if(content != null ) {
            // Undoes the +1 from the setter. When nothing is set, -1 - 1 gives -2, which the check
            // below skips.
            int targetLine = getMaxLines() - 1;
            int tempLines = getLines();

            // lines 값이 세팅되지 않았다면 maxLines 에서 한 줄을 뺀 값을 사용한다.
            if(tempLines == -1) {
                tempLines = targetLine;
            } else {
                targetLine = tempLines;
            }

            Layout layout = this.getLayout();
            if(null != layout) {
                // maxLines/lines 가 모두 세팅되지 않으면 targetLine 이 음수가 되므로 처리하지 않는다.
                if(this.getLineCount() > targetLine && targetLine >= 0) {

                    // Example: maxLines 3 is stored as 4, giving targetLine 3 and line index 2.
                    // getLineEnd(2) is the end of the third line, so three lines of text are kept
                    // and the label goes on the fourth.
                    tempLines = targetLine -1;
                    int lineEndIndex = layout.getLineEnd(tempLines);
                    targetText = content.substring(0,lineEndIndex);
                    // A kept line that ends in a newline would leave a blank line before the
                    // label's own line break, so the newline is dropped.
                    if(targetText.endsWith("\n")) {
                        lineEndIndex = lineEndIndex -1;
                        targetText = content.substring(0,lineEndIndex);
                    }

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(targetText);
                    builder.append(Html.fromHtml(ellipsisText));
                    // Skips setText when the result equals the text already shown, so a re-layout
                    // of text that was already shortened doesn't set the same text again.
                    if(!builder.toString().equals(content)) {
                        this.setText(builder);
                    }
                }
            }
        }
    }
}
