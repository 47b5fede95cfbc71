/*
 * Hosts the member management tabs for one cafe, with one embedded activity per MemberTab, and
 * keeps their badge counts and the screen result. onCreate reads the cafe id and starting tab,
 * builds the buttons, badges and tab contents indexed by MemberTab ordinal, hides the tab bar, and
 * starts CafeLoadTask. onCafeLoaded later reveals the tabs and selects the starting tab.
 * updateBadgeCount is how the waiting count reaches both the badge and the caller, through the
 * result intent. The loaded cafe is saved and restored across instance state.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseTabActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CafeBadgeManager;
import jp.quatenex.cafe.android.util.ColorSetUtils;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;

public class CafeMemberManagementContainerActivity extends BaseTabActivity {

	/**
	 * Null until onCafeLoaded or restoreState sets it; updateBadgeCount for WAITING dereferences
	 * it.
	 */
	CafeItemModel cafe;

	private Button[] tabButtons;
	private TextView[] tabBadges;

	MemberTab currentTab;
	private long cafeId = 0;
	View memberScreenTop;
	View tabLayout;
	View closedCafeFailView;
	private TabHost tabHost;

	/**
	 * The arrays below are sized by this and indexed by ordinal, so each MemberTab has exactly one
	 * button slot and one badge slot.
	 */
	private static final int tabCount = MemberTab.values().length;

	/**
	 * Applies the loaded cafe to the screen and shows the tabs.
	 */
	void onCafeLoaded(CafeItemModel cafe) {
		this.cafe = cafe;
		memberScreenTop.setBackgroundResource(ColorSetUtils.getTopBackgroundResource(this.cafe.getAppColorSetType()));
		tabLayout.setVisibility(View.VISIBLE);
		// The waiting and rejected tab buttons and their badges appear only for approval-type
		// cafes; otherwise they stay hidden as onCreate left them.
		if (this.cafe.getCafeType() == JoinType.APPROVAL) {
			setBadgesVisibility(View.VISIBLE);
		}
		selectTab(currentTab);
		updateBadgeCount(MemberTab.WAITING, this.cafe.getJoinWaitUserCount());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stays cancelled unless updateBadgeCount later replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.screen_cafe_member_management);
		CafeBadgeManager.getInstance().register(this);
		getIntent();
		cafeId = getIntent().getLongExtra("cafeId", 0);
		// An index outside MemberTab's range throws here; createIntentForTab always stores a valid
		// ordinal.
		currentTab = MemberTab.values()[getIntent().getIntExtra("currentTabIndex", MemberTab.MEMBER.ordinal())];

		memberScreenTop = findViewById(R.id.memberScreenTop);
		tabLayout = findViewById(R.id.tab_layout);

		tabButtons = new Button[tabCount];
		tabBadges = new TextView[tabCount];
		closedCafeFailView = findViewById(R.id.closedCafeFailView);

		for (final MemberTab tab : MemberTab.values()) {
			tabButtons[tab.ordinal()] = (Button) findViewById(tab.getButtonId());
			tabBadges[tab.ordinal()] = (TextView) findViewById(tab.getBadgeId());
			tabButtons[tab.ordinal()].setOnClickListener(new TabClickListener(this, tab));
		}
		
		// Tabs and badges stay hidden until the cafe loads, so no tab is shown before
		// onCafeLoaded.
		tabLayout.setVisibility(View.GONE);
		setBadgesVisibility(View.GONE);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		for (MemberTab tab : MemberTab.values()) {
			Intent intent = new Intent(this, tab.getActivityClass());
			if (ScreenSizeUtil.isCompactScreen()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.putExtra("cafeId", cafeId);
			// Each tab's tag is the enum name, which destroyOtherTabs uses to find its activity.
			// Tabs are added in ordinal order, so selectTab can pass the ordinal as the tab index.
			TabHost.TabSpec ts = tabHost.newTabSpec(tab.name()).setIndicator(tab.name()).setContent(intent);
			tabHost.addTab(ts);
		}
		
		new AsyncJob(this, new CafeLoadTask(this, cafeId)).execute();
		
		restoreInstanceState(savedInstanceState);
	}
	
	private void setBadgesVisibility(int visibility) {
		tabButtons[MemberTab.WAITING.ordinal()].setVisibility(visibility);
		tabButtons[MemberTab.REJECTED.ordinal()].setVisibility(visibility);
		findViewById(R.id.badgeLayout_waiting).setVisibility(visibility);
		findViewById(R.id.badgeLayout_rejected).setVisibility(visibility);
	}
	
	@Override
	protected void onDestroy() {
		CafeBadgeManager.getInstance().unregister();
		super.onDestroy();
	}

	public final void selectTab(MemberTab tab) {
		int index = tab.ordinal();
		tabHost.setCurrentTab(index);
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == index);
		}
	}

	public final void destroyOtherTabs(MemberTab tab) {
		LocalActivityManager actMger = getLocalActivityManager();
		for (MemberTab t : MemberTab.values()) {
			if (tab != t) {
				actMger.destroyActivity(t.name(), true);
			}
		}
	}

	public final CafeItemModel getCafe() {
		return cafe;
	}

	public final void updateBadgeCount(MemberTab tabIndex, int count) {
		TextView badge = tabBadges[tabIndex.ordinal()];
		// For example, a count of 3 shows the badge with the text 3, while a count of 0 or a
		// negative count hides it.
		if (count > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(count));
		}
		else {
			badge.setVisibility(View.GONE);
		}
		if (MemberTab.WAITING == tabIndex) {
			// The WAITING count is written into the launching intent and returned with RESULT_OK,
			// and the cafe model is updated only when its count differs.
			setResult(RESULT_OK, getIntent().putExtra("joinWaitUserCount", count));
			if (cafe.getJoinWaitUserCount() != count) {
				cafe.setJoinWaitUserCount(count);
			}
		}
	}

	public static Intent createIntent(Activity from, long cafeId) {
		return createIntentForTab(from, cafeId, MemberTab.MEMBER);
	}

	public static Intent createIntentForTab(Activity from, long cafeId, MemberTab currentTabIndex) {
		Intent intent = new Intent(from, CafeMemberManagementContainerActivity.class);
		intent.putExtra("cafeId", cafeId);
		intent.putExtra("currentTabIndex", currentTabIndex.ordinal());
		return intent;
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the closing slide animation replaces the default one.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	protected final void saveState(Bundle savedInstanceState) {
		super.saveState(savedInstanceState);
		
		if (this.cafe != null) {
			// Only a loaded cafe is saved, and restoreState accepts the stored value only if it is
			// a CafeItemModel.
			savedInstanceState.putParcelable("CafeMemberManagementContainerActivity.cafeModel", this.cafe);
		}
	}

	@Override
	protected final void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		
		if (savedInstanceState != null) {
			Parcelable model = savedInstanceState.getParcelable("CafeMemberManagementContainerActivity.cafeModel");
			if (model instanceof CafeItemModel) {
				this.cafe = (CafeItemModel) model;
			}
		}
	}
}
