/*
 * Logs in as ken against a freshly reset stub server, opens the notes tab, follows the empty
 * view's SNS button into the popup and taps its Facebook choice, then polls the stub store for the
 * new link; the store is reset after the test too, so the stored link does not leak into other
 * tests.
 */
package jp.quatenex.cafe.android.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An account with no SNS link and no notes (ken of the data file): the notes tab offers the SNS connection, whose popup
 * links Facebook, and the server keeps the link.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsConnectPopupActivityTest {

    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    @Test
    public void theEmptyNotesOfAnUnlinkedAccountLeadToTheFacebookLink() {
        StubServer.start().store().reset();
        MainContainerActivity main = AppRun.startLoggedIn("ken", "ken-pass");
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        // The tab's screen runs as a child activity, so the notes screen is the local activity
        // manager's current one.
        final Activity notes = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return notes.findViewById(R.id.notConnectedEmptyView).getVisibility() == View.VISIBLE;
            }
        }));

        // The button is found by its text only inside the empty view.
        AppRun.click(AppRun.withText(notes.findViewById(R.id.notConnectedEmptyView), notes.getString(R.string.sq_connect_sns)));
        SnsConnectPopupActivity popup = AppRun.follow(SnsConnectPopupActivity.class);
        AppRun.click(AppRun.withText(popup.getWindow().getDecorView(), popup.getString(R.string.connect_with_facebook)));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // The provider type is matched ignoring case, so any spelling of FACEBOOK counts.
                return StubServer.get().store().first("snsConnections",
                        c -> "u-ken".equals(c.get("userHash")) && "FACEBOOK".equalsIgnoreCase((String) c.get("providerType"))) != null;
            }
        }));
        // With no notes, the list stays hidden.
        assertEquals(View.GONE, notes.findViewById(R.id.listview).getVisibility());
    }
}
