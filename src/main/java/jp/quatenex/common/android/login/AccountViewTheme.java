/*
 * Optional look overrides for AccountActivity; any field left null keeps the layout's default.
 */
package jp.quatenex.common.android.login;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 계정정보 화면의 UI 테마<br>
 */
public final class AccountViewTheme {
	
	Drawable changeAccountButtonBackground;
	Drawable logoutButtonBackground;
	Drawable userInfoTableBackground;
	Drawable dividerBackground;
	Drawable mainContainerBackground;
	View mainContainerView;
	
}
