/*
 * Takes all popup notice behavior unchanged from PopupNoticeShowingActivity, adding nothing of its
 * own.
 */
package jp.quatenex.cafe.android;

import jp.quatenex.common.android.popupnotice.PopupNoticeShowingActivity;

public class CafePopupNoticeActivity extends PopupNoticeShowingActivity {
}
