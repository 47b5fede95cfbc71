/*
 * Hana's owner settings for cafe 101 are covered here, with the setup making her its owner after
 * the reset. openSetting goes from the management screen to the profile-setting screen and waits
 * until that screen has loaded its cafe. Each test changes one thing, either the introduction, the
 * picture, the join type or the default board. It saves with the title's right button and then
 * polls the store until the changed field shows up in the cafe or board row.
 */
package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.ObsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings of a cafe that hana owns: its sections, and an edit of its profile. */
@RunWith(RobolectricTestRunner.class)
public class CafeManagementActivityTest {

    /**
     * Ownership is given after the reset, because the reset would otherwise undo it.
     */
    @Before
    public void hanaOwnsTheHikers() {
        CafeRun.store().reset();
        // Only an owner sees the manager section; openSetting asserts that it is visible.
        CafeRun.hanaOwns(101);
    }

    static CafeProfileSettingActivity openSetting() {
        CafeManagementActivity management = CafeRun.openManagement("Weekend Hikers");
        assertEquals(View.VISIBLE, management.findViewById(R.id.managerManagementLayout).getVisibility());
        AppRun.click(management.findViewById(R.id.profileManagementLayout));
        final CafeProfileSettingActivity setting = AppRun.follow(CafeProfileSettingActivity.class);
        // Edits wait for setting.cafe, so the screen is not changed before its cafe has loaded.
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return setting.cafe != null;
            }
        });
        return setting;
    }

    @Test
    public void theOwnerEditsTheCafeIntroduction() {
        CafeProfileSettingActivity setting = openSetting();
        AppRun.click(setting.findViewById(R.id.cafe_introduction));
        CafeRun.writeMessage(setting, "Trails and huts near the city.");
        // The text is saved only when the title's right button is tapped, so the store is polled
        // after that tap.
        AppRun.click(setting.findViewById(R.id.title_btn_right));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return "Trails and huts near the city.".equals(CafeRun.store().cafe(101).get("description"));
            }
        }));
    }

    @Test
    public void theOwnerGivesTheCafeAPictureFromThePhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage and photos
        GalleryTestSupport.addSamplePhotos();
        CafeProfileSettingActivity setting = openSetting();
        AppRun.click(setting.findViewById(R.id.cafeThumbnail));
        // The picture is uploaded on save, and the cafe row's oid must then name an object on the
        // obs stub.
        GalleryTestSupport.pickPictureFromThePhone(setting);
        AppRun.click(setting.findViewById(R.id.title_btn_right));

        final ObsServer obs = (ObsServer) CafeRun.store().service("obs");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return obs.object(String.valueOf(CafeRun.store().cafe(101).get("oid"))) != null;
            }
        }));
    }

    @Test
    public void theOwnerMakesTheCafeJoinByApproval() {
        CafeProfileSettingActivity setting = openSetting();
        AppRun.click(setting.findViewById(R.id.cafe_type));
        SelectOpenJoinTypeActivity type = AppRun.follow(SelectOpenJoinTypeActivity.class);

        AppRun.click(type.findViewById(R.id.approval_contents_layout));
        // Switching an existing cafe to approval asks for a confirmation, which the make test does
        // not meet.
        CafeRun.confirm();
        AppRun.click(type.findViewById(R.id.title_btn_right));
        CafeRun.answer(setting, type);
        AppRun.click(setting.findViewById(R.id.title_btn_right));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // "A" is the same stored type the make test gets for approval joins.
                return "A".equals(CafeRun.store().cafe(101).get("type"));
            }
        }));
    }

    @Test
    public void theOwnerPicksTheDefaultBoard() {
        // A second board, Gear at position 2, is added so there is a choice; its id comes from the
        // row that insert returns.
        final long gear = ((Number) CafeRun.store().insert("boards", jp.quatenex.stubs.Json.map("cafeId", 101,
                "name", "Gear", "boardType", "GENERAL", "position", 2)).get("id")).longValue();
        CafeProfileSettingActivity setting = openSetting();
        AppRun.click(setting.findViewById(R.id.cafe_board_layout));
        BoardListPickerActivity picker = CafeRun.followLater(BoardListPickerActivity.class);
        // The picker loads its boards later, so the test waits for the Gear row before tapping it.
        AppRun.click(CafeRun.waitRow((android.widget.ListView) picker.findViewById(R.id.boardListPickerListView),
                "Gear", R.id.boardListItemLayout));
        CafeRun.answer(setting, picker);
        // The chosen board shows on the screen before the save; the store is checked only after
        // the title button is tapped.
        assertEquals("Gear", setting.defaultBoardText.getText().toString());
        AppRun.click(setting.findViewById(R.id.title_btn_right));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Saving marks the Gear board as the default for posts.
                Object board = CafeRun.store().board(gear).get("postDefault");
                return Boolean.TRUE.equals(board);
            }
        }));
    }
}
