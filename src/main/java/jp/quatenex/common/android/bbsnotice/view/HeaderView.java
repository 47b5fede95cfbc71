/*
 * Builds the full-width title bar: a background drawable loaded by path, with one centered text
 * view showing the notice title for the config's locale. NoticeListView uses it when the builder
 * supplies no header of its own.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStringsFactory;

public final class HeaderView extends LinearLayout {

	public HeaderView(Context c, BBSNoticeConfig config) {
		super(c);
		LinearLayout.LayoutParams fpLP = new LinearLayout.LayoutParams(
				FILL_PARENT, WRAP_CONTENT);
		final Context ctx = getContext();
		
		setLayoutParams(fpLP);
		setGravity(CENTER);
		setBackgroundDrawable(LocalizedStrings.loadDrawable(getContext(), "images/bbs_notice_maintitle_bg.9.png"));
		
		TextView headerText = new TextView(ctx);
		headerText.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		headerText.setText(LocalizedStringsFactory.forLocale(config.getLocale()).getNoticeTitle());
		headerText.setTextColor(-1);
		addView(headerText);
	}
	

}
