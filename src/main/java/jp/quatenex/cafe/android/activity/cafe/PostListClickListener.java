/*
 * Click listener that reloads the posts of the owning CafePostListActivity when the view it is
 * attached to is tapped.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class PostListClickListener
    implements View.OnClickListener {

    final CafePostListActivity activity;

    PostListClickListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onClick(View v) {
        activity.reloadPosts();
    }

}
