/*
 * Builds a centered, full-size vertical panel with an error image stacked above the
 * connection-error text for the config's locale. NoticeListView uses it as its default panel for
 * the ERROR state.
 */
package jp.quatenex.common.android.bbsnotice.view;

import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStringsFactory;

public final class ErrorView extends LinearLayout {

	public ErrorView(Context c, BBSNoticeConfig config) {
		super(c);
		// Rebinds c to the view's own context, so every child below is created from the context
		// this layout holds.
		c = getContext();
		
		LinearLayout.LayoutParams fpLP = new LinearLayout.LayoutParams(
				FILL_PARENT, FILL_PARENT);

		setLayoutParams(fpLP);
		setGravity(CENTER);
		setBackgroundColor(-789258);
		setOrientation(VERTICAL);

		ImageView errorImage = new ImageView(c);
		errorImage.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		
        // The image is loaded through LocalizedStrings.loadDrawable from a path string, not from
        // an Android resource id.
        errorImage.setImageDrawable(LocalizedStrings.loadDrawable(c, "images/bbs_notice_error_no_post_large.png"));

		TextView error = new TextView(c);
		error.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		error.setTextColor(-15658735);

		error.setGravity(CENTER);
		// Six raw pixels of top padding, not density-scaled, separate the text from the image
		// above it.
		error.setPadding(0, 6, 0, 0);
		error.setId(1863455281);
		error.setText(LocalizedStringsFactory.forLocale(config.getLocale()).getConnectErrorText());

		addView(errorImage);
		addView(error);
	}

}
