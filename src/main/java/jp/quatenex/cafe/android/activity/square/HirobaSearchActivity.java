package jp.quatenex.cafe.android.activity.square;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.helper.MainTabRouter;
import jp.quatenex.cafe.android.ui.SquareTabController;
import jp.quatenex.cafe.android.util.LastSelectedTabStore;
import jp.quatenex.cafe.android.util.UserPreferences;

/**
 * Adds the square tab bar to the search screen. The show hooks switch between the results list and
 * the empty view with a matching message. onResume reads the last selected square tab, and
 * cancelling or pressing back returns to that tab.
 */
public class HirobaSearchActivity extends BaseCafeSearchActivity {

	private MainTab currentTab;
	private boolean tabSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super.onCreate has already built the adapters, so the layout and updateLocale can bind
		// them here.
		setContentView(R.layout.cafe_search_page);
		updateLocale();

		this.scheduleRefresh();
	}

	@Override
	protected final void showResults() {
		menuIntent(View.VISIBLE);
		setCancelVisibility(View.VISIBLE);
		// Each outcome keeps the cancel button visible, and only results show the list; the other
		// outcomes show the empty view with their own message.
		setEmptyVisibility(View.GONE);
	}

	@Override
	protected final void showEmpty() {
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.empty_result);
		setEmptyVisibility(View.VISIBLE);
	}

	@Override
	protected final void showBannedWord() {
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.err_banned_word);
		setEmptyVisibility(View.VISIBLE);
	}

	@Override
	protected final void showServerError() {
		menuIntent(View.GONE);
		setCancelVisibility(View.VISIBLE);
		setEmptyText(R.string.err_search_server_is_gone);
		setEmptyVisibility(View.VISIBLE);
	}

	@Override
	protected final void resetTabState() {
		// Reselects the tab read in onResume and stores it again as the last selected square tab.
		MainTabRouter.getInstance().selectTab(currentTab);
		LastSelectedTabStore.setLastSelectedTab(MainTab.SQUARE, currentTab);
	}

	@Override
	protected final void onPauseState() {
		tabSelected = false;
	}

	@Override
	public void onBackPressed() {
		// Unless the stored tab is DUMMY, back cancels the search and returns to that tab instead
		// of leaving the screen.
		if (currentTab != MainTab.DUMMY) {
			onClickSearchModeCancelButton(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, so resetTabState and onBackPressed act on the latest stored
		// tab.
		currentTab = LastSelectedTabStore.getLastSelectedTab(MainTab.SQUARE);
		SquareTabController.getInstance().setup(this, (ViewGroup)findViewById(R.id.tab_square), currentTab);

		SquareTabController.getInstance().updateLanguageImage(UserPreferences.loadLanguages(this));
	}

	@Override
	protected final void onSearchResultClick(View view, int position, long id) {
		// Set before navigating and cleared again in onPauseState.
		tabSelected = true;
		super.onSearchResultClick(view, position, id);
	}
}
