/*
 * Lets the user pick friends from a list and invite them to a cafe. A non-empty friend list passed
 * in the intent is shown at once, and LineFriendsLoadCallback then loads the list again. Taps
 * toggle selection within a limit of 100 and keep the invite button label current. The invite
 * button sends the adapter's checked friends, the cafe and the invite message as a
 * CafeShareRequest through InviteTask, and back asks for confirmation once anything was toggled.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.friends.AbstractFriendsActivity;
import jp.quatenex.cafe.android.api.listloader.InviteTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeShareRequest;
import jp.quatenex.cafe.android.api.model.line.LineFriendListModel;
import jp.quatenex.cafe.android.api.model.line.LineFriendModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ToastUtils;
import jp.quatenex.cafe.android.view.adapter.LineFriendListAdapter;

public class InviteLineFriendsActivity extends AbstractFriendsActivity implements AdapterView.OnItemClickListener {

	CafeItemModel cafeItem;
	LineFriendListModel allFriends;
	LineFriendListModel lineFriendList;
	LineFriendListAdapter friendAdapter;
	
	private String inviteMessage;
	private TextView inviteButton;
	private boolean hasChanged = false;

	/**
	 * Each helper leaves just one of the four layouts given to setLayoutVisibility visible: the
	 * fourth for showEmptyView and the first for showListView.
	 */
	static void showEmptyView(InviteLineFriendsActivity activity) {
		activity.setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
	}

	static void showListView(InviteLineFriendsActivity activity) {
		activity.setLayoutVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allFriends = new LineFriendListModel();
		lineFriendList = (LineFriendListModel)getIntent().getParcelableExtra("lineFriendListModel");
		cafeItem = getIntent().getParcelableExtra("cafeItemModel");
		// Falls back to an empty model, so the share request never gets a null cafe.
		if (cafeItem == null) {
			cafeItem = new CafeItemModel();
		}
		inviteMessage = getIntent().getStringExtra("inviteMessage");

		// The adapter starts on the empty friend list of the new allFriends; a non-empty list from
		// the intent is swapped in before loadData starts.
		friendAdapter = new LineFriendListAdapter(context, allFriends.getFriends());
		listView.setAdapter(friendAdapter);
        listView.setOnItemClickListener(this);
        String cafeName = getString(R.string.line_freind);
        TextView titleTxt = (TextView) findViewById(R.id.text_title);
        titleTxt.setText(cafeName);
        inviteButton = (TextView) findViewById(R.id.inviteButton);
        
        if (lineFriendList != null && lineFriendList.getFriends().size() > 0) {
        	friendAdapter.setItems(lineFriendList.getFriends());
        	friendAdapter.notifyDataSetChanged();
        }
        
        loadData();

    }
	
	private void loadData() {
        AsyncJob refreshTask = new AsyncJob(
                this, new LineFriendsLoadCallback(this));
        refreshTask.execute();
	}
	
	@Override
	public final void loadFriends() {
        // Reload hook from the base class; runs the same load as onCreate.
        loadData();
	}
	

	/**
	 * Picks lower this 100-invite budget and unpicks raise it.
	 */
	private int remainingInviteCount = 100;
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		int itemIndex = position - listView.getHeaderViewsCount();

		if (itemIndex < 0 || itemIndex >= friendAdapter.getCount())
			return;
		
		NstatTracker.trackEvent("inv_sel", "selectlineuser");
		LineFriendModel item = friendAdapter.getItem(itemIndex);

		// Already-joined friends cannot be picked, though the tap was still tracked above.
		if (item.isJoined()) {
			return;
		}
		if (!item.isSelected() && remainingInviteCount <= 0) {
			ToastUtils.showToast(MessageFormat.format(
					getString(R.string.exceed_invite_users_max_count),
					100));
			return;
		}
		if (!hasChanged) {
			hasChanged = true;
		}
		// The counter follows the state before the toggle: going from unselected to selected costs
		// one, and the reverse gives one back. Example: with 0 left, unpicking brings it back to
		// 1, while a new pick was already stopped above with the toast.
		if (item.isSelected()) {
			remainingInviteCount++;
		} else {
			remainingInviteCount--;
		}
		friendAdapter.getItem(itemIndex).setSelected(!item.isSelected());
		friendAdapter.notifyDataSetChanged();
		
		String invitePage = getString(R.string.invite);
		// The count comes from the adapter's checked list; two picks give invite(2), and no picks
		// give the plain string.
		if (friendAdapter.getCheckedUserList().size() > 0) {
			invitePage += "(" + String.valueOf(friendAdapter.getCheckedUserList().size()) + ")";
			inviteButton.setText(invitePage);
		} else {
			inviteButton.setText(invitePage);
		}
	}
	
	public void onClickInviteButton(View view) {
		// allFriends' list is replaced by the checked friends; when none are checked, only an info
		// dialog is shown.
		allFriends.setFriends(friendAdapter.getCheckedUserList());
		if (allFriends.getFriends().size() > 0) {
			NstatTracker.trackEvent("inv_sel", "invitelineuser");
			CafeShareRequest invite = new CafeShareRequest();
			invite.setCafe(cafeItem);
			invite.setLineUsers(allFriends.getFriends());
			invite.setMessage(inviteMessage);
			AsyncJob task = new AsyncJob(
					InviteLineFriendsActivity.this, new InviteTask(InviteLineFriendsActivity.this, invite));
			task.execute();

		} else {
			DialogUtils.showInfoDialog(this,
					R.string.alert_select_friend_to_invite, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        // Bitmaps are restored on resume, and released on pause, only while the adapter holds
        // items.
        if (friendAdapter != null && friendAdapter.getItems().size() > 0) {
        	friendAdapter.restoreBitmap();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (friendAdapter != null && friendAdapter.getItems().size() > 0) {
			friendAdapter.releaseBitmap();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Any toggle sets hasChanged, so leaving then needs a yes through
		// LineFriendsFinishListener.
		if (hasChanged) {
			new MessageDialogBuilder(this)
			.setTitle(R.string.alert_dialog_title_confirm)
			.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
			.setPositiveButton(R.string.yes, new LineFriendsFinishListener(this))
			.setNegativeButton(R.string.no, null)
			.show();
		} else {
			super.onBackPressed();
		}
	}

}
