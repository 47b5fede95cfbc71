package jp.quatenex.common.android.popupnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.quatenex.cafe.android.CafePopupNoticeActivity;
import jp.quatenex.common.android.popupnotice.api.NoticeFetcher;
import jp.quatenex.common.android.popupnotice.model.NoticeStatus;
import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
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

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void serverNoticeShowsOnceAndStaysHiddenAfterConfirm() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<PopupNoticeData> fetched = new ArrayList<PopupNoticeData>();
        PopupNoticeResult result = NoticeFetcher.requestNotices("cafe", "en", fetched);
        assertEquals(ResultCode.SUCCESS, result.resultCode);
        // the data's open notice passes; its maintenance notice closed long ago does not
        ArrayList<PopupNoticeData> shown = PopupNoticeUtil.filterNotices(app, fetched);
        assertEquals(1, shown.size());
        assertEquals("New feature", shown.get(0).getTitle());

        PopupNoticeFetcher.notices = shown;
        PopupNoticeFetcher.pendingNotices = new ArrayList<PopupNoticeData>();
        CafePopupNoticeActivity activity = Robolectric.buildActivity(CafePopupNoticeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Photo albums are here.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // the confirmed notice is stored as read, so a new fetch does not show it again
        assertTrue(PopupNoticeUtil.filterNotices(app, fetched).isEmpty());
    }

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

        PopupNoticeUtil.markNoticeRead(app, "never", 0.0F);
        NoticePrefHelper prefs = new NoticePrefHelper(app);
        long now = System.currentTimeMillis();
        prefs.saveNotice("later-passed", now - 2 * 60 * 60 * 1000L, 1.0F);
        prefs.saveNotice("later-waiting", now, 1.0F);

        ArrayList<PopupNoticeData> shown = PopupNoticeUtil.filterNotices(app, list);
        assertEquals(2, shown.size());
        assertEquals("later-passed", shown.get(0).getSeq());
        assertEquals("unread", shown.get(1).getSeq());
    }
}
