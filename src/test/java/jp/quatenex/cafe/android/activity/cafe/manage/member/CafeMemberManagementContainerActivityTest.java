package jp.quatenex.cafe.android.activity.cafe.manage.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The member management tabs open on the member list once the cafe is loaded; the waiting and
 * rejected tabs show only for a cafe that joins by approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeMemberManagementContainerActivityTest {

    @Before
    public void login() {
        StubServer.start();
        LoginHelper.loginWithEmail(RuntimeEnvironment.getApplication(), "mio", "mio-pass");
    }

    private static CafeMemberManagementContainerActivity open(long cafeId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CafeMemberManagementContainerActivity.class);
        intent.putExtra("cafeId", cafeId);
        CafeMemberManagementContainerActivity activity =
                Robolectric.buildActivity(CafeMemberManagementContainerActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.cafe == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void approvalTabsShowOnlyForAnApprovalCafe() throws Exception {
        CafeMemberManagementContainerActivity open = open(101L);
        assertEquals(101L, open.cafe.getId());
        assertEquals(View.VISIBLE, open.tabLayout.getVisibility());
        assertEquals(MemberTab.MEMBER.ordinal(), open.getTabHost().getCurrentTab());
        assertEquals(View.GONE, open.findViewById(R.id.btn_tab_waiting).getVisibility());

        CafeMemberManagementContainerActivity approval = open(102L);
        assertEquals(View.VISIBLE, approval.findViewById(R.id.btn_tab_waiting).getVisibility());
        assertTrue(approval.findViewById(R.id.badgeLayout_rejected).getVisibility() == View.VISIBLE);
    }
}
