/*
 * Lists the managers of the cafe whose id came in the intent, loading pages from getManagers
 * through the shared base loading path. The title's right button calls onClickAddManager, which
 * opens CafeManagerAddListActivity for the same cafe. After each load refreshEmptyState hides the
 * empty view through reset and shows it again only for an empty adapter.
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
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.CafeMemberListAdapter;

public class CafeManagerListActivity extends AbstractCafeManagerListActivity implements AdapterView.OnItemClickListener
{
    private CafeMemberListAdapter memberAdapter;
    private EmptyViewController listHelper;
    private Button addButton;

    @Override
    protected final BitmapManageableArrayAdapter getListAdapter()
    {
        return memberAdapter;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.screen_cafe_manager_list );

        initViews();

        memberAdapter = new CafeMemberListAdapter( this, false );
        listView.setAdapter( memberAdapter );

        View footerView = View.inflate( this, R.layout.manager_add_layout, null );
        // The footer is added after the adapter is set, so it sits below the manager rows.
        listView.addFooterView( footerView );

        listHelper = new EmptyViewController( this );

        ( (TextView) findViewById( R.id.text_title ) ).setText( R.string.manager );

        ( (RelativeLayout) findViewById( R.id.title_button_layout ) ).setVisibility( View.VISIBLE );
        addButton = (Button) findViewById( R.id.title_btn_right );
        addButton.setText( R.string.add );
        addButton.setOnClickListener( new ManagerAddClickListener( this ) );
    }

    public void onClickAddManager( View v )
    {
        Intent intent = new Intent( this, CafeManagerAddListActivity.class );
        // The add screen reads cafeId from this extra in CafeManagerListBase.onCreate; without it
        // the id falls back to 0.
        intent.putExtra( "cafeId", cafeId );
        startActivity( intent );
    }

    @Override
    protected final SearchListModel createSearchModel()
    {
        CafeApiClient cafeApi = new CafeApiClient();
        // nextCursor is 0 for the first page and afterwards the previous-cursor value from the
        // last response.
        return cafeApi.getManagers( cafeId, nextCursor );
    }

    @Override
    protected final void showEmptyView()
    {
        listHelper.show();
    }

    @Override
    protected final void hideEmptyView()
    {
        // Hiding resets the controller here, whereas the add screen calls hide.
        listHelper.reset();
    }
}
