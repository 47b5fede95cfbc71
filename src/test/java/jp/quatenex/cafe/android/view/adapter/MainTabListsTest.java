/*
 * Starts the app logged in, then for each row of a table switches the launcher to a tab and polls
 * until some shown TextView in that tab's window has exactly the expected text. The shows method
 * walks the view tree depth-first. The polled condition lays the window out again before every
 * search, because a ListView only adds its row views during layout, so without that the rows would
 * never be in the tree.
 */
package jp.quatenex.cafe.android.view.adapter;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;

/**
 * The adapters of the launcher's tabs show what the API returns: each tab's list fills with rows
 * built from the stub server's posts, categories, notifications and notes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabListsTest {

    /**
     * True at the first TextView that is shown (itself and every ancestor visible) and whose text
     * equals the wanted string exactly; otherwise it recurses into each child of a ViewGroup, and
     * it is false for any other leaf.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachTabsListShowsTheServersItems() {
        final MainContainerActivity main = AppRun.startLoggedIn();
        // Each row pairs a MainTab with the text one of its list rows must show; the rows are
        // Object arrays, so the loop casts both cells back.
        Object[][] tabs = {
            {MainTab.SQUARE_HOT, "Great weather for it!"},  // a post's comment, under its likes
            {MainTab.SQUARE_NEW, "Three chords and the truth."},
            {MainTab.SQUARE_EXPLORE, "Everyday life"},
            {MainTab.MYCAFE_POSTLIST_MAIN, "My first melon pan."},
            {MainTab.MYPAGE_NOTICE, "Mt. Takao on Sunday, clear skies."},
            {MainTab.MYPAGE_MESSAGE, "Guitar Corner"},
        };
        for (final Object[] tab : tabs) {
            main.selectTab((MainTab) tab[0]);
            assertTrue(tab[0] + " shows no " + tab[1], AppRun.waitFor(new AppRun.Condition() {
                @Override
                public boolean met() {
                    // Looked up inside the condition, so every poll searches the window of the tab
                    // activity that is current at that moment, with whatever rows have arrived
                    // from the server since the last poll.
                    View screen = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
                    // A fixed 480 by 1600 pixel window; rows that would fall below 1600 pixels are
                    // not created, so each expected text must sit in a row near the top of its
                    // list.
                    screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                    screen.layout(0, 0, 480, 1600);
                    return shows(screen, (String) tab[1]);
                }
            }));
        }
    }
}
