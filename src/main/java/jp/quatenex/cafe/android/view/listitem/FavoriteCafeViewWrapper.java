/*
 * Looks up and caches the title text and the list container of a favorite cafe section, searching
 * the base view by id only while the cached field is still null.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class FavoriteCafeViewWrapper extends ViewWrapper {
	LinearLayout favoriteCafeList;
	TextView favoriteCafeTitle;
	LinearLayout favoriteCafeEmpty;

	public FavoriteCafeViewWrapper(View base) {
		super(base);
	}

	public TextView getFavoriteCafeTitle(){
		if(favoriteCafeTitle == null){
			favoriteCafeTitle = (TextView)base.findViewById(R.id.favorite_cafe_title);
		}
		return favoriteCafeTitle;
	}

	public LinearLayout getFavoriteCafeList(){
		if(favoriteCafeList == null){
			favoriteCafeList = (LinearLayout)base.findViewById(R.id.favorite_cafe_list);
		}
		return favoriteCafeList;
	}
}
