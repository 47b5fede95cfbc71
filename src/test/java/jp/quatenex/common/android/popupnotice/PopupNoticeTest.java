/*
 * Fakes a foreground device state, starts the app and follows the popup notice activity it opens,
 * then checks the dialog text from the notice server. After the dialog is confirmed, a direct
 * fetch still returns the server's notices, but filterNotices drops them because they are stored
 * as read. A second test feeds filterNotices hand-built notices with stored read states to show
 * which ones stay.
 */
package jp.quatenex.common.android.popupnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.CafePopupNoticeActivity;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.common.android.popupnotice.api.NoticeFetcher;
import jp.quatenex.common.android.popupnotice.model.NoticeStatus;
import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.ResultCode;
import jp.quatenex.common.android.popupnotice.storage.NoticePrefHelper;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;
import jp.quatenex.stubs.StubServer;

/**
 * The popup notice fetched from the notice server of stubs/, shown by the app's notice activity,
 * and the read state it keeps in its storage.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupNoticeTest {

    /** The device: the app's task runs and its process is in the foreground, as after a launch. */
    private static void appInTheForeground(Context app) {
        // Gives the shadow ActivityManager one running task topped by MainContainerActivity and
        // one process of this package with foreground importance, so any query of running tasks or
        // processes sees the app in front.
        ShadowActivityManager device = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainContainerActivity.class);
        task.numRunning = 1;
        device.setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        device.setProcesses(Collections.singletonList(process));
    }

    /**
     * Waits until some activity start has been recorded, because the notice is fetched
     * asynchronously after launch, and then expects that start to be CafePopupNoticeActivity.
     */
    @Test
    public void startShowsTheServersNoticeOnceAndConfirmKeepsItRead() {
        Context app = RuntimeEnvironment.getApplication();
        appInTheForeground(app);
        AppRun.start();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
        CafePopupNoticeActivity popup = AppRun.follow(CafePopupNoticeActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New feature", shadowOf(dialog).getTitle().toString());
        assertEquals("Photo albums are here.", shadowOf(dialog).getMessage().toString());

        AppRun.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idle();
        assertTrue(popup.isFinishing());
        // the confirmed notice is stored as read: the server's list passes nothing now
        ArrayList<PopupNoticeData> fetched = new ArrayList<PopupNoticeData>();
        // The server still sends two notices, so the empty filter result comes from the stored
        // read state, not from an empty fetch.
        assertEquals(ResultCode.SUCCESS, NoticeFetcher.requestNotices("cafe", "en", fetched).resultCode);
        assertEquals(2, fetched.size());
        assertTrue(PopupNoticeUtil.filterNotices(app, fetched).isEmpty());
    }

    /**
     * Every test notice is an EVENT_POPUP that is switched on with display interval "1", so they
     * differ only by sequence key and stored state.
     */
    private static PopupNoticeData notice(String seq) {
        PopupNoticeData n = new PopupNoticeData();
        n.setSeq(seq);
        n.setType(NoticeType.EVENT_POPUP);
        n.setStatus(NoticeStatus.ON);
        n.setDisplayInterval("1");
        return n;
    }

    @Test
    public void dontShowAgainIsPermanentWhileLaterReturnsAfterItsInterval() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<PopupNoticeData> list = new ArrayList<PopupNoticeData>();
        list.add(notice("never"));
        list.add(notice("later-passed"));
        list.add(notice("later-waiting"));
        list.add(notice("unread"));

        // Marked read with 0.0, the "don't show again" case: this notice must never come back.
        PopupNoticeUtil.markNoticeRead(app, "never", 0.0F);
        NoticePrefHelper prefs = new NoticePrefHelper(app);
        long now = System.currentTimeMillis();
        // Saved 7,200,000 ms (two hours) before now with interval 1.0, which the test expects to
        // have passed; "later-waiting" is saved at now and must stay hidden.
        prefs.saveNotice("later-passed", now - 2 * 60 * 60 * 1000L, 1.0F);
        prefs.saveNotice("later-waiting", now, 1.0F);

        ArrayList<PopupNoticeData> shown = PopupNoticeUtil.filterNotices(app, list);
        // Two notices survive, in input order: "later-passed", whose wait is over, and "unread",
        // which has no stored state.
        assertEquals(2, shown.size());
        assertEquals("later-passed", shown.get(0).getSeq());
        assertEquals("unread", shown.get(1).getSeq());
    }
}
