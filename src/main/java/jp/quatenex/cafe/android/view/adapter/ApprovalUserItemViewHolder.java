/*
 * Holds the child views of one approval row. It looks them up once, when the row is inflated, so
 * ApprovalCafeMemberListAdapter can reuse them from the view tag on later binds.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

class ApprovalUserItemViewHolder {
    final View baseView;
    final View divider;
    final TextView memberApplyMessage;
    final TextView memberNameTextView;
    final ImageView memberPortraitImageView;
    final TextView memberTimeTextView;
    final ImageView shadow;

    /**
     * Static factory that only forwards to the constructor.
     */
    static ApprovalUserItemViewHolder newHolder(ApprovalCafeMemberListAdapter.Mode mode, View baseView) {
        return new ApprovalUserItemViewHolder(mode, baseView);
    }

    public ApprovalUserItemViewHolder(ApprovalCafeMemberListAdapter.Mode mode, View baseView) {
        this.baseView = baseView;
        this.memberPortraitImageView = (ImageView) baseView.findViewById(R.id.memberPortraitImageView);
        this.memberNameTextView = (TextView) baseView.findViewById(R.id.memberNameTextView);
        this.memberTimeTextView = (TextView) baseView.findViewById(R.id.memberTimeTextView);
        // The apply message is looked up only in WAITING mode. In REJECTED mode the field is null,
        // so any code that uses it must check the mode first.
        if (mode == ApprovalCafeMemberListAdapter.Mode.WAITING) {
            this.memberApplyMessage = (TextView) baseView.findViewById(R.id.memberApplyMessage);
        } else {
            this.memberApplyMessage = null;
        }
        this.divider = baseView.findViewById(R.id.divider);
        this.shadow = (ImageView) baseView.findViewById(R.id.list_btm_shadow);
    }
}
