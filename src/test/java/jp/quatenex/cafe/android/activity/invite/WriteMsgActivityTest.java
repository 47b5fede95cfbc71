package jp.quatenex.cafe.android.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.quatenex.cafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invitation message editor as UserInfoActivity and InviteActivity open it: the remaining
 * count follows the text, confirm is on only for a changed text, and confirm hands the text back.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMsgActivityTest {

    private static WriteMsgActivity launch(String message, int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteMsgActivity.class);
        intent.putExtra("resultMessage", message);
        intent.putExtra("maximumCount", max);
        return Robolectric.buildActivity(WriteMsgActivity.class, intent).setup().get();
    }

    @Test
    public void editingUpdatesCountAndConfirmReturnsText() {
        WriteMsgActivity activity = launch("hi", 10);
        TextView count = (TextView) activity.findViewById(R.id.limit_count);
        Button confirm = (Button) activity.findViewById(R.id.title_btn_right);
        assertEquals("8", count.getText().toString());
        assertFalse(confirm.isEnabled());

        ((EditText) activity.findViewById(R.id.invite_msgedit)).setText("hello there");
        assertEquals("-1", count.getText().toString());
        assertTrue(confirm.isEnabled());

        // Over the limit the text is refused and the screen stays open.
        confirm.performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.invite_msgedit)).setText("hello");
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("hello", shadowOf(activity).getResultIntent().getStringExtra("resultMessage"));
    }

    @Test
    public void backWithoutChangeClosesWithoutResult() {
        WriteMsgActivity activity = launch("same", 150);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
