/*
 * Shows the user's Facebook or Twitter friends, chosen by the socialType extra, in a checkable
 * list and invites the checked ones to a cafe. onCreate reads the provider, tokens, cafe and
 * message from the intent, wires the header, adapter and listeners, then starts the full friend
 * load. Taps toggle friends within a budget of 100 invites. The invite button packs the checked
 * friends and credentials into an SnsShareRequest run by SnsInviteTask, and updateConnection
 * refreshes those credentials after a reconnect.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import java.text.MessageFormat;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.mypage.AbstractSnsConnectActivity;
import jp.quatenex.cafe.android.api.listloader.SnsFriendLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.SnsShareRequest;
import jp.quatenex.cafe.android.api.model.share.SnsFriendListModel;
import jp.quatenex.cafe.android.api.model.share.SnsFriendModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ToastUtils;
import jp.quatenex.cafe.android.view.adapter.SnsFriendListAdapter;
import jp.quatenex.common.android.safefilter.ui.FailViewBinder;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

public class InviteSnsFriendsActivity extends AbstractSnsConnectActivity implements AdapterView.OnItemClickListener {
    ExRefreshableListView listView;
    SnsFriendListAdapter adapter;
    SnsFriendListModel friendListModel;
    private CafeItemModel cafeItem;
    private String inviteMessage;
    /**
     * Set on the first accepted toggle and never cleared, so onBackPressed asks for confirmation
     * even if every change was undone.
     */
    private boolean hasChanges = false;
    /**
     * Invite slots left; each check takes one and each uncheck returns one.
     */
    private int remainingInvites = 100;
    protected OnLastItemVisibleListener lastItemListener = new SnsFriendsLastItemListener(this);
    SocialProvider socialType;
    String accessToken;
    String secret;
    LinearLayout failView;
    ViewGroup emptyView;
    private TextView inviteButton;

    /**
     * Switches which of the list, failure and empty views show; FailViewBinder.bind runs only when
     * the failure view is made visible.
     */
    static void setViewVisibility(InviteSnsFriendsActivity activity, int listVisibility, int failVisibility,
            int emptyVisibility) {
        activity.listView.setVisibility(listVisibility);
        activity.failView.setVisibility(failVisibility);
        if (failVisibility == View.VISIBLE) {
            FailViewBinder.bind(activity, activity.failView);
        }
        activity.emptyView.setVisibility(emptyVisibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_sns_friend_list);

        Intent intent = getIntent();
        socialType = SocialProvider.fromProviderName(intent.getStringExtra("socialType"));
        accessToken = intent.getStringExtra("accessToken");
        secret = intent.getStringExtra("secret");
        cafeItem = intent.getParcelableExtra("cafeItemModel");
        // A missing cafe extra falls back to an empty CafeItemModel, so the invite request always
        // gets a cafe object.
        if (cafeItem == null) {
            cafeItem = new CafeItemModel();
        }
        inviteMessage = intent.getStringExtra("inviteMessage");
        friendListModel = new SnsFriendListModel();
        // The adapter wraps the model's item list; both are handed to the load task in
        // loadFriends.
        adapter = new SnsFriendListAdapter(this, friendListModel.getItems());

        TextView titleView = (TextView)findViewById(R.id.text_title);
        ImageView imageView = (ImageView)findViewById(R.id.snsTypeImage);
        int titleId = 0;
        int imageId = 0;
        // Any provider other than Facebook gets the Twitter title and icon, and the header text
        // below follows the same rule.
        if (socialType.equals(SocialProvider.FACEBOOK)) {
            titleId = R.string.invite_facebook_friends;
            imageId = R.drawable.title_icon_fb;
        } else {
            titleId = R.string.invite_twitter_friends;
            imageId = R.drawable.title_icon_twitter;
        }
        imageView.setImageResource(imageId);
        titleView.setText(titleId);

        failView = (LinearLayout)findViewById(R.id.failView);
        failView.findViewById(R.id.retryButton).setOnClickListener(new SnsFriendsRefreshListener(this));
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        inviteButton = (TextView)findViewById(R.id.inviteButton);
        listView = (ExRefreshableListView) findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.list_item_invite_cafe_list_header, null, false);

        int headerTextId = socialType.equals(SocialProvider.FACEBOOK)
                ? R.string.header_text_facebook_friend_list : R.string.header_text_twitter_friend_list;
        TextView headerText = (TextView) header.findViewById(R.id.header_text);
        headerText.setText(headerTextId);
        // This header row shifts list positions, which onItemClick corrects by subtracting the
        // header count.
        listView.getRefreshableView().addHeaderView(header);
        listView.setOnLastItemVisibleListener(lastItemListener);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        // The load starts only after the adapter and listeners are attached to the list.
        loadFriends();
    }

    /**
     * Runs SnsFriendsLoadTask in ENTIRE_LOADING mode through AsyncJob, passing it the model,
     * adapter and list view.
     */
    final void loadFriends() {
        SnsFriendsLoadTask loader = new SnsFriendsLoadTask(this,
                SnsFriendLoadingType.ENTIRE_LOADING, friendListModel, adapter, listView);
        new AsyncJob(this, loader).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
        // Tap positions include header rows; subtracting their count gives the adapter index, and
        // taps on a header (negative) or past the end are ignored.
        int position = listPosition - listView.getRefreshableView().getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        if (socialType.equals(SocialProvider.FACEBOOK)) {
            NstatTracker.trackEvent("inv_sel", "selectfacebookuser");
        } else if (socialType.equals(SocialProvider.TWITTER)) {
            NstatTracker.trackEvent("inv_sel", "selecttwitteruser");
        }

        SnsFriendModel item = adapter.getItem(position);
        // Unchecking is always allowed, but checking needs a free slot. Example: after 100 checks
        // remainingInvites is 0, so a new check shows the limit toast, while unchecking a friend
        // still works and brings it back to 1.
        if (item.isChecked() || remainingInvites > 0) {
            if (!this.hasChanges) {
                this.hasChanges = true;
            }

            if (item.isChecked()) {
                remainingInvites++;
            } else {
                remainingInvites--;
            }

            // Flips the tapped friend's checked flag; notifyDataSetChanged redraws the row.
            adapter.getItem(position).setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();

            // The label carries the checked count, e.g. 3 checked friends give the invite text
            // followed by (3); with none it is the bare text.
            String inviteText = getString(R.string.invite);
            if (adapter.getCheckedUserList().size() > 0) {
                inviteText += "(" + String.valueOf(adapter.getCheckedUserList().size()) + ")";
                inviteButton.setText(inviteText);
            } else {
                inviteButton.setText(inviteText);
            }
        } else {
            // Reached only when checking past the limit; the message is formatted with the fixed
            // 100, not the remaining count.
            ToastUtils.showToast(MessageFormat.format(getString(R.string.exceed_invite_users_max_count), 100));
        }
    }

    // OnClick
    public void onClickInviteButton(View view) {
        // With no friend checked nothing is sent, and an info dialog asks the user to pick one.
        if (adapter.getCheckedUserList().size() > 0) {
            if (socialType.equals(SocialProvider.FACEBOOK)) {
                NstatTracker.trackEvent("inv_sel", "invitefacebookuser");
            } else if (socialType.equals(SocialProvider.TWITTER)) {
                NstatTracker.trackEvent("inv_sel", "invitetwitteruser");
            }
            SnsShareRequest request = new SnsShareRequest();
            request.setCafe(cafeItem);
            request.setMessage(inviteMessage);
            request.setFriends(adapter.getCheckedUserList());
            // Uses the current token and secret, which updateConnection replaces after a
            // successful reconnect.
            request.setAccessToken(accessToken);
            request.setProviderType(socialType.getProviderName());
            request.setSecret(secret);
            SnsInviteTask task = new SnsInviteTask(this, request);
            new AsyncJob(this, task).execute();
        } else {
            DialogUtils.showInfoDialog(this, R.string.alert_select_friend_to_invite, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bitmaps released in onPause are restored here, and only when the list has rows.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.restoreBitmap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && adapter.getCount() > 0) {
            adapter.releaseBitmap();
        }
    }

    /*
     * callback
     */
    @Override
    public final void updateConnection(SocialProvider provider, SnsInfoModel snsInfo, boolean connected) {
        // A failed connection shows a temporary error and closes the screen. A successful one
        // stores fresh token and secret from ShareResult for that provider, and the next invite
        // uses them.
        if (connected == false) {
            ErrorDisplay.showTemporaryError();
            finish();
        } else {
            ErrorDisplay.showMessage(R.string.done);
            accessToken = ShareResult.getResult(provider).getAccessToken();
            secret = ShareResult.getResult(provider).getSecret();
        }
    }

    @Override
    public final void refreshConnections() {
        // not used
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving once any toggle happened; the yes button is handled by
        // SnsFriendsFinishListener.
        if (hasChanges) {
            MessageDialogBuilder d = new MessageDialogBuilder(this);
            d.setTitle(R.string.alert_dialog_title_confirm);
            d.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents);
            d.setPositiveButton(R.string.yes, new SnsFriendsFinishListener(this));
            d.setNegativeButton(R.string.no, null);
            d.show();
        } else {
            super.onBackPressed();
        }
    }
}
