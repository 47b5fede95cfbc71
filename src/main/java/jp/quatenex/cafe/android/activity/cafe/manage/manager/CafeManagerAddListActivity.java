/*
 * Screen for picking a cafe member to make a manager. It holds two CafeMemberListAdapter
 * instances: memberAdapter, returned as the result adapter and shown first, lists members fetched
 * page by page, while searchAdapter, returned as the list adapter, holds keyword search results.
 * The member-list base class drives fetching, searching and the empty view through the overridden
 * hooks. Tapping a row opens ManagerDetailActivity in add mode, and the title button closes the
 * screen.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.manage.member.AbstractCafeMemberListActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.MemberTab;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.enums.MemberRole;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.CafeMemberListAdapter;

public class CafeManagerAddListActivity extends AbstractCafeMemberListActivity
{
    private CafeMemberListAdapter searchAdapter;
    private CafeMemberListAdapter memberAdapter;
    private EmptyViewController listHelper;
    private Button closeButton;

    @Override
    protected final BitmapManageableArrayAdapter getListAdapter()
    {
        return searchAdapter;
    }

    @Override
    protected final BitmapManageableArrayAdapter getResultAdapter()
    {
        return memberAdapter;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.screen_cafe_manager_add_list );

        initViews();

        // Both adapters are created here, but the list starts on memberAdapter; getListAdapter and
        // getResultAdapter let the base class reach each one.
        memberAdapter = new CafeMemberListAdapter( this );
        searchAdapter = new CafeMemberListAdapter( this );
        listView.setAdapter( memberAdapter );
        listHelper = new EmptyViewController( this );

        ( (TextView) findViewById( R.id.text_title ) ).setText( R.string.manager_add );

        ( (RelativeLayout) findViewById( R.id.title_button_layout ) ).setVisibility( View.VISIBLE );
        closeButton = (Button) findViewById( R.id.title_btn_right );
        closeButton.setText( R.string.close );
        closeButton.setOnClickListener( new AddListCloseClickListener( this ) );
    }

    @Override
    protected final SearchListModel fetchMemberList()
    {
        CafeApiClient cafeApi = new CafeApiClient();
        // Pages through members with a fixed page size of 50, continuing from the pageCursor kept
        // by the base class.
        return cafeApi.searchCafeMembers( cafeId, 0, "", 50, pageCursor );
    }

    @Override
    protected final MemberTab loadData()
    {
        return null;
    }

    @Override
    protected final SearchListModel searchMemberList( String keyword )
    {
        UserSettingsApiImpl settingsApi = new UserSettingsApiImpl();
        // Search is limited to users with the MEMBER role and continues from searchCursor for
        // later pages.
        return settingsApi.searchCafeMembersFiltered( keyword, cafeId, MemberRole.MEMBER, "", searchCursor, 0 );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        Intent intent = ManagerDetailActivity.createIntent( this,
                ( (UserUIModel) listView.getAdapter().getItem( position ) ).getUser(), cafeId );
        // Any mode other than 1 makes the detail screen use the add-manager title instead of the
        // manage-manager one.
        intent.putExtra( "mode", 0 );
        startActivityForResult( intent, 1038 );

    }

    @Override
    protected final void updateLocale()
    {
        // The empty-search-result message is set only while isUsingPrimaryAdapter is true;
        // otherwise the controller shows whatever message it already holds.
        if ( isUsingPrimaryAdapter() )
        {
            listHelper.setMessage( R.string.empty_search_result );
        }
        listHelper.show();
    }

    @Override
    protected final void hideEmptyView()
    {
        listHelper.hide();
    }

    /**
     * Tapping the title bar scrolls back to the first row; listView stays null until initViews
     * runs in onCreate, hence the check.
     */
    public void onClickCafeTopBar( View v )
    {
        if ( listView != null )
        {
            listView.setSelection( 0 );
        }
    }
}
