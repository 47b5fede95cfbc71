package jp.quatenex.cafe.android.api.listloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * The my-cafes tab pages the new posts of the joined cafes, five cafes at a time (CafeWithPostsListLoader):
 * the next cafes come when the list is scrolled to its end, and no more after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeWithPostsListLoaderTest {

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextCafesUntilTheLast() {
        StubServer.start();
        CafeStore store = StubServer.get().store();
        for (int i = 0; i < 6; i++) {
            long cafe = 900 + i;
            store.insert("cafes", Json.map("id", cafe, "url", "club" + i, "name", "Club " + i, "categoryId", 1,
                    "owner", "u-ken", "type", "C", "publicType", "PUBLIC", "primaryLanguageCode", "ja"));
            store.insert("members", Json.map("cafeId", cafe, "userHash", "u-hana", "role", "MEMBER"));
            store.insert("boards", Json.map("id", cafe + 100, "cafeId", cafe, "name", "Talk", "boardType", "GENERAL"));
            store.insert("posts", Json.map("boardId", cafe + 100, "owner", "u-ken", "type", "M", "text", "Hello " + i));
        }
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYCAFE_POSTLIST_MAIN);
        final ExRefreshableSectionListView list = (ExRefreshableSectionListView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.listview);
        final ListView view = list.getRefreshableView();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return list.isMoreDataExist() && view.getAdapter() != null && view.getAdapter().getCount() > 0;
            }
        }));
        final int firstPage = view.getAdapter().getCount();

        // the user scrolls the list down to its last row
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        for (int i = 0; i < 20 && view.getLastVisiblePosition() < firstPage - 1; i++) {
            view.scrollListBy(400);
        }
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return view.getAdapter().getCount() > firstPage;
            }
        }));
        assertFalse(list.isMoreDataExist());

        // a pull to refresh loads the first cafes again, the one that posted last leading
        store.insert("posts", Json.map("boardId", 1005, "owner", "u-ken", "type", "M", "text", "Fresh news"));
        list.setRefreshing();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return list.isMoreDataExist() && textsOf(view).contains("Fresh news");
            }
        }));
    }

    /**
     * A folded row that loads past the end of the list (ken deleted the older posts shown below it
     * meanwhile) leaves the list's paging at the end: scrolling down repeats no post (BasePostListLoader).
     */
    @Test
    public void aFoldedLoadPastTheEndRepeatsNoPostOnScrolling() {
        StubServer.start();
        CafeStore store = StubServer.get().store();
        for (int i = 0; i < 25; i++) {
            store.insert("posts", Json.map("boardId", 202L, "owner", "u-ken", "type", "M", "title", "",
                    "text", "Old trail note " + i, "created", 1690000000000L + i));
        }
        CafePostListActivity posts = CafeRun.openCafe("Weekend Hikers");
        final ListView view = ((ExRefreshableListView) posts.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < 21; i++) {
            CafeRun.writePost(202, "Trail note " + i);
        }
        // meanwhile ken deletes his old posts shown under the fold (notes 10 to 24), through the app's delete API
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), "ken", "ken-pass") != null);
        for (Map<String, Object> p : store.select("posts", x -> String.valueOf(x.get("text")).matches("Old trail note [12]\\d"))) {
            assertTrue(new PostApiClient().isNotice(101, Json.num(p, "id")));
        }
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), AppRun.EMAIL, AppRun.PASSWORD) != null); // hana's phone again
        AppRun.drag(view, 0, 300); // a finger pulls the list down
        String folded = posts.getString(R.string.folded_item);
        CafeRun.waitRow(view, folded, 0);
        CafeRun.clickItem(view, folded);
        assertTrue(AppRun.waitFor(() -> ScreenText.rows(view).contains("[Old trail note 0]")));

        for (int i = 0; i < 12; i++) {
            AppRun.drag(view, 0, -600); // the user scrolls down to the end
        }
        assertEquals(1, ScreenText.rows(view).split("\\[Old trail note 8\\]", -1).length - 1);
        assertEquals(view.getCount() - 1, view.getLastVisiblePosition());
    }

    private static String textsOf(ListView view) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof PostItemModel) {
                all.append(((PostItemModel) item).getText()).append('\n');
            }
        }
        return all.toString();
    }
}
