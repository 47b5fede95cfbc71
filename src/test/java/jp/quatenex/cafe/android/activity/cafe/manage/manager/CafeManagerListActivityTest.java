package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        return openManagers(AppRun.EMAIL, AppRun.PASSWORD);
    }

    static CafeManagerListActivity openManagers(String email, String password) {
        CafeManagementActivity management = CafeRun.openManagement("Weekend Hikers", email, password);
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

    /** Taro's detail from the add list of the account's managers screen, his Members right switched on and Done tapped. */
    static void makeTaroAManagerOfMembers(String email, String password) {
        CafeManagerListActivity managers = openManagers(email, password);
        AppRun.click(managers.findViewById(R.id.title_btn_right));
        CafeManagerAddListActivity add = AppRun.follow(CafeManagerAddListActivity.class);
        ManagerDetailActivity taro = openDetail(((jp.quatenex.common.android.widget.ExRefreshableListView) add.findViewById(R.id.listview)).getRefreshableView(), "Taro the guitarist");

        AppRun.click(taro.memberToggle);
        AppRun.click(taro.findViewById(R.id.title_btn_right));
    }

    /** The owner switches off one right of a manager in the manager's detail (Managers → the row → the right's switch → Done). */
    public static void takeRight(String email, String password, String name, int toggle) {
        ManagerDetailActivity detail = openDetail(openManagers(email, password).listView, name);
        AppRun.click(detail.findViewById(toggle));
        AppRun.click(detail.findViewById(R.id.title_btn_right));
    }

    @Test
    public void aMemberIsMadeAManagerOfMembers() {
        makeTaroAManagerOfMembers(AppRun.EMAIL, AppRun.PASSWORD);

        assertEquals(Arrays.asList("MEMBER"), savedRole("u-taro", "ADMINISTRATOR").get("managerTypes"));
    }

    /** mio, given the Managers right by hana, gives taro rights: they are stored and he gets the note of it. */
    @Test
    public void aManagerOfManagersMakesAMemberAManager() {
        ManagerDetailActivity mio = openDetail(openManagers().listView, "Mio the baker");
        AppRun.click(mio.managerToggle);
        AppRun.click(mio.findViewById(R.id.title_btn_right));
        assertTrue(AppRun.waitFor(() -> ((java.util.List<?>) CafeRun.member(101, "u-mio").get("managerTypes")).contains("ADMINISTRATOR")));
        makeTaroAManagerOfMembers("mio", "mio-pass");

        assertEquals(Arrays.asList("MEMBER"), savedRole("u-taro", "ADMINISTRATOR").get("managerTypes"));
        assertNotNull(CafeRun.store().first("notes", n -> "CAFE_MANAGER_AUTH_APPOINTMENT".equals(n.get("noteType"))
                && "u-mio".equals(n.get("sendUser")) && "u-taro".equals(n.get("recvUser"))));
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

    /** A manager's detail that fails to load (a filtering network blocks the API): a tap on a right's switch does nothing. */
    @Test
    public void aRightTappedBeforeTheDetailLoadsIsIgnored() {
        ListView list = openManagers().listView;
        CafeRun.waitRow(list, "Mio the baker", 0);
        CafeRun.blockTheApi(true);
        CafeRun.clickItem(list, "Mio the baker");
        ManagerDetailActivity mio = AppRun.follow(ManagerDetailActivity.class);

        AppRun.click(mio.memberToggle);
        assertFalse(mio.memberToggle.isSelected());
    }
}
