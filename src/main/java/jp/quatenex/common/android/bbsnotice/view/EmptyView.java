/*
 * Builds a centered, full-size vertical panel holding a single text line: the no-notice message
 * for the config's locale.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStringsFactory;

public final class EmptyView extends LinearLayout {

    public EmptyView(Context c, BBSNoticeConfig config) {
        super(c);
        // FILL_PARENT in both directions lets the panel cover the area it is added to. CENTER
        // gravity then keeps the text in the middle of that area.
        setLayoutParams(new LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(CENTER);
        setBackgroundColor(-789258);
        setOrientation(VERTICAL);
        
        LinearLayout.LayoutParams wcLP = new LinearLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT);
        
        TextView text = new TextView(getContext());
        text.setText(LocalizedStringsFactory.forLocale(config.getLocale()).getNoNoticeText());
        addView(text, wcLP);
    }

}
