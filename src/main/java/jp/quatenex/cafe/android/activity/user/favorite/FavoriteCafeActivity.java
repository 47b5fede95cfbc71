/*
 * Shows the user's favorite cafes as a grid built by hand from rows of LinearLayouts. onCreate
 * measures the screen to pick how many cafes fit per row and the gap between them. Each onResume
 * starts a FavoriteCafeLoadTask, which fills cafeList and either rebuilds the rows from the shared
 * fields or calls loadData to show the empty message. Item clicks open the cafe's post list, and
 * the remove badge opens a dialog whose buttons start a RemoveFavoriteCafeTask that reloads the
 * list on success. Loaded image views are collected in loadedImages so releaseImages can free
 * their bitmaps.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.login.LoginManager;

/**
 * マイカフェ一覧画面
 * （タブ上に実際に表示されるクラス）
 */
public class FavoriteCafeActivity extends BaseActivity {

    /**
     * 画面サイズ
     */
    private int screenWidth;

    /**
     * カフェタブのカフェリスト
     */
    LinearLayout cafeListLayout;

    /**
     * カフェリストviewを構築するLayoutInflater
     */
    LayoutInflater inflater;

    /**
     * マイカフェ一覧のロ
     * ードタスク
     */
    private AsyncJob loadTask;

    /**
     * 画像キャッシュ用オブジェクト
     */
    ImageLoader imageLoader;

    /**
     * 画像キャッシュ用オブジェクトのcallback用途のオブジェクト
     */
    ImageDownloadListener profileImageHelper;

    /**
     * マイカフェ一覧取得APIの返値（CafeItemModel）を格納
     */
    CafeListModel cafeList;

    /**
     * マイカフェが空のときに表示するview
     */
    private LinearLayout emptyView;

    /**
     * カフェリストが表示される列数
     * （スマホとタブレットで列数が変わる）
     */
    int columnCount;

    /**
     * カラム間隔の幅（スマホとタブレットで列数が変わるので、それによってカフェリスト間の間隔パディングを調整する）
     */
    int columnWidth;

    /**
     * 画像キャッシュされたImageViewオブジェクト群
     */
    public HashSet<ImageView> loadedImages = new HashSet<ImageView>();

    /**
     * 再ロードタスクが準備されているかどうか
     */
    boolean refreshPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_favorite_cafes);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cafeListLayout = (LinearLayout) findViewById(R.id.favorite_cafe_list);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Width in pixels of the default display, used only for the column arithmetic below.
        screenWidth = dm.widthPixels;

        // アイテム幅
        int itemWidth = (GraphicUtils.dpToPx(92.67f));
        // リスト最小パディング
        int minPadding = GraphicUtils.dpToPx(11.99f);
        // 左側マージン（+内側パディング）
        int marginLeft = GraphicUtils.dpToPx(9.33f);
        // 右側マージン（+内側パディング）
        int marginRight = GraphicUtils.dpToPx(8.66f);

        // 列数と間隔を計算
        columnCount = (screenWidth - marginLeft - marginRight + minPadding) / (itemWidth + minPadding);
        // n items need only n-1 gaps, so they fit when n*item + (n-1)*pad <= width, that is
        // n*(item+pad) <= width+pad, which is why minPadding is added to the numerator. The
        // leftover pixels are then spread over the n-1 gaps on top of minPadding. Example: a 720
        // px screen with sizes of 139, 18, 14 and 13 px gives 711 / 157 = 4 columns with remainder
        // 83, and 83 / 3 + 18 = 45 px per gap, so 4*139 + 3*45 = 691 of the 693 px available.
        columnWidth = ((screenWidth - marginLeft - marginRight + minPadding) % (itemWidth + minPadding))
                / (columnCount - 1) + minPadding;

        // 画像キャッシュ用オブジェクト（Eventmanagerから取得）と用のリスナを生成
        imageLoader = eventManager.getBean(ImageLoader.class);
        // The default drawable is the same one the load task shows for blind cafes.
        profileImageHelper = new ImageDownloadListener(R.drawable.cafeprofile_default3, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so a PendingRefreshRunnable scheduled by an earlier pause
        // releases nothing unless the flag is set again before it runs.
        refreshPending = false;
        profileImageHelper.setContext(this);
        // The list is rebuilt on every resume, so changes made elsewhere, such as in the opened
        // cafe screen, appear when returning to this tab.
        loadFavoriteCafes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity is detached from the image callback while paused; onResume attaches it
        // again before reloading.
        profileImageHelper.setContext(null);
        ImageUtils.clearImageDownloader();
        // The release itself is deferred to a runnable that checks refreshPending when it runs.
        ImageUtils.runDelayed(new PendingRefreshRunnable(this));
    }

    void loadData() {
        // Shared by the empty and failed cases: rows are removed and the grid is hidden before the
        // favorites-empty message is shown.
        updateLocale();
        cafeListLayout.setVisibility(View.GONE);
        TextView emptyViewText = (TextView) emptyView.findViewById(R.id.no_cafe_text);
        emptyViewText.setText(R.string.no_cafe_text_favorite);
        emptyView.setVisibility(View.VISIBLE);
    }

    final void updateLocale() {
        // Removes every row view; the load task calls this before rebuilding so rows from an
        // earlier load do not stay on screen next to the new ones.
        if (cafeListLayout.getChildCount() > 0) {
            cafeListLayout.removeAllViews();
        }
    }

    final void loadFavoriteCafes() {
        if (LoginManager.isLoggedIn()) {
            // Nothing is loaded when logged out, which leaves the previous rows or empty view as
            // they were. The job is given the hosting tab activity from getParent() rather than
            // this one.
            loadTask = new AsyncJob(getParent(), new FavoriteCafeLoadTask(this), false);
            loadTask.execute();
        }
    }

    /**
     * マイカフェ押下時のメソッド
     */
    public void onClickFavoriteCafeItem(View v) {
        CafeItemModel trgetCafe = null;
        // The tag is the Long cafe id the load task set on the item view. The cafe is found by a
        // linear search of the last loaded cafeList, and an id no longer in it opens nothing.
        long cafeItemId = (Long) v.getTag();
        for (CafeItemModel item: cafeList.getItems()) {
            if (item.getId() == cafeItemId) {
                trgetCafe = item;
                break;
            }
        }
        // カフェオブジェクトが該当すれば処理
        if (trgetCafe != null) {
            // The new flag is cleared on the model before it is parcelled into the intent, so the
            // opened screen receives it already cleared.
            trgetCafe.setNewFlag(false);
            Intent i = new Intent(this, CafePostListActivity.class);
            i.putExtra("cafe", (Parcelable) trgetCafe);
            startActivity(i);
        }
    }

    /**
     * マイカフェーを除外する
     * v : 除外したいマイカフェ
     */
    public void onClickRemoveFavoriteCafe(View v) {

        // Here the tag is the whole CafeItemModel, set on the remove badge by the load task.
        CafeItemModel trgetCafe = (CafeItemModel) v.getTag();
        long cafeId = trgetCafe.getId();
        // A non-BLIND high-priority cafe is not removed from here: the user only gets a notice
        // with a close button. Every other cafe gets two choices, lowering its priority or
        // removing it permanently.
        if (ContentStatus.BLIND != trgetCafe.getStatus() && trgetCafe.getPriorityType() == PriorityLevel.HIGH) {
            new MessageDialogBuilder(this).setMessage(R.string.remove_favorite_cafe_dialog_btn_comment_star)
                    .setTitle(R.string.alert_dialog_title_confirm)
                    .setPositiveButton(R.string.alert_dialog_title_confirm, new DismissDialogListener(this)).show();
        } else {
            // The positive button runs the removal with PriorityLevel.LOW and the negative one
            // with PriorityLevel.ZERO; both listeners carry only the id, not the model.
            new MessageDialogBuilder(this).stackButtons().setMessage(R.string.remove_favorite_cafe_dialog_comment)
                    .setTitle(R.string.alert_dialog_title_confirm)
                    .setPositiveButton(R.string.alert_dialog_title_confirm, new LowPriorityRemoveClickListener(this, cafeId))
                    .setNegativeButton(R.string.remove_favorite_cafe_dialog_btn_permanent, new PermanentRemoveClickListener(this, cafeId))
                    .show();
        }
    }

    public final void releaseImages() {
        // The callback context is cleared before the bitmaps of every tracked view are released,
        // and the set is emptied so the next load starts tracking from nothing.
        profileImageHelper.setContext(null);
        ImageUtils.releaseBitmaps(loadedImages);
        loadedImages.clear();
    }
}
