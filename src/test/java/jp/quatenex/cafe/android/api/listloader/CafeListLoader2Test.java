package jp.quatenex.cafe.android.api.listloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * The my-cafes tab pages the new posts of the joined cafes, five cafes at a time (CafeListLoader2):
 * the next cafes come when the list is scrolled to its end, and no more after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeListLoader2Test {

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
