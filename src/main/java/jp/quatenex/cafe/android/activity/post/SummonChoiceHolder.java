/*
 * Row holder that looks up each child view of a summon choice row on first request and caches it.
 * Later binds of a recycled row therefore skip findViewById.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

final class SummonChoiceHolder {
    
    final SummonChoiceAdapter adapter;
    
    private LinearLayout root;
    private LinearLayout layout;
    private ImageView userImage;
    private ImageView checkBox;
    private TextView nameView;
    private ImageView maskImage;
    
    SummonChoiceHolder(SummonChoiceAdapter adapter, View viewBase) {
        this.adapter = adapter;
        // The row's root view must be a LinearLayout. Any other root makes this cast fail when the
        // holder is built.
        this.root = (LinearLayout) viewBase;
    }
    
    public LinearLayout getLayout() {
        // A child that is missing from the layout stays null and is looked up again on every call.
        if (layout == null) {
            layout = (LinearLayout) root.findViewById(R.id.summonUserListLayout);
        }
        return layout;
        
    }

    public ImageView getCheckBox() {
        if (checkBox == null) {
            checkBox = (ImageView) root.findViewById(R.id.itemCheckBox);
        }
        return checkBox;
    }
    
    public ImageView getUserImage() {
        if (userImage == null) {
            userImage = (ImageView) root.findViewById(R.id.summonUserImageView);
        }
        return userImage;
    }

    public ImageView getMaskImage() {
        if (maskImage == null) {
            maskImage = (ImageView) root.findViewById(R.id.user_mask);
        }
        return maskImage;
    }
    
    public TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) root.findViewById(R.id.summonUserNameTextView);
        }
        return nameView;
    }
}
