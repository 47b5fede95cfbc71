/*
 * Lazily binds the views of a row that summarizes a user's activity in one cafe. These are the
 * cafe name, picture and lock icon, the user's picture, the post, like and comment counters, the
 * recent activity text with its time, and a language layout. Each getter searches the base view by
 * id on its first call, casts the result and caches it in a package-private field, then returns
 * the cached view afterwards. A view absent from the layout yields null and is searched for again
 * on the next call.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class UserActivityViewWrapper extends ViewWrapper {
    RelativeLayout cafeItemLayout;
    TextView cafeName;
    ImageView cafePicture;
    ImageView cafeLock;
    ImageView userPicture;
    TextView postCount;
    TextView likeCount;
    /**
     * Backs getCommentCount. The field is spelled commnetCount, so any code in this package that
     * reads the field directly must use that spelling.
     */
    TextView commnetCount;
    TextView recentActivityTime;
    TextView recentActivity;
    LinearLayout languageLayout;

    public UserActivityViewWrapper(View base) {
        super(base);
    }

    public RelativeLayout getCafeItemLayout() {
        if(cafeItemLayout == null) {
            cafeItemLayout = (RelativeLayout)base.findViewById(R.id.cafe_item_layout);
        }
        return cafeItemLayout;
    }

    /**
     * Uses the same id, cafe_name, as PostViewWrapper. Each wrapper searches only its own base
     * row, so the two never share a view.
     */
    public TextView getCafeName() {
        if(cafeName == null) {
            cafeName = (TextView)base.findViewById(R.id.cafe_name);
        }
        return cafeName;
    }

    public ImageView getCafePicture() {
        if(cafePicture == null) {
            cafePicture = (ImageView)base.findViewById(R.id.cafe_picture);
        }
        return cafePicture;
    }

    public ImageView getUserPicture() {
        if(userPicture == null) {
            userPicture = (ImageView)base.findViewById(R.id.user_picture);
        }
        return userPicture;
    }

    public ImageView getCafeLock() {
        if(cafeLock == null) {
            cafeLock = (ImageView)base.findViewById(R.id.cafe_lock);
        }
        return cafeLock;

    }

    public TextView getPostCount() {
        if(postCount == null) {
            postCount = (TextView)base.findViewById(R.id.post_count);
        }
        return postCount;
    }

    public TextView getLikeCount() {
        if(likeCount == null) {
            likeCount = (TextView)base.findViewById(R.id.like_count);
        }
        return likeCount;
    }

    public TextView getCommentCount() {
        if(commnetCount == null) {
            commnetCount = (TextView)base.findViewById(R.id.comment_count);
        }
        return commnetCount;
    }

    public TextView getRecentActivityTime() {
        if(recentActivityTime == null) {
            recentActivityTime = (TextView)base.findViewById(R.id.recent_activity_time);
        }
        return recentActivityTime;
    }

    public TextView getRecentActivity() {
        if(recentActivity == null) {
            recentActivity = (TextView)base.findViewById(R.id.recent_activity);
        }
        return recentActivity;
    }

    /**
     * Returns only the container; this class adds no language entries to it.
     */
    public LinearLayout getLanguageLayout() {
        if(languageLayout == null) {
            languageLayout = (LinearLayout)base.findViewById(R.id.language_layout);
        }
        return languageLayout;
    }
}
