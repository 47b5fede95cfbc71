/*
 * Shows the users the account has blocked, in a pull-to-refresh list that loads more pages as the
 * user scrolls. It also lets the user block someone by typing a name into the search field, or
 * unblock someone from the delete button on a row. Each action runs as an AsyncJob whose handle is
 * kept in a field, so onPause can cancel every one still running. If the first load was
 * interrupted, onResume starts it again. The adapter wraps the item list of userListModel, and the
 * tasks are given this activity as they run.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.user.BlacklistUserListModel;
import jp.quatenex.cafe.android.api.model.user.BlacklistUserModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.view.adapter.UserBlockedListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * 차단된 사용자 목록
 */
public class SettingsBlockedListActivity extends BaseActivity implements OnLastItemVisibleListener {

	protected ExRefreshableListView listView;	
	protected ListView innerListView;	
	EditText searchEditText;

    private View searchLayout;
	private View searchModeButtonLayout;
	
    UserBlockedListAdapter adapter;
	BlacklistUserListModel userListModel;
	
	private AsyncTask<?, ?, ?> loadTask;
	private AsyncTask<?, ?, ?> loadMoreTask;
	private AsyncTask<?, ?, ?> deleteTask;
	private AsyncTask<?, ?, ?> blockTask;
	/**
	 * True only when onPause found the initial load still running; onResume reads it to decide
	 * whether to reload.
	 */
	private boolean loadStopped;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_settings_blocked_list);
		
		listView = (ExRefreshableListView) findViewById(R.id.listview);
		listView.setOnLastItemVisibleListener(this);
		innerListView = listView.getRefreshableView();
		
		searchLayout = findViewById(R.id.searchLayout);
		searchModeButtonLayout = findViewById(R.id.searchModeButtonLayout);
		searchEditText = (EditText) findViewById(R.id.userNameBlockEditText);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchEditText.setNextFocusDownId(R.id.userNameBlockEditText);
        searchEditText.setOnEditorActionListener(editorActionListener); 
        
        ((TextView)findViewById(R.id.text_title)).setText(R.string.setting_push_block);
        
		userListModel = new BlacklistUserListModel();
		
		// The adapter is given the model's item list, not a copy of the rows.
		adapter = new UserBlockedListAdapter(this, userListModel.getItems());
		innerListView.setAdapter(adapter);
        
        // The list loads once in onCreate. Resuming reloads it only if a pause stopped that load.
        loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null)
			adapter.restoreBitmap();
		if(loadStopped)
			loadData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Computed before the tasks are cancelled, because after cancellation the load no longer
		// looks unfinished.
		loadStopped = loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
		cancelTasks(blockTask);
		cancelTasks(deleteTask);
		cancelTasks(loadTask);
		cancelTasks(loadMoreTask);
		
		if(adapter != null)
			adapter.releaseBitmap();
		hideKeyboard();
	}
	
	/**
	 * A field initializer runs when the instance is constructed, before onCreate, so this is
	 * already set when onCreate passes it to the search field.
	 */
	private TextView.OnEditorActionListener editorActionListener = new BlockedSearchEditorListener(this);

    
    /* Event Handler Listener ******************************************************************************/
	public void onClickSearchMode(View v)
	{
		searchLayout.setVisibility(View.VISIBLE);
		searchModeButtonLayout.setVisibility(View.GONE);
		searchEditText.requestFocus();
		
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both calls force the soft keyboard open for the field that just received focus;
		// hideKeyboard in onPause closes it again.
		imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
		imm.showSoftInputFromInputMethod(searchEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);

	}	
	
	public void onClickBlockUserButton(View v) {
		blockUser();
	}
    
	void blockUser() {
        final String inputSearchContent = searchEditText.getText().toString();
        // The text is checked after trimming, so blank or whitespace-only input starts no task,
        // but the untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(inputSearchContent.trim())) {
    		blockTask = new AsyncJob(this,
                    new BlockedUserAddTask(SettingsBlockedListActivity.this, inputSearchContent)).execute();
        }
	}
	
	public void onClickDelete(View v) {
		// Each row's delete button carries its BlacklistUserModel as the view tag; a view with no
		// tag is ignored.
		final BlacklistUserModel model = (BlacklistUserModel)v.getTag();
		
		if(model != null) {
			final String userId = model.getUser().getUserHash();
			
			deleteTask = new AsyncJob(this, new UnblockUserTask(SettingsBlockedListActivity.this, userId)).execute();
		}
	}
	/*  Event Handler Listener ***************************************************************************** */
     
	/* Data -  *** *****************************************************************************************/
	void loadData() {
		// Calling this again replaces the loadTask handle, so onPause only ever cancels the latest
		// load.
		loadTask = new AsyncJob(this, new BlockedUserListRefreshTask(SettingsBlockedListActivity.this, (byte) 0)).execute();
	}
	
	@Override
	public void onLastItemVisible()
	{
		// More data is requested only when the list reports that more exists. The footer is shown
		// before the task starts, so the user sees progress while the next page loads.
		if(listView.isMoreDataExist())
		{
			listView.showFooterView();
			loadMoreTask = new AsyncJob(this, new BlockedUserListLoadTask(SettingsBlockedListActivity.this, (byte) 0), true).execute();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Returns true without inflating anything, which leaves the options menu empty.
		return true;
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		return true;
	}
}
