package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeManagementActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The managers of a cafe that hana owns: a member made a manager with chosen rights, a manager's rights taken. */
@RunWith(RobolectricTestRunner.class)
public class CafeManagerListActivityTest {

    @Before
    public void hanaOwnsTheHikers() {
        CafeRun.store().reset();
        CafeRun.hanaOwns(101);
        CafeRun.member(101, "u-taro").put("nickname", "Taro the guitarist");
        CafeRun.member(101, "u-mio").put("nickname", "Mio the baker");
    }

    static CafeManagerListActivity openManagers() {
        CafeManagementActivity management = CafeRun.openManagement("Weekend Hikers");
        AppRun.click(management.findViewById(R.id.managerManagementLayout));
        return AppRun.follow(CafeManagerListActivity.class);
    }

    /** Clicks the row that shows name once the list shows it, and opens the manager detail. */
    static ManagerDetailActivity openDetail(final ListView list, final String name) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                try {
                    CafeRun.row(list, name, 0);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }
        }));
        CafeRun.clickItem(list, name);
        final ManagerDetailActivity detail = AppRun.follow(ManagerDetailActivity.class);
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return detail.managerDetail != null;
            }
        });
        return detail;
    }

    static Map<String, Object> savedRole(final String user, final String role) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return role.equals(CafeRun.member(101, user).get("role"));
            }
        }));
        return CafeRun.member(101, user);
    }

    @Test
    public void aMemberIsMadeAManagerOfMembers() {
        CafeManagerListActivity managers = openManagers();
        AppRun.click(managers.findViewById(R.id.title_btn_right));
        CafeManagerAddListActivity add = AppRun.follow(CafeManagerAddListActivity.class);
        ManagerDetailActivity taro = openDetail(((jp.quatenex.common.android.widget.ExRefreshableListView) add.findViewById(R.id.listview)).getRefreshableView(), "Taro the guitarist");

        AppRun.click(taro.memberToggle);
        AppRun.click(taro.findViewById(R.id.title_btn_right));

        assertEquals(Arrays.asList("MEMBER"), savedRole("u-taro", "ADMINISTRATOR").get("managerTypes"));
    }

    @Test
    public void aManagerLosesAllRightsAfterConfirming() {
        CafeManagerListActivity managers = openManagers();
        ManagerDetailActivity mio = openDetail(managers.listView, "Mio the baker");
        assertTrue(mio.memberToggle.isSelected() && mio.contentsToggle.isSelected());

        AppRun.click(mio.memberToggle);
        AppRun.click(mio.contentsToggle);
        AppRun.click(mio.findViewById(R.id.title_btn_right));
        CafeRun.confirm();

        savedRole("u-mio", "MEMBER");
    }
}
