package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The joined cafes with their new posts: the header strip gets the joined cafes and the list their
 * posts, each post under a cafe of the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipatedCafeListWithPostsActivityTest {

    @Before
    public void login() {
        StubServer.start();
        LoginHelper.loginWithEmail(RuntimeEnvironment.getApplication(), "hana", "hana-pass");
    }

    interface Condition {
        boolean met();
    }

    static boolean waitFor(Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.met()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void loadsTheJoinedCafesAndTheirNewPosts() throws Exception {
        final ParticipatedCafeListWithPostsActivity activity =
                Robolectric.buildActivity(ParticipatedCafeListWithPostsActivity.class).setup().get();

        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return !activity.sections.isEmpty() && !activity.cafeInfo.getPosts().isEmpty();
            }
        }));
        for (CafeWithPostsModel post : activity.cafeInfo.getPosts()) {
            boolean inStrip = false;
            for (CafeItemSummary cafe : activity.sections) {
                inStrip |= cafe.getCafeId() == post.getCafe().getId();
            }
            assertTrue(inStrip);
        }
        assertFalse(activity.sectionAdapter.isEmpty());
    }
}
