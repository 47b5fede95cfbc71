/*
 * Gives view-holder style access to the child views of one cafe selection row. Each getter looks
 * up its view by id under the base view once and keeps it in a field, so later calls return the
 * stored reference. The getters can be called in any order.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class CafeSelectListViewWrapper extends ViewWrapper{
	LinearLayout cafeListLayout;
	RelativeLayout cafePictureLayout;
	ImageView cafePicture;

	TextView cafeName;
	TextView countText;
	ImageView lock;
	ImageView divider;

	public CafeSelectListViewWrapper(View base) {
		super(base);
	}

	/**
	 * The field is set only while it is null, so a lookup that finds nothing leaves it null and is
	 * tried again on the next call.
	 */
	public LinearLayout getListLayout(){
		if(cafeListLayout == null){
			cafeListLayout = (LinearLayout)base.findViewById(R.id.sub_cafeitem);
		}
		return cafeListLayout;
	}

	public RelativeLayout getCafePictureLayout(){
		if(cafePictureLayout == null){
			cafePictureLayout = (RelativeLayout)base.findViewById(R.id.cafe_picture_layout);
		}
		return cafePictureLayout;
	}

	public ImageView getCafePicture(){
		if(cafePicture == null){
			cafePicture = (ImageView)base.findViewById(R.id.cafe_picture);
		}
		return cafePicture;
	}

	public ImageView getLock(){
		if(lock == null){
			lock = (ImageView)base.findViewById(R.id.lock);
		}
		return lock;
	}

	public TextView getCafeName(){
		if(cafeName == null){
			cafeName = (TextView)base.findViewById(R.id.cafe_name);
		}
		return cafeName;
	}

	public TextView getCountText(){
		if(countText == null){
			countText = (TextView)base.findViewById(R.id.invite_count);
		}
		return countText;
	}
}
