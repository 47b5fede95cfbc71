/*
 * Making a cafe is tested from the participated-cafe list: openMake taps its "make" row and
 * follows CafeMakeActivity. nameCategoryAndLanguage fills the name and introduction through the
 * message screen and sets the category and language through the picker screens each row opens.
 * Each picker is closed with its title button, and CafeRun.answer is then called with the make
 * screen and that picker. Once the title's right button is tapped, the tests check the new "cafes"
 * row in the store and the CafePostListActivity that opens.
 */
package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.ObsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Making a cafe from the cafe list: its name, category and language, then the new cafe opens. */
@RunWith(RobolectricTestRunner.class)
public class CafeMakeActivityTest {

    /**
     * The reset keeps a cafe made by one test, and any taken name, from reaching the next.
     */
    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    /**
     * The make entry is a row of the list, found by its text, not a fixed view.
     */
    static CafeMakeActivity openMake() {
        ParticipatedCafeListActivity list = CafeRun.cafeList();
        AppRun.tap(CafeRun.view(list.listView, list.getString(R.string.cafe_make)));
        return AppRun.follow(CafeMakeActivity.class);
    }

    /** A long introduction (the most it takes), one line a sentence: the rows under it are still reached and set. */
    static final String INTRODUCTION = new String(new char[50]).replace("\0", "Green tea and moss.\n");

    @Test
    public void aCafeIsMadeWithItsNameCategoryLanguageAndJoinType() {
        CafeMakeActivity make = openMake();
        // The done button is checked before anything is filled, so a disabled button proves the
        // fields are required.
        View done = make.findViewById(R.id.title_btn_right);
        assertFalse(done.isEnabled());

        nameCategoryAndLanguage(make, "Tea Lovers");
        assertTrue(done.isEnabled());
        // Tapping the approval option and closing the join-type screen sets the join type, which
        // the stored row later records as "A".
        AppRun.click(make.findViewById(R.id.cafe_type));
        SelectOpenJoinTypeActivity type = AppRun.follow(SelectOpenJoinTypeActivity.class);
        AppRun.click(type.findViewById(R.id.approval_contents_layout));
        AppRun.click(type.findViewById(R.id.title_btn_right));
        CafeRun.answer(make, type);
        // The row shows the chosen type as a suffix, so only its end is compared.
        assertTrue(((android.widget.TextView) make.findViewById(R.id.cafe_type)).getText().toString().endsWith(make.getString(R.string.approveJoin)));
        AppRun.tap(done);

        // The new cafe opens through a later start, so it is followed with followLater and waited
        // on until loaded.
        CafePostListActivity cafe = CafeRun.loaded(CafeRun.followLater(CafePostListActivity.class));
        Map<String, Object> row = CafeRun.store().first("cafes", c -> "Tea Lovers".equals(c.get("name")));
        assertNotNull(row);
        assertEquals("u-hana", row.get("owner"));
        // The category id, language and description come from nameCategoryAndLanguage's picks and
        // the long INTRODUCTION, so the whole text must survive the save.
        assertEquals(7L, Json.num(row, "categoryId"));
        assertEquals("ja", row.get("primaryLanguageCode"));
        assertEquals(INTRODUCTION, row.get("description"));
        assertEquals("A", row.get("type"));
        // No picture was picked, so no object id is stored.
        assertEquals(null, row.get("oid"));
        // The maker is stored as the new cafe's owner.
        assertEquals("OWNER", CafeRun.member(Json.num(row, "id"), "u-hana").get("role"));
        assertEquals("Tea Lovers", cafe.cafeItem.getName());
        // no posts yet: the body shows what showPostListResult picks for that, the fail view's Retry, no list
        View retry = AppRun.withText(cafe.failViewWrapper, cafe.getString(R.string.cafe_retry));
        // With no posts, Retry must be shown and laid out with a height, and the post list must be
        // hidden.
        assertTrue(retry.isShown() && retry.getHeight() > 0);
        assertFalse(cafe.postListView.isShown());
    }

    @Test
    public void aCafeMadeWithAPictureFromThePhoneShowsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage and photos
        GalleryTestSupport.addSamplePhotos();
        CafeMakeActivity make = openMake();
        AppRun.click(make.findViewById(R.id.cafeThumbnail));
        // The picture is picked before the name and the other rows, so the chosen thumbnail must
        // stay through those sub-screens.
        GalleryTestSupport.pickPictureFromThePhone(make);
        nameCategoryAndLanguage(make, "Tea Lovers");
        AppRun.click(make.findViewById(R.id.title_btn_right));

        final CafePostListActivity cafe = CafeRun.loaded(CafeRun.followLater(CafePostListActivity.class));
        Object oid = CafeRun.store().first("cafes", c -> "Tea Lovers".equals(c.get("name"))).get("oid");
        // The stored oid must name an object on the obs stub server, which proves the picture was
        // uploaded.
        assertNotNull(((ObsServer) CafeRun.store().service("obs")).object(String.valueOf(oid)));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                ImageView picture = (ImageView) cafe.findViewById(R.id.cafe_thumbnail);
                // The thumbnail is polled because it is filled in after the cafe loads, and it may
                // not be there at first.
                return picture != null && GalleryTestSupport.showsAPhoto(picture, 123);
            }
        }));
    }

    /** Its name, the second category and Japanese, each from the screen that the app opens. */
    static void nameCategoryAndLanguage(CafeMakeActivity make, String name) {
        // Each row opens its own screen, which writeMessage fills and closes before the next row
        // is tapped.
        AppRun.click(make.findViewById(R.id.cafe_name));
        CafeRun.writeMessage(make, name);
        AppRun.click(make.findViewById(R.id.cafe_introduction));
        CafeRun.writeMessage(make, INTRODUCTION);
        AppRun.click(make.findViewById(R.id.cafe_category));
        final CategoryListPickerActivity categories = AppRun.follow(CategoryListPickerActivity.class);
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // The picker fills its list asynchronously, so the test waits for all 9 categories
                // before searching the rows by text.
                return categories.categoryAdapter != null && categories.categoryAdapter.getCount() == 9;
            }
        });
        AppRun.click(CafeRun.row(categories.listView, "Culture and entertainment", R.id.categoryLayout));
        AppRun.click(categories.findViewById(R.id.title_btn_right));
        CafeRun.answer(make, categories);
        AppRun.click(make.findViewById(R.id.cafe_common_language));
        CafeLanguageSelectActivity languages = AppRun.follow(CafeLanguageSelectActivity.class);
        // Languages are found by their "ja" tag under the first-language group, not by their
        // displayed text.
        AppRun.click(languages.findViewById(R.id.firstLanguage).findViewWithTag("ja"));
        AppRun.click(languages.findViewById(R.id.title_btn_right));
        CafeRun.answer(make, languages);
    }

    /**
     * "Home Bakery" is already a cafe in the reset store, so this name is taken.
     */
    @Test
    public void aTakenNameKeepsTheNameScreenOpen() {
        CafeMakeActivity make = openMake();
        AppRun.click(make.findViewById(R.id.cafe_name));
        // The write screen is followed directly, so its field can be set and the screen itself
        // checked.
        WriteMsgActivity write = AppRun.follow(WriteMsgActivity.class);
        ((android.widget.TextView) write.findViewById(R.id.invite_msgedit)).setText("Home Bakery");

        AppRun.click(write.findViewById(R.id.title_btn_right));

        // waitFor returning false means the screen never finished while the test waited, so the
        // taken name kept it open.
        assertFalse(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.isFinishing();
            }
        }));
    }
}
