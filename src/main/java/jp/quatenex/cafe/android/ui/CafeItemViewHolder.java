/*
 * Holds one cafe row's child views and its item index; CafeHorizontalList stores it as the view
 * tag.
 */
package jp.quatenex.cafe.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class CafeItemViewHolder {
    ImageView thumbnail;
    int position;
    ImageView lockIcon;
    View loadingProgressBg;
    ProgressBar loadingProgress;
    View selector;
    View overlay;

    View leftPadding;
    View rightPadding;
}
