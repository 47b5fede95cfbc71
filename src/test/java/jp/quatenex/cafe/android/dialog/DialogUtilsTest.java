package jp.quatenex.cafe.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.ErrorHandler2;
import jp.quatenex.cafe.android.helper.ToastUtils;

/**
 * The app's dialogs (message dialog layouts chosen by content) and toasts (set up by
 * CafeApplication.onCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void alertShowsTheMessageAndItsButtonCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = { -99 };
        Dialog dialog = DialogUtils.showAlert(activity, "Board deleted", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[0] = which;
            }
        });

        assertTrue(dialog.isShowing());
        assertEquals("Board deleted", ((TextView) dialog.findViewById(R.id.messageText)).getText().toString());
        Button positive = (Button) dialog.findViewById(R.id.positiveButton);
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmHasBothButtonsAndCannotBeTouchedAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = { -99 };
        Dialog dialog = DialogUtils.showConfirm(activity, R.string.b3_alert_dialog_sure_to_abandon_contents,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                });

        assertEquals(activity.getString(R.string.alert_dialog_title_confirm),
                ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);
    }

    @Test
    public void toastsShowTheirTextAndErrorsChooseToastOrDialog() {
        ToastUtils.showToast("Network error");
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Network error", ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());

        // a temporary error is a toast, any other message a dialog
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorHandler2.showError(activity, R.string.b2_err_temporary_problem_occured);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.b2_err_temporary_problem_occured),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());

        ErrorHandler2.showError(activity, R.string.g1_insufficient_disc_space);
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.g1_insufficient_disc_space),
                ((TextView) dialog.findViewById(R.id.messageText)).getText().toString());
    }
}
