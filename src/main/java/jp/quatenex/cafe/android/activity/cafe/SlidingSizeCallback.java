package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.SlidingFrameLayout.SizeCallback;

final class SlidingSizeCallback implements SizeCallback {
    int width;
    View view;

    public SlidingSizeCallback(View view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // The thumb view's width is recorded after each layout pass.
        width = view.getMeasuredWidth();
    }

    @Override
    public final void getViewSize(int idx, int measuredWidth, int measuredHeight, int dims[]) {
        // The size defaults to measuredWidth by measuredHeight. When idx is 1, the width shrinks
        // by 54.67 dp converted to pixels.
        dims[0] = measuredWidth;
        dims[1] = measuredHeight;
        if(idx == 1)
        {
            dims[0] = measuredWidth - GraphicUtils.dpToPx(54.67F);
        }
    }

    @Override
    public final View getThumb() {
        return view;
    }
}
