/*
 * Shows a cafe's members in a list with a selectable sort order, using the list view, cafe id and
 * cursors inherited from AbstractCafeMemberListActivity. Full list pages come from
 * CafeApiClient.searchMembers and searches from UserSettingsApiImpl.searchCafeMembers, both with
 * the current sort label and each with its own cursor. Tapping the sort title opens a
 * single-choice dialog handled by MemberSortClickListener, and updateSortText shows the chosen
 * name.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.manage.member.AbstractCafeMemberListActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.MemberTab;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.CafeMemberListAdapter;

public class CafeInfoMemberListActivity extends AbstractCafeMemberListActivity {

    private CafeMemberListAdapter memberListAdapter;

    private CafeMemberListAdapter searchResultAdapter;

    MemberSortOrder sortOrder;

    private TextView sortText;

    private String[] sortTypeNames;


    private EmptyViewController emptyView;


    @Override
    protected final BitmapManageableArrayAdapter getListAdapter() {
        // getListAdapter hands back the search adapter and getResultAdapter the member adapter;
        // the member adapter is the one attached in onCreate.
        return searchResultAdapter;
    }

    @Override
    protected final BitmapManageableArrayAdapter getResultAdapter() {
        return memberListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cafe_info_member_list);

        initViews();

        this.sortText = (TextView) findViewById(R.id.title_button_text);

        getIntent();
        // Always starts at JOIN_DATE_DESC; nothing is read from the intent.
        this.sortOrder = MemberSortOrder.JOIN_DATE_DESC;
        sortTypeNames = getResources().getStringArray(R.array.member_sort_types);

        updateSortText();

        memberListAdapter = new CafeMemberListAdapter(this);
        searchResultAdapter = new CafeMemberListAdapter(this);
        listView.setAdapter(memberListAdapter);

        this.emptyView = new EmptyViewController(this);
    }

    final void updateSortText() {
        // Indexes the name array by enum ordinal, so member_sort_types must list names in
        // MemberSortOrder's declaration order; the sort dialog uses the same ordinal as its
        // checked item.
        sortText.setText(sortTypeNames[sortOrder.ordinal()]);
    }

    @Override
    protected final SearchListModel fetchMemberList() {
        return new CafeApiClient().searchMembers(cafeId, sortOrder.getLabel(), pageCursor);
    }

    @Override
    protected final SearchListModel searchMemberList(String searchWordToApi) {
        return new UserSettingsApiImpl().searchCafeMembers(searchWordToApi, cafeId, sortOrder.getLabel(), searchCursor);
    }

    @Override
    protected final MemberTab loadData() {
        // Not used in this activity.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from whichever adapter the list holds at the time, so a tap works for both full
        // and search results.
        UserModel member = ((UserUIModel) listView.getAdapter().getItem(position)).getUser();
        this.startUserInfo(getTopActivity(), member.getUserHash());
    }

    public void onClickSortOrder(View v) {

        NstatTracker.trackEvent("cmb_ttb", "sorting");

        new AlertDialog.Builder(this).setSingleChoiceItems(
                R.array.member_sort_types, sortOrder.ordinal(), new MemberSortClickListener(this)).show();
    }

    @Override
    protected final void updateLocale() {
        // The empty-search message is set only when isUsingPrimaryAdapter is true; otherwise the
        // view keeps whatever message it had.
        if(isUsingPrimaryAdapter()) {
            this.emptyView.setMessage(R.string.empty_search_result);
        }
        this.emptyView.show();
    }

    @Override
    protected final void hideEmptyView() {
        this.emptyView.hide();
    }

    public void onClickCafeTopBar(View v) {
        NstatTracker.trackEvent("cmb_ttb", "top");
        if (listView != null) {
            // Jumps to the first row; a null list view is skipped.
            listView.setSelection(0);
        }
    }

}
