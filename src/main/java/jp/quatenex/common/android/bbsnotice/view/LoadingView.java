/*
 * Builds a centered, full-size panel with an indeterminate spinner beside the loading text for the
 * config's locale. Orientation is left at the horizontal default. NoticeListView shows this panel
 * for the LOADING state.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStringsFactory;

public final class LoadingView extends LinearLayout {

	public LoadingView(Context c, BBSNoticeConfig config) {
		super(c);
        // Reassigns c to the view's own context, which is used to create every child below.
        c = getContext();
        // RelativeLayout params match the RelativeLayout body that NoticeListView adds this panel
        // to.
        setLayoutParams(new RelativeLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setBackgroundColor(-789258);
        setGravity(CENTER);
        ProgressBar pb = new ProgressBar(c, null,
                android.R.attr.progressBarStyleInverse);
        pb.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        TextView loadingText = new TextView(c);
        loadingText.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT));
        loadingText.setText(LocalizedStringsFactory.forLocale(config.getLocale()).getLoadingText());
        // Twenty raw pixels on each side keep the text apart from the spinner and from the panel
        // edges.
        loadingText.setPadding(20, 0, 20, 0);
        loadingText.setTextColor(-15658735);
        addView(pb);
        addView(loadingText);
	}

}
