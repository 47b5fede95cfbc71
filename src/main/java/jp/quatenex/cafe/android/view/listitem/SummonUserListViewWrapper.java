/*
 * Caches the child views of a user row in a summon list: portrait, an overlay mask image, name,
 * background layout and divider. Each getter searches the base view once by id and keeps the
 * result.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class SummonUserListViewWrapper extends ViewWrapper {
    ImageView userPicture;
    ImageView userMask;
    TextView userName;
    LinearLayout backgroundLayout;
    View divider;

    public SummonUserListViewWrapper(View base) {
        super(base);
    }

    public ImageView getUserPicture() {
        if(userPicture == null) {
            userPicture = (ImageView)base.findViewById(R.id.user_picture);
        }
        return userPicture;
    }

    public ImageView getUserMask() {
        if(userMask == null) {
            userMask = (ImageView)base.findViewById(R.id.user_mask);
        }
        return userMask;
    }

    public TextView getUserName() {
        if(userName == null) {
            userName = (TextView)base.findViewById(R.id.user_name);
        }
        return userName;
    }

    /**
     * Returns the layout with id backgroundLayout, cached in the field backgroundLayout.
     */
    public LinearLayout getUserListLayout() {
        if(backgroundLayout == null) {
            backgroundLayout = (LinearLayout)base.findViewById(R.id.backgroundLayout);
        }
        return backgroundLayout;
    }

    /**
     * The divider is kept as a plain View, so no cast applies.
     */
    public View getDivider() {
        if(divider == null) {
            divider = base.findViewById(R.id.listDivider);
        }
        return divider;
    }
}
