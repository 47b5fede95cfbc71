/*
 * Shared base for the manager list screens. It reads cafeId from the intent, wires the
 * pull-to-refresh list to the subclass's item-click and last-item hooks, and reloads data on every
 * resume. Paging state lives in nextCursor, and loadTask holds the running load so onPause can
 * cancel it. On pause the adapter's bitmaps are released later unless the screen resumes first,
 * and resume restores them. initViews must run after setContentView, because it looks the list up
 * by id.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public abstract class CafeManagerListBase extends BaseActivity implements AdapterView.OnItemClickListener,
        OnLastItemVisibleListener
{
    protected BeanContainer imageManager = BeanContainerImpl.getInstance();
    protected long cafeId;
    protected ExRefreshableListView refreshListView;
    protected ListView listView;
    protected AsyncTask<?, ?, ?> loadTask;
    /**
     * Cursor for the next page: 0 starts from the first page, and after a load it takes the
     * response's previous cursor, where 0 ends paging.
     */
    protected long nextCursor = 0;
    protected long lastCursor = 0;

    /**
     * Set in onPause and cleared in onResume; BitmapRestoreRunnable reads it so bitmaps are
     * released only if the screen is still paused.
     */
    boolean paused = false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Falls back to 0 when the extra is missing; openUserInfo forwards the id only when it is
        // positive.
        cafeId = getIntent().getLongExtra( "cafeId", 0 );
    }

    protected final void initViews()
    {
        refreshListView = (ExRefreshableListView) findViewById( R.id.listview );
        refreshListView.setOnLastItemVisibleListener( this );
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener( this );
    }

    protected abstract void loadData();

    protected abstract void showEmptyView();

    protected abstract void hideEmptyView();

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        return true;
    }

    protected abstract BitmapManageableArrayAdapter getListAdapter();

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        // Bitmaps are restored only when the adapter exists and holds rows.
        if ( getListAdapter() != null && !getListAdapter().isEmpty() && getListAdapter() != null
                && !getListAdapter().isEmpty() )
        {
            getListAdapter().restoreBitmap();
        }
        // Each resume reloads from the first page, so coming back from the detail or add screen
        // shows the current list.
        loadData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        hideKeyboard();

        if ( loadTask != null )
        {
            // cancel(true) also interrupts the worker thread if the load is still running.
            loadTask.cancel( true );
        }

        // The runnable checks paused when it runs; if onResume has cleared it by then, the bitmaps
        // are kept.
        ImageUtils.runDelayed( new BitmapRestoreRunnable( this ) );
        paused = true;
    }

    protected final void openUserInfo( Context context, String userHash )
    {
        Intent intent = new Intent( context, UserInfoActivity.class );
        intent.putExtra( "userHash", userHash );
        if ( cafeId > 0 )
        {
            intent.putExtra( "cafeId", cafeId );
        }
        context.startActivity( intent );
    }

    /**
     * Hides first and shows the empty view only when the adapter has no rows, so a filled list
     * never keeps a stale empty view.
     */
    protected final void refreshEmptyState()
    {
        hideEmptyView();
        if ( getListAdapter().isEmpty() )
        {
            showEmptyView();
        }
    }

}
