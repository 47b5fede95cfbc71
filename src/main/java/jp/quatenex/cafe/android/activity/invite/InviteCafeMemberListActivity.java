/*
 * Lets the user pick members of one cafe to invite into another cafe, and keeps those picks across
 * a paged member list and a keyword search list. The base class fetches both lists through
 * fetchMemberList and searchMemberList, and each result has already-picked users marked by user
 * hash before it is returned. Taps toggle a selection and keep checkedUsers, remainingInviteCount
 * and the invite button label in step. The invite button hands checkedUsers and the invite message
 * to an InviteTask for selectedCafe, and back asks for confirmation once anything has been
 * toggled.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.manage.member.AbstractCafeMemberListActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.MemberTab;
import jp.quatenex.cafe.android.api.listloader.InviteTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.MemberRole;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ToastUtils;
import jp.quatenex.cafe.android.util.CafeModelUtils;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.SearchListAdapter;

public class InviteCafeMemberListActivity extends
		AbstractCafeMemberListActivity implements AdapterView.OnItemClickListener {
	/**
	 * memberAdapter backs the paged member list and searchAdapter the search results;
	 * getCurrentAdapter picks between them from the base class's isUsingPrimaryAdapter flag.
	 */
	private SearchListAdapter memberAdapter;
	private SearchListAdapter searchAdapter;

	private CafeItemModel cafeItemModel; // 초대대상 리스트의 카페
	/**
	 * Picks from both lists are matched by user hash, not by object identity, because each fetch
	 * or search returns new UserUIModel objects.
	 */
	private SearchListModel checkedUsers;
	private ViewGroup emptyView;

	/**
	 * Always returns null; this screen supplies no MemberTab.
	 */
	@Override
	protected final MemberTab loadData() {
		return null;
	}

	private CafeItemModel selectedCafe;
	private boolean hasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_invite_cafe_member_list);
		initViews();

		// The invite message, the target cafe (selectedCafe) and the cafe whose members are listed
		// (cafeItemModel) come from the launching intent; cafeItemModel must be present because
		// its id is read straight away.
		inviteMessage = getIntent().getStringExtra("inviteMessage");

		selectedCafe = getIntent().getParcelableExtra("selectedCafe");
		cafeItemModel = getIntent().getParcelableExtra("cafeItemModel");
		cafeId = cafeItemModel.getId();
		checkedUsers = new SearchListModel();

		memberAdapter = new SearchListAdapter(this);
		searchAdapter = new SearchListAdapter(this);
		searchAdapter.setMode(1);

        // The member adapter is shown first, and the title shows the name of the cafe being
        // browsed.
        listView.setAdapter(memberAdapter);
		String cafeName = cafeItemModel.getName();
		TextView titleTxt = (TextView) findViewById(R.id.text_title);
		titleTxt.setText(cafeName);

		emptyView = (ViewGroup) findViewById(R.id.empty_view);
		
		inviteButton = (TextView) findViewById(R.id.inviteButton);

	}

	@Override
	protected final BitmapManageableArrayAdapter getListAdapter() {
		return searchAdapter;
	}

	@Override
	protected final void updateLocale() {
		// While the primary adapter is active, the list is swapped for the empty view;
		// hideEmptyView reverses the swap.
		if (isUsingPrimaryAdapter()) {
			emptyView.setVisibility(View.VISIBLE);
			refreshableListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
		refreshableListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void resetSearch() {
		// 서치를 초기상태로 돌릴때는 체크리스트로 체크된 멤버들을 체크해주어서 체크된 상태로 보여준다.
		for(int i = 0 ; i < memberAdapter.getCount() ; i++) {
			memberAdapter.getItem(i).setSelected(false);
		}
		for(UserUIModel checkedUser : checkedUsers.getItems()) {
			String userToken = checkedUser.getUser().getUserHash();
			for(int i = 0 ; i < memberAdapter.getCount() ; i++) {
				if(userToken.equals(memberAdapter.getItem(i).getUser().getUserHash())) {
					memberAdapter.getItem(i).setSelected(true);
				}
			}
		}
		super.resetSearch();
	}

	@Override
	protected final BitmapManageableArrayAdapter getResultAdapter() {
		return memberAdapter;
	}

	@Override
	protected final SearchListModel fetchMemberList() {
		// Passes the base class's pageCursor together with both cafe ids, then marks users already
		// picked, so a reloaded page keeps their checks.
		CafeApiClient api = new CafeApiClient();
		SearchListModel searchListModel = api.searchCafeMembers(cafeId,
				selectedCafe.getId(), "new", 100, pageCursor);
		markSelectedUsers(searchListModel);
		return searchListModel;
	}

	@Override
	protected final SearchListModel searchMemberList(String key) {
    	// Keyword search over cafeId's members, paged by searchCursor; the results get the same
    	// selection marking as fetched pages.
    	UserSettingsApiImpl apiImpl = new UserSettingsApiImpl();
    	SearchListModel listModel = apiImpl.searchCafeMembersFiltered(key, cafeId, MemberRole.MEMBER, "", searchCursor, selectedCafe.getId());
		markSelectedUsers(listModel);
		return listModel;
	}

	/**
	 * Compares every checked user with every row by user hash, so the cost grows as checked count
	 * times page size. It changes the given model in place and returns that same model.
	 */
	private SearchListModel markSelectedUsers(SearchListModel model) {
		for(UserUIModel checkedUser : checkedUsers.getItems()) {
			String userToken = checkedUser.getUser().getUserHash();
			for(int i = 0 ; i < model.getItems().size() ; i++) {
				if(userToken.equals(model.getItems().get(i).getUser().getUserHash())) {
					model.getItems().get(i).setSelected(true);
				}
			}
		}
		return model;
	}

	/**
	 * Starts at 100 and drops by one per pick. Once it reaches 0, a new pick is refused with a
	 * toast, while unpicking still works. Example: after 100 picks the counter is 0, and a 101st
	 * tap on an unselected row only shows the toast.
	 */
	private int remainingInviteCount = 100;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Subtracts header rows to turn the list position into an adapter index; taps on headers
		// or past the end are ignored.
		int itemIndex = position - listView.getHeaderViewsCount();

		if (itemIndex < 0 || itemIndex >= getCurrentAdapter().getCount())
			return;

		// The event is tracked before the joined check, so taps on already-joined users are
		// counted but change nothing.
		NstatTracker.trackEvent("inv_sel", "selectamember");

		if (getCurrentAdapter().getItem(itemIndex).getUser().isJoined()) {
			return;
		}
		UserUIModel userUIModel = getCurrentAdapter().getItem(itemIndex);
		if (!userUIModel.isSelected() && remainingInviteCount <= 0) {
			ToastUtils.showToast(MessageFormat.format(
					getString(R.string.exceed_invite_users_max_count),
					100));
		} else {
			if (!hasChanged) {
				hasChanged = true;
			}
			getCurrentAdapter().getItem(itemIndex).setSelected(!userUIModel.isSelected());
			getCurrentAdapter().notifyDataSetChanged();
			// userUIModel is the object toggled just above, so this reads its new state: a new
			// pick is appended, and an unpick removes every entry with the same hash.
			if(userUIModel.isSelected()){
				checkedUsers.getItems().add(userUIModel);
				remainingInviteCount--;
			} else {
				// Walks backwards so that removing index i does not shift entries still to be
				// visited; each removed entry gives one invite back to the counter.
				for(int i = checkedUsers.getItems().size() - 1 ; i >= 0 ; i--) {
					 UserUIModel checkedUser = checkedUsers.getItems().get(i);
					if(userUIModel.getUser().getUserHash().equals(checkedUser.getUser().getUserHash())) {
						checkedUsers.getItems().remove(i);
						remainingInviteCount++;
					}
				}
			}
		}

		// The label becomes the invite string plus the pick count in parentheses, for example
		// invite(3) for three picks; with no picks it is the plain string.
		String invitePage = getString(R.string.invite);
		if (checkedUsers.getItems().size() > 0) {
			invitePage += "(" + String.valueOf(checkedUsers.getItems().size()) + ")";
			inviteButton.setText(invitePage);
		} else {
			inviteButton.setText(invitePage);
		}
		
	}
	
	private String inviteMessage;
	private TextView inviteButton;
	
	public void onClickInviteButton(View view) {
		// Builds a cafe group from selectedCafe, the users taken from checkedUsers and the invite
		// message, then runs InviteTask through AsyncJob; with no picks only an info dialog
		// appears.
		if (checkedUsers.getItems().size() > 0) {
			NstatTracker.trackEvent("inv_sel", "invitecafeuser");
			AsyncJob task = new AsyncJob(this, new InviteTask(this,
					CafeModelUtils.buildCafeGroup(selectedCafe,
							CafeModelUtils.extractUsers(checkedUsers),
							inviteMessage)));
			task.execute();
		} else {
			DialogUtils.showInfoDialog(this,
					R.string.alert_select_friend_to_invite, null);
		}
	}

	private SearchListAdapter getCurrentAdapter() {
		// Returns searchAdapter while the base class reports the primary adapter in use, otherwise
		// memberAdapter; every tap handler goes through this method.
		return isUsingPrimaryAdapter() ? searchAdapter : memberAdapter;
	}
	
	@Override
	public void onBackPressed() {
		// Any toggle sets hasChanged, even one later undone, so leaving then needs a confirmation.
		if (hasChanged) {
			new MessageDialogBuilder(this)
			.setTitle(R.string.alert_dialog_title_confirm)
			.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
			.setPositiveButton(R.string.yes, new InviteCafeMemberFinishListener(this))
			.setNegativeButton(R.string.no, new InviteCafeMemberNoopListener(this))
			.show();
		} else {
			super.onBackPressed();
		}
	}
}
