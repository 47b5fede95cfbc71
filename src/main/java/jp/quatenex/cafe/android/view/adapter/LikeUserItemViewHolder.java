/*
 * Caches the member-row widgets found by id, so that CafeMemberListAdapter looks them up once per
 * inflated row, keeps the holder as the row's tag and reads it back on reuse.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

class LikeUserItemViewHolder {

    final View baseView;
    final ImageView memberPortraitImageView;
    final TextView memberNameTextView;
    final TextView memberOwnerTextView;
    final TextView memberTimeTextView;
    final View divider;
    /**
     * Bottom shadow image, shown by the adapter instead of the divider on the last row.
     */
    final ImageView shadow;

    /**
     * Static factory; the adapter uses it for each newly inflated row.
     */
    static LikeUserItemViewHolder newHolder(View convertView) {
        return new LikeUserItemViewHolder(convertView);
    }

    public LikeUserItemViewHolder(View baseView) {
        this.baseView = baseView;
        memberPortraitImageView = (ImageView) baseView.findViewById(R.id.memberPortraitImageView);
        memberNameTextView = (TextView) baseView.findViewById(R.id.memberNameTextView);
        memberOwnerTextView = (TextView) baseView.findViewById(R.id.memberOwnerTextView);
        memberTimeTextView = (TextView) baseView.findViewById(R.id.memberTimeTextView);
        divider = baseView.findViewById(R.id.divider);
        shadow = (ImageView) baseView.findViewById(R.id.list_btm_shadow);
    }

}
