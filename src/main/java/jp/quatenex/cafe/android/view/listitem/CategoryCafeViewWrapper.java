/*
 * Caches the child views of a category cafe row. Each one is found by id from the base view on its
 * first request, and the stored reference is returned afterwards.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.TypefaceHelper;

public class CategoryCafeViewWrapper extends ViewWrapper{

	ImageView cafePicture;
	TextView cafeName;
	TextView userCount;
	TextView postCount;
	TextView commnetCount;
	TextView modifiedTime;


	public CategoryCafeViewWrapper(View base) {
		super(base);
	}

	public ImageView getCafePicture(){
		if(cafePicture == null){
			cafePicture = (ImageView)base.findViewById(R.id.cafe_picture);
		}
		return cafePicture;
	}

	/**
	 * As in the other cafe rows, the default typeface is set only when the name view is first
	 * found.
	 */
	public TextView getCafeName(){
		if(cafeName == null){
			cafeName = (TextView)base.findViewById(R.id.cafe_name);
			TypefaceHelper.applyDefaultTypeface(cafeName);
		}
		return cafeName;
	}

	/**
	 * The getter names differ from the ids they read: the user count reads member_count, the post
	 * count reads writing_count, and the modified time reads recent_writing_time.
	 */
	public TextView getUserCount(){
		if(userCount == null){
			userCount = (TextView)base.findViewById(R.id.member_count);
		}
		return userCount;
	}

	public TextView getPostCount(){
		if(postCount == null){
			postCount = (TextView)base.findViewById(R.id.writing_count);
		}
		return postCount;
	}

	public TextView getCommentCount(){
		if(commnetCount == null){
			commnetCount = (TextView)base.findViewById(R.id.comment_count);
		}
		return commnetCount;
	}

	public TextView getModifiedTime(){
		if(modifiedTime == null){
			modifiedTime = (TextView)base.findViewById(R.id.recent_writing_time);
		}
		return modifiedTime;
	}

}
