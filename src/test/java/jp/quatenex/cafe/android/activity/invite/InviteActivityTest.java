package jp.quatenex.cafe.android.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inviting a user to one of one's cafes with a message: from a notification's user picture to
 * the user's page, its invite button, the cafe chosen from one's cafes, the message written.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Before
    public void reset() {
        StubServer.start().store().reset();
    }

    private static void waitFor(AppRun.Condition condition) {
        assertTrue(AppRun.waitFor(condition));
    }


    @Test
    public void aUserIsInvitedToACafeWithAMessage() {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_NOTICE);
        AppRun.idle();
        final ListView notices = ((ExRefreshableListView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.listview)).getRefreshableView();
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return notices.getChildCount() > notices.getHeaderViewsCount();
            }
        });
        // the first user of the first notification: ken
        View ken = notices.getChildAt(notices.getHeaderViewsCount()).findViewById(R.id.noticeUser1)
                .findViewById(R.id.profile_imageview);
        assertEquals("u-ken", ken.getTag());
        AppRun.click(ken);
        final UserInfoActivity page = AppRun.follow(UserInfoActivity.class);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.of(page).contains("[Runs a hiking cafe.]")
                        && page.findViewById(R.id.invite_btn).getVisibility() == View.VISIBLE;
            }
        });
        AppRun.click(page.findViewById(R.id.invite_btn));
        InviteActivity invite = AppRun.follow(InviteActivity.class);

        // the cafe, from one's cafes
        AppRun.click((View) invite.findViewById(R.id.invite_cafe_name).getParent());
        Intent cafeRequest = shadowOf(AppRun.app()).peekNextStartedActivity();
        final InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        final ListView cafeList = ((ExRefreshableListView) cafes.findViewById(R.id.listview)).getRefreshableView();
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(cafeList).contains("[Home Bakery]");
            }
        });
        View bakery = null;
        for (int i = 0; i < cafeList.getAdapter().getCount() && bakery == null; i++) {
            View row = cafeList.getAdapter().getView(i, null, cafeList);
            if (row.findViewById(R.id.cafe_name) != null
                    && "Home Bakery".equals(((TextView) row.findViewById(R.id.cafe_name)).getText().toString())) {
                bakery = row.findViewById(R.id.cafe_item);
            }
        }
        cafes.onClickCafeItem(bakery);
        assertTrue(cafes.isFinishing());
        shadowOf(invite).receiveResult(cafeRequest, shadowOf(cafes).getResultCode(), shadowOf(cafes).getResultIntent());
        assertEquals("Home Bakery", ((TextView) invite.findViewById(R.id.invite_cafe_name)).getText().toString());

        // the message
        AppRun.click(invite.findViewById(R.id.invite_message));
        Intent messageRequest = shadowOf(AppRun.app()).peekNextStartedActivity();
        WriteMsgActivity editor = AppRun.follow(WriteMsgActivity.class);
        ((EditText) editor.findViewById(R.id.invite_msgedit)).setText("Bake with us!");
        AppRun.click(editor.findViewById(R.id.title_btn_right));
        shadowOf(invite).receiveResult(messageRequest, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        AppRun.click(invite.findViewById(R.id.inviteButton));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                Map<String, Object> note = StubServer.get().store().first("notes",
                        n -> "INVITATION".equals(n.get("noteType")) && "u-ken".equals(n.get("recvUser")));
                return note != null && Json.num(note, "cafeId") == 102 && "u-hana".equals(note.get("sendUser"))
                        && "Bake with us!".equals(note.get("message"));
            }
        });
    }
}
