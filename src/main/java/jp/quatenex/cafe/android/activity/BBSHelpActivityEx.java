/*
 * Restyles the title of the shared help screen after the base help activity has built its layout.
 * The setContentView override keeps the root view passed in, and onCreate, once super.onCreate has
 * run, walks that tree depth-first and styles the first TextView it finds and that view's parent
 * layout. If super.onCreate sets no content view, contentView stays null and nothing is restyled.
 * startHelp launches this subclass with a ProgressView.
 */
package jp.quatenex.cafe.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.common.android.bbshelp.BBSHelpActivity;
import jp.quatenex.common.android.bbshelp.BBSHelpSettings;
import jp.quatenex.common.android.bbshelp.impl.ProgressView;

public class BBSHelpActivityEx extends BBSHelpActivity
{
	private ViewGroup contentView = null;

	private static final float boldTextSize = 22;
	private static final int boldTextShadowColor = 0x19000000;

	public static void startHelp(Context context, BBSHelpSettings settings)
	{
		// Launches this subclass instead of the base help activity, with the given settings and a
		// new ProgressView.
		launch(context, BBSHelpActivityEx.class, settings, new ProgressView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (null != contentView)
		{
			styleTextViews(contentView);
		}
	}

	@Override
	public void setContentView(View view)
	{
		contentView = (ViewGroup) view;
		super.setContentView(view);
	}

	// Styles the first TextView found in the tree and its parent layout; returns true once one is styled.
	private boolean styleTextViews(View parent)
	{
		boolean result = false;

		if (parent instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) parent;

			final int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				// Stops at the first child subtree that styled a TextView, so only one text view
				// is ever changed.
				if (true == styleTextViews(viewGroup.getChildAt(i)))
				{
					result = true;
					break;
				}
			}
		}
		else if (parent instanceof TextView)
		{
			TextView textView = (TextView) parent;

			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(GraphicUtils.dpToPx(11.88f), 0, 0, 0);

			textView.setShadowLayer(1, 0, 2, boldTextShadowColor);
			// 22 is in scaled pixels, so the title follows the user's font size setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, boldTextSize);

			// The text view's parent is taken as the title layout, and its height is set from the
			// titleLayout_height dimension.
			ViewGroup titleLayout = (ViewGroup) textView.getParent();
			ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
			titleLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.titleLayout_height);
			titleLayout.setLayoutParams(titleLayoutParams);

			result = true;
		}

		return result;
	}
}
