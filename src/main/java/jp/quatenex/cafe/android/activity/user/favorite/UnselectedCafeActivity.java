/*
 * Shows cafes not yet chosen as favorites in a ListView backed by UnselectedCafeListAdapter.
 * onCreate builds the list with a header, a footer and an empty adapter. Each onResume restores
 * adapter bitmaps and starts an UnselectedCafeLoadTask, which stores cafeList and either pushes
 * its items into the adapter or shows the empty view. onPause schedules ReleaseBitmapRunnable and
 * sets paused, which that runnable checks. Item clicks open the cafe's post list, and remove
 * clicks start RemoveUnselectedCafeTask, which reloads on success.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.adapter.UnselectedCafeListAdapter;
import jp.quatenex.common.android.login.LoginManager;

/**
 * 未選択のカフェのカフェリスト画面を表現するアクティビティ
 *
 */
public class UnselectedCafeActivity extends BaseActivity {

    /**
     * 未選択カフェリスト
     */
    ListView listView;

    /**
     * 未選択カフェのリストを表示
     */
    UnselectedCafeListAdapter adapter;

    /**
     * カフェオブジェクトリスト
     */
    CafeListModel cafeList;

    /**
     * 未選択カフェがないときに表示するView
     */
    LinearLayout emptyView;

    /**
     * ロードタスク
     */
    private AsyncJob loadTask;

    /**
     * リストのヘッダView
     */
    private View headerView;

    public HashSet<ImageView> loadedImages = new HashSet<ImageView>();

    /**
     * Read by ReleaseBitmapRunnable after a delay; it is true from onPause until the next
     * onResume.
     */
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_favorite_unselected_cafes);

        headerView = getLayoutInflater().inflate(R.layout.user_favorite_unselected_cafes_header, null, false);
        listView = (ListView) findViewById(R.id.unselectedCafeListView);
        listView.setVerticalFadingEdgeEnabled(false);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        View v = new View(this);
        // Footer spacer 8 pixels high, since LayoutParams heights are raw pixels, and as wide as
        // the list.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 8));
        listView.addHeaderView(headerView);
        listView.addFooterView(v);

        ArrayList<CafeItemModel> cafeList = new ArrayList<CafeItemModel>();
        // Starts with an empty list; the load task later replaces the items with setCafeList.
        adapter = new UnselectedCafeListAdapter(this, cafeList);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // アダプターによる参照raw bitmapのrestore前準備
        if (adapter != null) {
            // Restored before the reload starts, undoing a release done by ReleaseBitmapRunnable
            // during the pause.
            adapter.restoreBitmap();
        }

        loadUnselectedCafes();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // アダプターによる参照raw bitmapの解放呼び出し
        ImageUtils.runDelayed(new ReleaseBitmapRunnable(this));

        // The flag is set after the release is scheduled. The runnable reads it only when it runs,
        // so a resume before then resets it and no bitmaps are released.
        paused = true;
    }


    void loadUnselectedCafes() {
        if (LoginManager.isLoggedIn()) {
            // Nothing loads when logged out; unlike the favorites tab, this activity itself is
            // given to the job.
            loadTask = new AsyncJob(this, new UnselectedCafeLoadTask(this), false);
            loadTask.execute();
        }
    }

    public void onClickCafeItem(View v) {
        // v must be the item's RelativeLayout; its new_flag badge is hidden at once, before the
        // cafe is looked up.
        RelativeLayout parent = (RelativeLayout) v;
        ImageView newMark = (ImageView) parent.findViewById(R.id.new_flag);
        newMark.setVisibility(View.GONE);

        CafeItemModel trgetCafe = null;
        TextView cafeName = (TextView) v.findViewById(R.id.cafe_name);
        // The id comes from the tag on the cafe_name view, and the cafe is found by a linear
        // search of the last loaded cafeList; with no match nothing opens.
        long cafeItemId = (Long) cafeName.getTag();
        for (CafeItemModel item: cafeList.getItems()) {
            if (item.getId() == cafeItemId) {
                trgetCafe = item;
                break;
            }
        }
        if (trgetCafe != null) {
            // Cleared on the model before parcelling, so the post list screen receives it already
            // cleared.
            trgetCafe.setNewFlag(false);
            Intent i = new Intent(this, CafePostListActivity.class);
            i.putExtra("cafe", (Parcelable) trgetCafe);
            startActivity(i);
        }
    }

    /**
     * 未選択カフェ除外ボタンに対するアクション
     * v:除外ボタンのview
     *
     */
    public void onClickRemoveUnselectedCafe(View v) {
        CafeLog.debug("onClickRemoveUnselectedCafe() cafeId : " + v.getTag());
        // The tag must be a Long cafe id; a null tag throws NullPointerException when it is
        // unboxed for the task constructor.
        Long cafeId = (Long) v.getTag();
        RemoveUnselectedCafeTask task = new RemoveUnselectedCafeTask(this, cafeId);
        new AsyncJob(this, task).execute();
    }

}
