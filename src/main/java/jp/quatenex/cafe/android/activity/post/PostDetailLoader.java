/*
 * Fetches a cafe by the stored id and applies it to the post detail activity.
 * executeExceptionSafely succeeds when the API returns a non-null cafe. onResult then shows the
 * content, sets the board- and cafe-manager flags and serves a pending more-menu request, or shows
 * the fail view. In both cases it marks the activity loaded.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.common.android.login.LoginManager;

final class PostDetailLoader implements ResultCallback {
      final PostDetailActivity activity;
      private CafeApi api;
      long postId;
      CafeItemModel cafeItem;
      
      PostDetailLoader(PostDetailActivity activity, long postId) {
        this.activity = activity;
        this.postId = postId;
      }
      
      @Override
      public boolean executeExceptionSafely() {
        api = new CafeApiClient();
        this.cafeItem = api.getCafeById(postId);
        return cafeItem != null;
      }

      @Override
      public void onResult(boolean success, Exception exception) {
        // The dialog is dismissed only while the activity is not finishing.
        if (!activity.isFinishing()) {
          activity.dismissDialog();
        }
        if (success) {
          activity.cafeItem = cafeItem;
          activity.showPostContent();
          // The user counts as board manager when the cafe owner's hash equals the login token.
          activity.isBoardManager = activity.cafeItem.getOwner().getUserHash().equals(LoginManager.getToken()) ? true : false;
          activity.isCafeManager = (activity.cafeItem.isContentManager()) ? true : false;
          // A more-menu request recorded on the activity is served here, once the cafe and manager
          // flags are in place.
          if (activity.moreMenuRequested)
            activity.showMoreMenu();
        } else {
          activity.showFailView();
        }
        activity.loaded = true;
      }
    }
