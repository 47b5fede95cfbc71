/*
 * Drives the message tab and the error helper through Robolectric's shadow dialogs and toasts. The
 * note test reads the id of the first note row. It then long-presses the row showing "Guitar
 * Corner", picks delete from the menu and confirms, and waits until the store marks that id
 * deleted. The error test shows one message as a toast with no new dialog, and another as a
 * dialog.
 */
package jp.quatenex.cafe.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.api.model.user.NoteItemModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * The app's dialogs and toasts: a note is deleted through its menu and the confirm dialog; errors
 * show as a toast when temporary, as a dialog otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    /**
     * Reads the text of a TextView inside the dialog; an id the dialog lacks yields a null view
     * and a NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNoteIsDeletedThroughTheConfirmDialog() {
        final MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        final ListView list = ((ExRefreshableListView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.listview)).getRefreshableView();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // The adapter's count includes header and footer rows, so notes have loaded only
                // when the count is greater than those rows.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }));
        // The first data row sits right after the header rows.
        int row = list.getHeaderViewsCount();
        final long noteId = ((NoteItemModel) list.getItemAtPosition(row)).getId();

        AppRun.longPress(AppRun.withText(AppRun.shownRow(list, "Guitar Corner"), "Guitar Corner"));
        CafeRun.pick(main.getString(R.string.post_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's message must be the invitation delete text before its positive
        // button is clicked.
        assertEquals(main.getString(R.string.alert_dialog_delete_invitation), text(confirm, R.id.messageText));
        AppRun.click(confirm.findViewById(R.id.positiveButton));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return Json.bool(StubServer.get().store().byId("notes", noteId), "deleted");
            }
        }));
    }

    @Test
    public void aTemporaryErrorIsAToastAndOthersADialog() {
        MainContainerActivity main = AppRun.start();
        // The latest dialog is kept from before the errors, so the toast case can prove that no
        // new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        ErrorDisplay.showError(main, R.string.b2_err_temporary_problem_occured);
        // Idling lets the queued work post the toast before it is read.
        AppRun.idle();
        assertEquals(main.getString(R.string.b2_err_temporary_problem_occured),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        // This message is expected as a dialog, so its text is read from the latest dialog.
        ErrorDisplay.showError(main, R.string.g1_insufficient_disc_space);
        assertEquals(main.getString(R.string.g1_insufficient_disc_space), text(ShadowDialog.getLatestDialog(), R.id.messageText));
    }
}
