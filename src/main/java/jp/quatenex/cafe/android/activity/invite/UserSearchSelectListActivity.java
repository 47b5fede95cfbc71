/*
 * Lets the user search other users by nickname, pick up to 100 and invite them to a cafe. One list
 * view swaps between two adapters: the search results, which UserSearchLoader fills and pages, and
 * the picked users held in selectedUsersModel. The selected state of the search-result tab button
 * decides which adapter shows. Taps toggle a user's selected flag and keep the picked list and the
 * results in step by user id. The invite button builds a cafe group from the picked users and
 * sends it with InviteTask.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import java.text.MessageFormat;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.listloader.InviteTask;
import jp.quatenex.cafe.android.api.listloader.SearchUserLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.ToastUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeModelUtils;
import jp.quatenex.cafe.android.view.adapter.SearchListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class UserSearchSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ExRefreshableListView userListView;
    EditText searchEdit;
    ImageView searchCancelIcon;
    TextView searchCancelButton;
    private LinearLayout searchLayout;
    private LinearLayout emptyView;
    private LinearLayout noSelectView;

    private Button searchResultButton;
    private Button selectedUserButton;

    String searchWord;
    SearchListModel searchListModel;
    SearchListAdapter searchResultAdapter;
    /**
     * Picked users, holding the same UserUIModel objects that were tapped in the results;
     * onClickInviteButton reads the users from here.
     */
    SearchListModel selectedUsersModel;
    SearchListAdapter selectedUserAdapter;
    CafeItemModel cafeItem;

    Context context = null;
    private String inviteMessage;
    private TextView inviteButton;
    /**
     * Set on the first accepted toggle and never cleared, so onBackPressed prompts even after
     * every pick was undone.
     */
    private boolean hasChanges = false;
    /**
     * Invite slots left; each pick takes one and each removal returns one.
     */
    private int remainingInvites = 100;

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    protected OnLastItemVisibleListener lastItemListener = new FooterLoadListener(this);

    static void hideKeyboard(UserSearchSelectListActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
    }

    static void refreshEmptyState(UserSearchSelectListActivity activity) {
        activity.updateEmptyState();
    }

    /**
     * Frees the images held by both adapters; the delayed ReleaseBitmapsRunnable from onPause
     * calls it.
     */
    static void releaseBitmaps(UserSearchSelectListActivity activity) {
        if (activity.searchResultAdapter != null) {
            activity.searchResultAdapter.releaseBitmap();
        }
        if (activity.selectedUserAdapter != null) {
            activity.selectedUserAdapter.releaseBitmap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the adapters and loaders below are built with it.
        this.context = this;
        setContentView(R.layout.cafe_invite_nick_search_page);

        Intent intent = getIntent();
        inviteMessage = intent.getStringExtra("inviteMessage");
        cafeItem = intent.getParcelableExtra("selectedCafe");
        if (cafeItem == null) {
            cafeItem = new CafeItemModel();
        }
        // Search results may arrive through the intent; without them the results start empty.
        searchListModel = intent.getParcelableExtra("searchListModel");
        if (searchListModel == null) {
            searchListModel = new SearchListModel();
        }

        selectedUsersModel = new SearchListModel();

        TextView titleText = (TextView)findViewById(R.id.text_title);
        titleText.setText(getString(R.string.search_by_nickname));

        userListView = (ExRefreshableListView) findViewById(R.id.listView);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchEdit = (EditText) findViewById(R.id.cafe_search_edit);
        searchCancelIcon = (ImageView) findViewById(R.id.search_cancel_icon);
        searchCancelButton = (TextView) findViewById(R.id.search_cancel_btn);
        userListView.setOnLastItemVisibleListener(lastItemListener);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setHint(R.string.input_searchword);
        searchResultButton = (Button) findViewById(R.id.btn_search_result);
        selectedUserButton = (Button) findViewById(R.id.btn_selected_user);
        inviteButton = (TextView) findViewById(R.id.inviteButton);
        // Selects the results tab; getCurrentAdapter reads the buttons' selected state, so this
        // must precede updateEmptyState.
        setSearchMode(true);

        searchResultAdapter = new SearchListAdapter(context, searchListModel.getItems());
        selectedUserAdapter = new SearchListAdapter(context, selectedUsersModel.getItems());
        userListView.getRefreshableView().setAdapter(searchResultAdapter);
        userListView.getRefreshableView().setOnItemClickListener(this);
        userListView.getRefreshableView().setOnTouchListener(new UserSearchTouchListener(this));
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        noSelectView = (LinearLayout) findViewById(R.id.no_select_view);
        updateEmptyState();
    }

    /**
     * The buttons' selected state is the only record of the current tab.
     */
    private void setSearchMode(boolean isSearchMode) {
        searchResultButton.setSelected(isSearchMode);
        selectedUserButton.setSelected(!isSearchMode);
    }

    // OnClick
    public void onClickSearchButton(View view) {
        // Blank queries are ignored; otherwise a full load starts into searchListModel and its
        // adapter.
        if (!CafeTextUtils.isBlank(searchEdit.getText().toString())) {
            UserSearchLoader loader = new UserSearchLoader(this, context, SearchUserLoadingType.ENTIRE_LOADING,
                    searchListModel, searchResultAdapter, userListView);
            new AsyncJob(context, loader, false).execute();
        }
    }

    /**
     * Clears the query, hides the cancel button, stops paging and switches to the selected-users
     * tab.
     */
    public void onClickSearchModeCancelButton(View view) {
        onClickSearchTextClear(null);
        searchCancelButton.setVisibility(View.GONE);
        userListView.setIsMoreDataExist(false);
        onClickSelectedUserBtn(null);
    }

    public void onClickSearchTextClear(View view) {
        searchEdit.setText("");
    }

    public void onClickInviteButton(View view) {
        // Users come from selectedUsersModel, not from the visible adapter, so inviting works from
        // either tab.
        if (selectedUsersModel.getItems().size() > 0) {
            NstatTracker.trackEvent("inv_sel", "invitecafeuser");
            InviteTask task = new InviteTask(this, CafeModelUtils.buildCafeGroup(
                    cafeItem, CafeModelUtils.extractUsers(selectedUsersModel), inviteMessage));
            new AsyncJob(context, task).execute();
        } else {
            DialogUtils.showInfoDialog(this, R.string.alert_select_friend_to_invite, null);
        }
    }

    public void onClickSearchResultBtn(View view) {
        setSearchMode(true);
        // Paging is switched on again only when the stored results have a nonzero previous cursor;
        // a value of 0 leaves the list's more-data flag unchanged.
        if (searchListModel.getPreviousCursor() != 0) {
            userListView.setIsMoreDataExist(true);
        }
        userListView.getRefreshableView().setAdapter(searchResultAdapter);
        searchLayout.setVisibility(View.VISIBLE);
        updateEmptyState();
    }

    public void onClickSelectedUserBtn(View view) {
        setSearchMode(false);
        // The picked list is never paged, so footer loading is switched off.
        userListView.setIsMoreDataExist(false);
        userListView.getRefreshableView().setAdapter(selectedUserAdapter);
        searchLayout.setVisibility(View.GONE);
        updateEmptyState();
    }

    /**
     * Shows the placeholder when the adapter of the current tab has no rows.
     */
    void updateEmptyState() {
        if (getCurrentAdapter().isEmpty()) {
            setListVisibility(View.GONE, View.VISIBLE);
        } else {
            setListVisibility(View.VISIBLE, View.GONE);
        }
    }

    /**
     * Both the refreshable wrapper and its inner list view get the same visibility.
     */
    private void setListVisibility(int listVisible, int emptyVisible) {
        userListView.setVisibility(listVisible);
        userListView.getRefreshableView().setVisibility(listVisible);
        if (emptyVisible == View.VISIBLE) {
            // 각각 다른 view가 필요해서 이렇게 구현합니다.
            if (getCurrentAdapter() == searchResultAdapter) {
                emptyView.setVisibility(View.VISIBLE);
                noSelectView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                noSelectView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            noSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
        // Removes the header offset; taps on headers or past the end do nothing.
        int position = listPosition - userListView.getRefreshableView().getHeaderViewsCount();
        if (position < 0 || position >= getCurrentAdapter().getCount()) {
            return;
        }
        NstatTracker.trackEvent("inv_sel", "selectamember");
        // Rows whose user reports isEmpty2 cannot be picked; the tracking event has already been
        // sent.
        if (getCurrentAdapter().getItem(position).getUser().isEmpty2()) {
            return;
        }

        UserUIModel item = getCurrentAdapter().getItem(position);
        // Removing a pick is always allowed, but adding needs a free slot. Example: with 100 picks
        // remainingInvites is 0, so a new pick shows the limit toast, while tapping a picked user
        // still removes it and brings the count back to 1.
        if (item.isSelected() || remainingInvites > 0) {
            if (!this.hasChanges) {
                this.hasChanges = true;
            }

            // Setting the flag on the shared object changes the row in whichever list holds it.
            boolean targetState = !item.isSelected();
            getCurrentAdapter().getItem(position).setSelected(targetState);
            getCurrentAdapter().notifyDataSetChanged();

            if (targetState == true) {
                // The tapped object itself is added, so the result row and the picked row are the
                // same instance.
                selectedUsersModel.getItems().add(item);
                remainingInvites--;
            } else {
                // remove from selectedUserAdapter
                for ( int i = selectedUsersModel.getItems().size() - 1; i >= 0; i-- ) {
                    UserUIModel model = selectedUsersModel.getItems().get(i);
                    if (item.getUser().getUserId().equals(model.getUser().getUserId())) {
                        selectedUsersModel.getItems().remove(i);
                        remainingInvites++;
                    }
                }
                // clear the selection in the search results
                for ( int i = searchListModel.getItems().size() - 1; i >= 0; i-- ) {
                    UserUIModel model = searchListModel.getItems().get(i);
                    if (item.getUser().getUserId().equals(model.getUser().getUserId())) {
                        searchListModel.getItems().get(i).setSelected(false);
                    }
                }
            }
        } else {
            ToastUtils.showToast(MessageFormat.format(getString(R.string.exceed_invite_users_max_count), 100));
        }

        // Runs after every tap that got this far, including one refused at the limit; e.g. 2 picks
        // give the invite text followed by (2).
        String inviteText = getString(R.string.invite);
        if (selectedUsersModel.getItems().size() > 0) {
            inviteText += "(" + String.valueOf(selectedUsersModel.getItems().size()) + ")";
            inviteButton.setText(inviteText);
        } else {
            inviteButton.setText(inviteText);
        }
    }

    /**
     * The results adapter while the results tab button is selected, otherwise the picked-users
     * adapter.
     */
    private SearchListAdapter getCurrentAdapter() {
        return searchResultButton.isSelected() ? searchResultAdapter : selectedUserAdapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            MessageDialogBuilder d = new MessageDialogBuilder(this);
            d.setTitle(R.string.alert_dialog_title_confirm);
            d.setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents);
            d.setPositiveButton(R.string.yes, new FinishOnConfirmListener(this));
            d.setNegativeButton(R.string.no, null);
            d.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ReleaseBitmapsRunnable reads this when it runs, so a resume before the delay ends keeps the
     * bitmaps.
     */
    boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Restores the images freed by the delayed task; empty adapters are skipped.
        if (searchResultAdapter != null && !searchResultAdapter.isEmpty()) {
            searchResultAdapter.restoreBitmap();
        }
        if (selectedUserAdapter != null && !selectedUserAdapter.isEmpty()) {
            selectedUserAdapter.restoreBitmap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release is deferred through ImageUtils.runDelayed; paused is set right after, so the
        // runnable finds it true unless onResume has cleared it first.
        ImageUtils.runDelayed(new ReleaseBitmapsRunnable(this));
        paused = true;
    }
}
