/*
 * Holds lazily found references to the child views of a cafe list row: name, description, counts,
 * flags, board name parts, and a row of language images with four dividers. Each getter searches
 * the base view for its id on first use and stores the result in a field. Repeated calls on a
 * reused row therefore skip the search. The indexed getters map slots 0 to 3 onto four numbered
 * fields and ids.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.TypefaceHelper;

public class CafeViewWrapper extends ViewWrapper{
	/**
	 * All fields start null and are filled only by their getters, so reading a field directly
	 * before its getter has run gives null.
	 */
	RelativeLayout cafeItem;
	RelativeLayout cafeNameLayout;
	RelativeLayout cafePictureLayout;
	TextView cafeName;
	TextView description;
	ImageView cafePicture;
	ImageView newFlag;
	ImageView lock;
	View boardNameDivider;
	LinearLayout boardNameLayout;

	TextView userCount;
	TextView postCount;
	TextView commnetCount;
	TextView modifiedTime;
	LinearLayout languageLayout;

	ImageView mainLangImage;
	ImageView subLangImage1;
	ImageView subLangImage2;
	ImageView subLangImage3;
	ImageView subLangImage4;

	ImageView langDivider1;
	ImageView langDivider2;
	ImageView langDivider3;
	ImageView langDivider4;

	ImageView removeIcon;

	public CafeViewWrapper(View base) {
		super(base);
	}

	/**
	 * The default typeface is applied inside the null check. It runs once, on the first lookup,
	 * and later calls return the already styled view.
	 */
	public TextView getCafeName(){
		if(cafeName == null){
			cafeName = (TextView)base.findViewById(R.id.cafe_name);
			TypefaceHelper.applyDefaultTypeface(cafeName);
		}
		return cafeName;
	}

	public ImageView getRemoveIcon(){
		if(removeIcon == null){
			removeIcon = (ImageView)base.findViewById(R.id.remove_badge);
		}
		return removeIcon;
	}

	public TextView getDescription(){
		if(description == null){
			description = (TextView)base.findViewById(R.id.description);
		}
		return description;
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

	public RelativeLayout getCafePictureLayout(){
		if(cafePictureLayout == null){
			cafePictureLayout = (RelativeLayout)base.findViewById(R.id.cafe_picture_layout);
		}
		return cafePictureLayout;
	}

	public ImageView getNewFlag(){
		if(newFlag == null){
			newFlag = (ImageView)base.findViewById(R.id.new_flag);
		}
		return newFlag;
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

	public TextView getCommentCount(){
		if(commnetCount == null){
			commnetCount = (TextView)base.findViewById(R.id.comment_count);
		}
		return commnetCount;
	}

	public RelativeLayout getCafeItem(){
		if(cafeItem == null){
			cafeItem = (RelativeLayout)base.findViewById(R.id.cafe_item);
		}
		return cafeItem;
	}

	public RelativeLayout getCafeNameLayout(){
		if(cafeNameLayout == null){
			cafeNameLayout = (RelativeLayout)base.findViewById(R.id.cafe_name_layout);
		}
		return cafeNameLayout;
	}

	public TextView getModifiedTime(){
		if(modifiedTime == null){
			modifiedTime = (TextView)base.findViewById(R.id.modified_time);
		}
		return modifiedTime;
	}

	/**
	 * The main language image has its own getter, separate from the four indexed sub-language
	 * slots.
	 */
	public ImageView getMainLangImageView(){
		if(mainLangImage == null){
			mainLangImage = (ImageView)base.findViewById(R.id.mainLanguage);
		}
		return mainLangImage;
	}

	/**
	 * Maps index 0 to 3 onto subLanguage1 to subLanguage4; for example, index 2 finds and caches
	 * subLanguage3. Index 4 or more returns null early, and a negative index matches no case and
	 * also returns null, so callers must handle null.
	 */
	public ImageView getSubLangImageView(int index){
		if(index >= 4) return null;

		switch(index){
		case 0: if(subLangImage1 == null) subLangImage1 = (ImageView)base.findViewById(R.id.subLanguage1); return subLangImage1;
		case 1: if(subLangImage2 == null) subLangImage2 = (ImageView)base.findViewById(R.id.subLanguage2); return subLangImage2;
		case 2: if(subLangImage3 == null) subLangImage3 = (ImageView)base.findViewById(R.id.subLanguage3); return subLangImage3;
		case 3: if(subLangImage4 == null) subLangImage4 = (ImageView)base.findViewById(R.id.subLanguage4); return subLangImage4;
		}

		return null;
	}

	/**
	 * Uses the same 0 to 3 mapping as the sub-language getter: index 0 gives langDivider1 and
	 * index 3 gives langDivider4. Indexes outside that range return null.
	 */
	public ImageView getLangDivider(int index){
		if(index >= 4) return null;

		switch(index){
		case 0: if(langDivider1 == null) langDivider1 = (ImageView)base.findViewById(R.id.langDivider1); return langDivider1;
		case 1: if(langDivider2 == null) langDivider2 = (ImageView)base.findViewById(R.id.langDivider2); return langDivider2;
		case 2: if(langDivider3 == null) langDivider3 = (ImageView)base.findViewById(R.id.langDivider3); return langDivider3;
		case 3: if(langDivider4 == null) langDivider4 = (ImageView)base.findViewById(R.id.langDivider4); return langDivider4;
		}

		return null;
	}

	/**
	 * Returns a plain View with no cast, so the element behind this id can be of any view type.
	 */
	public View getBoardNameDivider() {
		if(boardNameDivider == null){
			boardNameDivider = base.findViewById(R.id.search_result_board);
		}
		return boardNameDivider;
	}

	public LinearLayout getBoardNameLayout() {
		if(boardNameLayout == null){
			boardNameLayout = (LinearLayout)base.findViewById(R.id.result_boardname_layout);
		}
		return boardNameLayout;
	}

	public LinearLayout getLanguageLayout() {
		if(languageLayout == null){
			languageLayout = (LinearLayout)base.findViewById(R.id.language_layout);
		}
		return languageLayout;
	}


}
