/*
 * Hosts the two cafe-list screens as tabs. onCreate reads the starting tab from the intent and
 * wires one button per FavoriteTab. It then registers one TabHost tab per FavoriteTab that starts
 * that tab's activity, and shows the starting tab. Tab switching goes through selectTab, which
 * keeps the TabHost page and the buttons' selected state in step. On compact screens
 * TabButtonClickListener also calls destroyInactiveTabs, so only the shown tab's activity stays
 * alive. A FavoriteTab's ordinal indexes both the button array and the TabHost, and its name is
 * the tab tag.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseTabActivity;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;

/**
 * マイカフェ一覧画面
 *
 * favoriteCafe/unselectedCafe切り替えタブを実現するためのアクティビティ
 * Android標準のタブ実装は使っていない（TabHostクラスのみを使用する）
 *
 */
public class EditFavoriteCafeActivity extends BaseTabActivity {

    /**
     * One slot per enum constant, so adding a FavoriteTab grows the button array and the tab count
     * together.
     */
    private static final int TAB_COUNT = FavoriteTab.values().length;

    /**
     * タブのタイトル部分
     */
    private View titleView;

    /**
     * タブのラベル部分
     */
    private View tabLayout;

    /**
     * カフェ切り替えタブ
     */
    private Button[] tabButtons;

    /**
     * 現在選択されているタブ
     */
    private FavoriteTab selectedTab;

    /**
     * TabHostクラス
     * タブの状態（内部ActivityのonCreate→onResume→onPause→onStop→onDestroy）を制御するクラス
     */
    private TabHost tabHost;

    private View closedCafeFailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_favorite_cafe_container);

        // 選択カフェタブを取得
        getIntent();
        // The extra is an enum ordinal; without it the favorites tab opens, and a value outside
        // 0..TAB_COUNT-1 throws ArrayIndexOutOfBoundsException here.
        selectedTab = FavoriteTab.values()[getIntent().getIntExtra("currentTabIndex", FavoriteTab.FAVORITE_CAFES.ordinal())];

        // タイトル部分とラベル部分のviewを取得
        titleView   = findViewById(R.id.editFavoriteCafeTitleTop);
        tabLayout   = findViewById(R.id.tab_layout);
        tabButtons  = new Button[TAB_COUNT];

        closedCafeFailView = findViewById(R.id.closedCafeFailView);

        // Build buttons. Button ID and Activity class are binded by Enum name.
        // マイカフェ一覧マイカフェ/未選択カフェのボタン列を生成（classがFavoriteCafeActivityかUnselectedCafeActivityか）
        for (FavoriteTab tab: FavoriteTab.values()) {
            // タブボタンを取得してリスナを登録
            tabButtons[tab.ordinal()] = (Button) findViewById(tab.getButtonId());
            // Each listener keeps its own tab constant, so a click selects that tab whatever order
            // the buttons are in.
            tabButtons[tab.ordinal()].setOnClickListener(new TabButtonClickListener(this, tab));
        }

        // TabHostを取得
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        // バインドされている情報からタブを追加
        for (FavoriteTab tab: FavoriteTab.values()) {
            // インテントに「所属クラス.this」を含めたものをTabHostに追加
            Intent intent = new Intent(this, tab.getActivityClass());

            // 端末によって制御
            if (ScreenSizeUtil.isCompactScreen()) {
                // Applied only on compact screens, the same condition under which tab clicks
                // destroy the inactive tab activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The enum name is the tab tag, the id the hosted activity is kept under, which
            // destroyInactiveTabs later passes to destroyActivity.
            tabHost.addTab(tabHost.newTabSpec(tab.name()).setIndicator(tab.name()).setContent(intent));
        }
        // Every tab is added before one is selected, because setCurrentTab takes an index into the
        // tabs already added.
        selectTab(selectedTab);
        restoreInstanceState(savedInstanceState);
    }

    public final void selectTab(FavoriteTab tab) {
        // Show tab content
        // タブを表示
        int tabIndex = tab.ordinal();
        tabHost.setCurrentTab(tabIndex);

        // タブボタン下に添付されるインジゲータを表示
        for (int i = 0; i < tabButtons.length; i++) {
            // Only the button at the chosen ordinal ends up selected; all others are cleared.
            tabButtons[i].setSelected(i == tabIndex);
        }
    }

    /**
     * ★ ScreenSizeUtil.isCompactScreen()　参照のこと
     */
    public final void destroyInactiveTabs(FavoriteTab exclude) {
        LocalActivityManager manager = getLocalActivityManager();
        for (FavoriteTab tab: FavoriteTab.values()) {
            if (exclude != tab) {
                // Passing true finishes the hosted activity as well as dropping its window.
                manager.destroyActivity(tab.name(), true);
            }
        }
    }
}
