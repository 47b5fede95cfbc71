/*
 * Caches the child views of a participated cafe row, each found by id under the base view on first
 * request and kept in a field for later calls.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class ParticipatedCafeViewWrapper extends ViewWrapper{
	ImageView cafePicture;
	TextView cafeName;
	TextView userCount;
	TextView postCount;
	View prograss;

	public ParticipatedCafeViewWrapper(View base) {
		super(base);
	}

	public TextView getCafeName(){
		if(cafeName == null){
			cafeName = (TextView)base.findViewById(R.id.cafe_name);
		}
		return cafeName;
	}

	public ImageView getCafePicture(){
		if(cafePicture == null){
			cafePicture = (ImageView)base.findViewById(R.id.cafe_picture);
		}
		return cafePicture;
	}

	public TextView getUserCount(){
		if(userCount == null){
			userCount = (TextView)base.findViewById(R.id.user_count);
		}
		return userCount;
	}

	public TextView getPostCount(){
		if(postCount == null){
			postCount = (TextView)base.findViewById(R.id.post_count);
		}
		return postCount;
	}

	/**
	 * Returns a plain View with no cast for the image_loading_progress id, so any view type works
	 * there. A missing view leaves the field null and is looked up again on the next call.
	 */
	public View getPrograss(){
		if(prograss == null){
			prograss = base.findViewById(R.id.image_loading_progress);
		}
		return prograss;
	}
}
