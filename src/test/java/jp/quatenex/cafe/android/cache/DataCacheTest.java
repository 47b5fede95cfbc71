/*
 * Checks the DataCache singleton both as the notifications tab uses it and through direct put and
 * get. The first test opens the tab, waits until its list field fills, then pauses the screen,
 * after which the list turns up in the cache. The second test shows that a put into a category
 * drops that category's older value.
 */
package jp.quatenex.cafe.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;

/**
 * The data cache that CafeApplication.onCreate opens: the notifications tab keeps its list there
 * when the user leaves it, one row (the newest) per category.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    @Test
    public void leavingTheNotificationsTabKeepsItsListInTheCache() {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_NOTICE);
        // The tab's screen is a child activity of the main container, reached through its local
        // activity manager.
        final Activity notices = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // notificationList is a private field read by reflection; the wait ends once the
                // list exists and has items.
                NotificationListModel shown = ReflectionHelpers.getField(notices, "notificationList");
                return shown != null && !shown.getItems().isEmpty();
            }
        }));

        // the user leaves: the system pauses the tab's screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(notices);

        // The test waits for the entry instead of reading it right after onPause returns.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return DataCache.getInstance().get("Notice", "Notice") != null;
            }
        }));
        // hana's notifications in the stub server's data
        assertEquals(2, ((NotificationListModel) DataCache.getInstance().get("Notice", "Notice")).getItems().size());
    }

    @Test
    public void keepsOnlyTheNewestValueOfACategory() throws Exception {
        DataCache cache = DataCache.getInstance();
        cache.put("ParticipatedCafe", "first", "ParticipatedCafe");
        // The short sleep separates the two puts in time, so the value under key "other" is the
        // newer one of the ParticipatedCafe category.
        Thread.sleep(5);
        cache.put("other", "newer", "ParticipatedCafe");
        // This put goes to a different category, so it does not evict the ParticipatedCafe row.
        cache.put("Invitation", "note", "Invitation");

        // The key "ParticipatedCafe" now misses, because its category kept only the later row, the
        // one under key "other".
        assertNull(cache.get("ParticipatedCafe", "ParticipatedCafe"));
        assertEquals("newer", cache.get("other", "ParticipatedCafe"));
        assertEquals("note", cache.get("Invitation", "Invitation"));
    }
}
