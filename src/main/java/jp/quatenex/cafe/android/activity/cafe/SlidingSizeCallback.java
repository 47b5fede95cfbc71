package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.SlidingFrameLayout.SizeCallback;

final class SlidingSizeCallback implements SizeCallback {
    int width;
    View view;

    public SlidingSizeCallback(View view1) {
        view = view1;
    }

    @Override
    public final void onGlobalLayout() {
        // The thumb view's width is recorded after each layout pass.
        width = view.getMeasuredWidth();
    }

    @Override
    public final void getViewSize(int i, int j, int k, int ai[]) {
        // The size defaults to j by k. When i is 1, the width shrinks by 54.67 dp converted to
        // pixels.
        ai[0] = j;
        ai[1] = k;
        if(i == 1)
        {
            float f = (float)(54.670000000000002D);
            ai[0] = j - GraphicUtils.dpToPx(f);
        }
    }

    @Override
    public final View getThumb() {
        return view;
    }
}
