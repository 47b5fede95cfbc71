/*
 * Provides a horizontal scroller that owns a single wrap-content LinearLayout, created in every
 * constructor, and gives index and count access to that layout's children. It can also defer a
 * jump to the right end until the next layout pass. setSelectionToBottom only sets a flag.
 * onLayout performs the fullScroll after the superclass has positioned the children and then
 * clears the flag, so the scroll uses the new content width.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class OrderableHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = OrderableHorizontalScrollView.class.getSimpleName();

	private LinearLayout layout;

	private boolean hasPendingScroll = false;

	public OrderableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OrderableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderableHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		initInnerLayout();
	}

	private void initInnerLayout() {
		layout = new LinearLayout(getContext());
		addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public View getGrandChildAt(int index) {
		ViewGroup linearLayout = (ViewGroup) getChildAt(0);
		// Looks up through child 0, the inner layout; an index at or beyond that layout's child
		// count yields null instead of a lookup.
		if (linearLayout != null && linearLayout.getChildCount() > index) {
			return linearLayout.getChildAt(index);
		}
		return null;
	}

	public int getGrandChildCount() {
		ViewGroup linearLayout = (ViewGroup) getChildAt(0);
		if (linearLayout == null) {
			return 0;
		}
		return linearLayout.getChildCount();
	}

	/** 다음 레이아웃 때 오른쪽 끝으로 스크롤하도록 예약한다. */
	public void setSelectionToBottom() {
		hasPendingScroll = true;
	}

	public boolean hasPendingScroll() {
		return hasPendingScroll;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (hasPendingScroll) {
			// Runs after super.onLayout so the children have their final widths; clearing the flag
			// lets later layouts keep the user's scroll position.
			fullScroll(OrderableHorizontalScrollView.FOCUS_RIGHT);
			hasPendingScroll = false;
		}
	}
}
