/*
 * Binds each favorite-list tab to the activity shown in it and to the button that selects it. The
 * ordinal is the tab and button index and the intent's currentTabIndex, and the name is the
 * TabHost tag, so reordering or renaming constants changes what each of these refers to.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import jp.quatenex.cafe.R;

/**
 * マイカフェのタブ種別を表す列挙型定義
 *
 */
public enum FavoriteTab {
    /**
     * マイカフェリストタブを表す列挙型
     */
	FAVORITE_CAFES(FavoriteCafeActivity.class, R.id.btn_tab_favorite_carfes),
    /**
     * 未選択カフェリストタブを表す列挙型
     */
	UNSELECTED_CAFES(UnselectedCafeActivity.class, R.id.btn_tab_unselected_carfes);
	
	Class<?> activityClass;
	int buttonId;
	
	FavoriteTab(Class<?> activityClass, int buttonId) {
		this.activityClass = activityClass;
		this.buttonId = buttonId;
	}

	/**
	 * 選択されたカフェリストのアクティビティを返す
	 * @return FavoriteCafeActivity/UnselectedCafeActivity
	 */
	public final Class<?> getActivityClass() {
		return activityClass;
	}
	
	/**
	 * 選択されたカフェリストのタブボタンのID
	 * @return カフェリストタブ切り替え用タブボタンを表すR.id
	 */
	public final int getButtonId() {
		return this.buttonId;
	}

}
