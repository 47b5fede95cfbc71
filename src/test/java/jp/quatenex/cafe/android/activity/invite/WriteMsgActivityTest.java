/*
 * Opens the message editor from the user's own profile page and checks the remaining-character
 * counter, when confirm is enabled, and what the editor hands back. openEditor resets the store
 * and blanks u-hana's description, then waits for the page's empty text and clicks it to reach the
 * editor. Each test starts its own app run through openEditor.
 */
package jp.quatenex.cafe.android.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message editor as one's own page opens it for the profile message (1000 characters at
 * most): the count left follows the text, confirm is on only for a changed text within the
 * limit, and leaving without a change hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMsgActivityTest {

    private static WriteMsgActivity openEditor() {
        StubServer.start().store().reset();
        // With the description blank, the page is expected to show empty_text, which the wait
        // below needs and the click below uses.
        StubServer.get().store().user("u-hana").put("description", "");
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_MESSAGE);
        AppRun.idle();
        AppRun.click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_tab_myprofile));
        final UserInfoActivity page = AppRun.follow(UserInfoActivity.class);
        // Waits for the profile to load, signalled by empty_text becoming visible.
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return page.findViewById(R.id.empty_text).isShown();
            }
        });
        AppRun.click(page.findViewById(R.id.empty_text));
        return AppRun.follow(WriteMsgActivity.class);
    }

    @Test
    public void theCountFollowsTheTextAndTooLongATextIsRefused() {
        WriteMsgActivity editor = openEditor();
        TextView count = (TextView) editor.findViewById(R.id.limit_count);
        Button confirm = (Button) editor.findViewById(R.id.title_btn_right);
        EditText text = (EditText) editor.findViewById(R.id.invite_msgedit);
        // With unchanged empty text, the counter shows the whole limit of 1000 and confirm stays
        // disabled.
        assertEquals("1000", count.getText().toString());
        assertFalse(confirm.isEnabled());

        StringBuilder tooLong = new StringBuilder();
        // 1001 characters is one over the limit: 1000 - 1001 = -1. Confirm is enabled because the
        // text changed, but clicking it must not finish the editor.
        for (int i = 0; i < 1001; i++) {
            tooLong.append('a');
        }
        text.setText(tooLong);
        assertEquals("-1", count.getText().toString());
        assertTrue(confirm.isEnabled());
        AppRun.click(confirm);
        assertFalse(editor.isFinishing());

        text.setText("hello");
        // "hello" leaves 1000 - 5 = 995; confirming now finishes the editor and returns the text
        // under resultMessage.
        assertEquals("995", count.getText().toString());
        AppRun.click(confirm);
        assertTrue(editor.isFinishing());
        assertEquals("hello", shadowOf(editor).getResultIntent().getStringExtra("resultMessage"));
    }

    @Test
    public void backWithoutChangeHandsNothingBack() {
        WriteMsgActivity editor = openEditor();
        // Back with the text unchanged finishes the editor without setting a result intent.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());
    }
}
