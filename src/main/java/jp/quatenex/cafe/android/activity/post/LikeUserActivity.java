/*
 * Lists the users who liked an item. The intent supplies the item id, like count, cafe id and
 * colour set. onCreate shows the count, attaches LikeUserListAdapter, registers
 * LikeUserScrollListener for the last visible row and starts LikeUserLoadTask. Static helpers
 * update the count, swap the list for a retry view on failure, restore the list before a reload
 * and release adapter bitmaps. Tapping a row or a portrait opens that user's info screen for the
 * same cafe.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.post.LikeItemModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.adapter.LikeUserListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class LikeUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private int colorSetType;
    private int likeCount;
    private TextView countTextView;
    /**
     * Read from intent extras; 0 when absent.
     */
    long itemId;
    long cafeId;
    AsyncJob loadTask;
    FrameLayout contentLayout;
    ExRefreshableListView listView;
    LikeUserListAdapter adapter;
    long lastItemId;
    private LinearLayout headerTitleLayout;
    View failView;
    protected PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new LikeUserScrollListener(this);

    /**
     * True between onPause and the next onResume.
     */
    boolean paused = false;

    /**
     * Routes through the private menuIntent, so other classes in the package can update the count
     * display.
     */
    static void showLikeCount(LikeUserActivity activity, int count) {
        activity.menuIntent(count);
    }

    // Hides the list and shows the failure view with a retry button.
    static void showLoadFailure(LikeUserActivity activity) {
        activity.listView.setVisibility(View.GONE);
        if (activity.listView != null) {
            activity.listView.setVisibility(View.GONE);
        }
        // The failure view is inflated, added and given its retry listener only once; later
        // failures only make it visible again.
        if (activity.failView == null) {
            activity.failView = activity.getLayoutInflater().inflate(R.layout.common_fail, null);
            activity.contentLayout.addView(activity.failView);
            ((Button) activity.failView.findViewById(R.id.retryButton))
                    .setOnClickListener(new LikeUserReloadClickListener(activity));
        } else {
            activity.failView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until a failure view exists; otherwise it shows the list again and hides the
     * failure view.
     */
    static void prepareReload(LikeUserActivity activity) {
        if (activity.failView != null) {
            if (activity.listView != null) {
                activity.listView.setVisibility(View.VISIBLE);
            }
            activity.failView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the adapter's bitmaps and does nothing when there is no adapter.
     */
    static void resumeLikeUsers(LikeUserActivity activity) {
        if (activity.adapter != null) {
            activity.adapter.releaseBitmap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_like_users);

        itemId = getIntent().getLongExtra("id", 0);
        likeCount = getIntent().getIntExtra("count", 0);
        cafeId = getIntent().getLongExtra("cafeId", 0);
        colorSetType = getIntent().getIntExtra("appColorSetType", 0);

        contentLayout = (FrameLayout) findViewById(R.id.likeUsersContentLayout);
        countTextView = (TextView) findViewById(R.id.likeUsersCountTextView);
        listView = (ExRefreshableListView) findViewById(R.id.likeUsersListView);

        adapter = new LikeUserListAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(lastItemVisibleListener);

        headerTitleLayout = (LinearLayout) findViewById(R.id.like_header_title);
        // The title bar background follows the cafe's colour set.
        headerTitleLayout.setBackgroundResource(GraphicUtils.getCafeTitleBarId(colorSetType));

        menuIntent(likeCount);

        loadTask = new AsyncJob(this, new LikeUserLoadTask(this));
        loadTask.execute();
    }

    private void menuIntent(int count) {
        likeCount = count;
        countTextView.setText(String.valueOf(count));
        // A zero or negative count shows the empty view, and a positive count hides it.
        if (count <= 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // The load is cancelled once the screen stops.
        cancelTasks(loadTask);
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are ignored; otherwise the id is used as the adapter position of the like.
        if (id >= 0) {
            LikeItemModel likeItem = adapter.getItem((int) id);
            Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", likeItem.getOwner().getUserHash());
            intent.putExtra("cafeId", cafeId);
            startActivity(intent);
        }
    }

    public void onClickLikeUserPortraitImageView(View view) {
        Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
        // The portrait view's tag holds the user hash.
        intent.putExtra("userHash", view.getTag().toString());
        intent.putExtra("cafeId", cafeId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Bitmaps are restored only when the adapter has items.
        if ((adapter != null) && (!adapter.isEmpty())) {
            if (adapter != null && !adapter.isEmpty()) {
                adapter.restoreBitmap();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scheduled through ImageUtils.runDelayed instead of running immediately.
        ImageUtils.runDelayed(new LikeUserResumeRunnable(this));

        paused = true;
    }

    public static Class<?> getActivityClass() {
        return LikeUserActivity.class;
    }
}
