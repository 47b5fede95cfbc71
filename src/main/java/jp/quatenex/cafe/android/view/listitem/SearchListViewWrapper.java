/*
 * Lazily resolves and caches the views of a user search row: a checkbox image, portrait, name,
 * participating label and row layout. Each getter looks up its id in the base view once and
 * returns the stored reference on later calls. A missing id leaves the field null, so the search
 * repeats.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class SearchListViewWrapper extends ViewWrapper {
    ImageView checkbox;
    ImageView userPicture;
    TextView userName;
    TextView participating;
    LinearLayout userListLayout;

    public SearchListViewWrapper(View base) {
        super(base);
    }

    /**
     * The checkbox is an ImageView, not a CheckBox, so it holds no checked state of its own; only
     * the image the caller sets shows it.
     */
    public ImageView getCheckBox() {
        if(checkbox == null) {
            checkbox = (ImageView)base.findViewById(R.id.check_box);
        }
        return checkbox;
    }

    public ImageView getUserPicture() {
        if(userPicture == null) {
            userPicture = (ImageView)base.findViewById(R.id.user_picture);
        }
        return userPicture;
    }

    public TextView getUserName() {
        if(userName == null) {
            userName = (TextView)base.findViewById(R.id.user_name);
        }
        return userName;
    }

    public TextView getParticipating() {
        if(participating == null) {
            participating = (TextView)base.findViewById(R.id.participating);
        }
        return participating;
    }

    public LinearLayout getUserListLayout() {
        if(userListLayout == null) {
            userListLayout = (LinearLayout)base.findViewById(R.id.user_list_layout);
        }
        return userListLayout;
    }
}
