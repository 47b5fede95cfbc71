package jp.quatenex.common.android.bbsnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.CafeBBSNoticeActivity;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.helper.LocaleSupport;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.TimeStampDbHelper;
import jp.quatenex.common.android.bbsnotice.data.loader.ListLoadThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice board from the settings: the news row's "new" mark from the server's count of
 * unread notices, the board with the server's notices, and the mark gone after the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSNoticeActivityTest {

    @Test
    public void newMarkLeadsToTheBoardAndAVisitClearsIt() {
        // the last visit was between the server's two newest notices
        BBSNoticeConfig config = new BBSNoticeConfig(AppRun.app(), "cafe_android",
                LocaleSupport.getSupportedLocale(), AppConfig.appPhase);
        new TimeStampDbHelper(AppRun.app(), config).setTimeStamp(1701000000000L);
        final SettingsActivity settings = FromStart.settings();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return settings.findViewById(R.id.setting_news_new).getVisibility() == View.VISIBLE;
            }
        }));

        FromStart.clickText(settings, settings.getString(R.string.setting_news));
        final BBSNoticeActivity board = AppRun.follow(CafeBBSNoticeActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return board.adapter.getCount() == 6;
            }
        }));
        // newest first, as the server sends them
        assertEquals("Maintenance finished", ((BBSNoticeData) board.adapter.getItem(0)).getTitle());

        // back on the settings, the mark is gone
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(settings);
        system.callActivityOnResume(settings);
        AppRun.idle();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_news_new).getVisibility());
    }

    /** The board shows its title over the notices, and each notice row its date in full. */
    @Test
    public void theBoardHasATitleAndEachRowItsDate() {
        BBSNoticeActivity board = openTheBoard();
        assertTrue(ScreenText.of(board), ScreenText.of(board).contains("[" + board.getString(R.string.setting_news) + "]"));
        // the first row laid out on the screen's width: its date ends above the row's bottom shadow
        ViewGroup row = (ViewGroup) board.adapter.getView(0, null, board.listView);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        View date = row.findViewById(269484034);
        View header = (View) date.getParent();
        View bottomShadow = row.getChildAt(row.getChildCount() - 1);
        assertTrue(header.getTop() + date.getBottom() <= bottomShadow.getTop());
    }

    /** Left and opened again, the board whose notices fit in one page still shows them. */
    @Test
    public void aBoardLeftAndOpenedAgainStillShowsItsNotices() {
        BBSNoticeActivity board = openTheBoard();

        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(board);
        system.callActivityOnResume(board);
        // any list request the return makes is answered
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                for (Thread running : Thread.getAllStackTraces().keySet()) {
                    if (running instanceof ListLoadThread) {
                        return false;
                    }
                }
                return true;
            }
        }));
        AppRun.idle();
        assertEquals(View.VISIBLE, board.findViewById(1862406711).getVisibility());
        assertEquals(View.GONE, board.findViewById(1862406710).getVisibility());
    }

    /** A row scrolled out of the board and back in is tapped open, as before it went out. */
    @Test
    public void aRowScrolledOutAndBackOpens() {
        BBSNoticeActivity board = openTheBoard();
        ListView list = (ListView) board.findViewById(1862406711);
        // the newest notice's row goes out of the list at the top, then comes back
        AppRun.drag(list, 0, -list.getHeight());
        assertTrue(list.getFirstVisiblePosition() > 0);
        AppRun.drag(list, 0, list.getHeight());
        assertEquals(0, list.getFirstVisiblePosition());
        AppRun.tap(list.getChildAt(0));
        // its content shows
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(269484040).getVisibility());
    }

    /** Settings → News: the board, once it shows the server's six notices. */
    static BBSNoticeActivity openTheBoard() {
        final SettingsActivity settings = FromStart.settings();
        FromStart.clickText(settings, settings.getString(R.string.setting_news));
        final BBSNoticeActivity board = AppRun.follow(CafeBBSNoticeActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return board.adapter.getCount() == 6;
            }
        }));
        return board;
    }
}
