/*
 * Checks word search over cafes and posts, and the feed of the joined cafes, against the data held
 * by the StubServer started once for the class. The feed test builds its input from the favorite
 * cafe list, so the favorites and posts stored on the server decide both of its expected values.
 */
package jp.quatenex.cafe.android.api.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.feed.FeedPostApi;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.enums.CafeSortOrder;
import jp.quatenex.stubs.StubServer;

/**
 * Searches of cafes and posts, and the feed of the newest posts of the joined cafes, computed by
 * the cafe API stand-in (stubs/) from its store.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchApiImplTest {

    /**
     * Runs once before both tests, so the server is up before any API object is built.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void cafesAndPostsAreFoundByTheirWords() {
        SearchApiImpl api = new SearchApiImpl();
        // values()[0] takes the first declared sort order, whatever it is; only the top hit is
        // checked, so the assertion depends on that order ranking this cafe first.
        assertEquals("Home Bakery", api.searchCafe("bread", CafeSortOrder.values()[0]).getItems().get(0).getName());
        assertEquals(1005, api.searchPosts("rye", 0, CafeSortOrder.values()[0]).getItems().get(0).getPostId());
        // Searching inside cafe 101 for the same word yields nothing, so the match found above is
        // expected to come from a different cafe.
        assertEquals(0, api.searchPostsInCafe(101, "rye", 0).getItems().size());
    }

    @Test
    public void feedOfTheJoinedCafesHoldsTheirNewestPosts() {
        List<CafeItemSummary> joined = new ArrayList<CafeItemSummary>();
        // Each favorite cafe becomes a summary, which is the shape fetchJoinedNew takes; the feed
        // is then expected to hold one entry per summary.
        for (CafeItemModel cafe : new CafeApiClient().getFavoriteCafeList().getItems()) {
            joined.add(CafeItemSummary.fromCafeItem(cafe));
        }
        CafeWithPostsList feed = new FeedPostApi().fetchJoinedNew(joined);
        // the bakery (102) posted last: its newest post, 1006, leads
        assertEquals(joined.size(), feed.getPosts().size());
        // The path is first cafe entry, then its post list, then that list's first post.
        assertEquals(1006, feed.getPosts().get(0).getPosts().getItems().get(0).getPostId());
    }
}
