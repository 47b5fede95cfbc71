package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ActionTargetType;

/**
 * User queries keyed by a user hash, or by a user name in getUserByName.
 */
public interface UserApi {

	MyInfoModel getMyInfo(String userHash);

	UserModel getUser(String userHash);

	/**
	 * Looks a user up by name instead of hash and returns the same model type as getUser.
	 */
	UserModel getUserByName(String name);

	ActivityCafeListModel getActivityCafes(String userHash);

    ActivityCafeModel getActivity(String userHash, long activityId);

    /**
     * Gets the posts of a user in a cafe.
     * @param userHash 
     * @param cafeId
     * @param targetType selects commented, liked or written posts
     * @param cursor for pagination, 0 for the first page
     * @return
     */
    PostListModel getPostList(String userHash, long cafeId, ActionTargetType targetType, long cursor);

}
