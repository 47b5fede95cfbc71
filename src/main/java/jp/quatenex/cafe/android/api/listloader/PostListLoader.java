/*
 * Adds a new-posts badge to BasePostListLoader. The constructor records a marker from the first
 * item already listed; after a successful header load the first item's marker is read again, and a
 * larger value shows the badge found in the hosting activity. NewPostClickListener and
 * NewPostHideTimer reach back into this object's newCountLayout and listView fields.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.user.UserPostActivity;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public abstract class PostListLoader extends BasePostListLoader{

	RelativeLayout newCountLayout;
	long lastSeenPostId = 0;
	long latestPostId = 0;
	
	public PostListLoader(Context context, PostLoadingType loadingType, PostListModel itemList, BaseAdapter adapter, ExRefreshableListView listView, int insertPosition, int refreshMode, ScrollPositionListener scrollPositionListener) {
		super(context, loadingType, itemList, adapter, listView, insertPosition, refreshMode, scrollPositionListener);

		// The marker is the item's hot-registered value when nonzero, otherwise its post id; an
		// empty list leaves it 0.
		if(itemList.getItems().size() > 0){
			if(itemList.getItems().get(0).getHotRegisteredAt() != 0)
				lastSeenPostId = itemList.getItems().get(0).getHotRegisteredAt();
			else
				lastSeenPostId = itemList.getItems().get(0).getPostId();
		}
	}
 
	@Override
	public void onSucceeded() {
		super.onSucceeded();
		if(loadingType != PostLoadingType.HEADER_LOADING){
			return;
		}
		
		if(itemList.getItems().size() > 0){
			if(itemList.getItems().get(0).getHotRegisteredAt() != 0)
				latestPostId = itemList.getItems().get(0).getHotRegisteredAt();
			else
				latestPostId = itemList.getItems().get(0).getPostId();
		}
		
		// E.g. a stored marker of 100 and a new top marker of 105 show the badge, 100 does not;
		// lastSeenPostId is only set in the constructor, so each header load compares against that
		// first value.
		if(refreshMode == 1 && latestPostId > lastSeenPostId && headerVisible == false){
			
			String badgeString;
			// An addedCount of Integer.MAX_VALUE is shown as "20+", any other value as its number.
			if(addedCount == Integer.MAX_VALUE)
				badgeString = "20+";
			else
				badgeString = Integer.toString(addedCount);
		
			// context must be an Activity for this cast; if the layout is absent nothing is shown.
			newCountLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.new_count_layout);
			if(newCountLayout != null){
				TextView textView = (TextView) newCountLayout.findViewById(R.id.new_badge);
				textView.setText(badgeString);
				newCountLayout.setVisibility(View.VISIBLE);
				newCountLayout.setOnClickListener(new NewPostClickListener(this));
				
				NewPostHideTimer newPostHideTimer = new NewPostHideTimer(this);
				newPostHideTimer.start();
			}
		}
	}

	/**
	 * LogPrefix(CafePostListActivity에는 "caf_mai", UserPostActivity는 "prv_mai")를 얻어온다.
	 */
	public final String getLogPrefix() {
		// Other contexts get an empty prefix.
		String logPrefix = "";
		if (context instanceof CafePostListActivity) {
			logPrefix = "caf_mai";
		} else if (context instanceof UserPostActivity) {
			logPrefix = "prv_mai";
		}
		return logPrefix;
	}
}
