package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Making a cafe from the cafe list: its name, category and language, then the new cafe opens. */
@RunWith(RobolectricTestRunner.class)
public class CafeMakeActivityTest {

    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    static CafeMakeActivity openMake() {
        ParticipatedCafeListActivity list = CafeRun.cafeList();
        AppRun.click(CafeRun.view(list.listView, list.getString(R.string.cafe_make)));
        return AppRun.follow(CafeMakeActivity.class);
    }

    @Test
    public void aCafeIsMadeWithItsNameCategoryAndLanguage() {
        CafeMakeActivity make = openMake();
        View done = make.findViewById(R.id.title_btn_right);
        assertFalse(done.isEnabled());

        AppRun.click(make.findViewById(R.id.cafe_name));
        CafeRun.writeMessage(make, "Tea Lovers");
        AppRun.click(make.findViewById(R.id.cafe_introduction));
        CafeRun.writeMessage(make, "Green tea and moss");
        AppRun.click(make.findViewById(R.id.cafe_category));
        final CategoryListPickerActivity categories = AppRun.follow(CategoryListPickerActivity.class);
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return categories.categoryAdapter != null && categories.categoryAdapter.getCount() == 4;
            }
        });
        ListView list = categories.listView;
        AppRun.click(list.getAdapter().getView(1, null, list).findViewById(R.id.categoryLayout));
        AppRun.click(categories.findViewById(R.id.title_btn_right));
        CafeRun.answer(make, categories);
        AppRun.click(make.findViewById(R.id.cafe_common_language));
        CafeLanguageSelectActivity languages = AppRun.follow(CafeLanguageSelectActivity.class);
        AppRun.click(languages.findViewById(R.id.firstLanguage).findViewWithTag("ja"));
        AppRun.click(languages.findViewById(R.id.title_btn_right));
        CafeRun.answer(make, languages);
        assertTrue(done.isEnabled());
        AppRun.click(done);

        CafePostListActivity cafe = CafeRun.loaded(CafeRun.followLater(CafePostListActivity.class));
        Map<String, Object> row = CafeRun.store().first("cafes", c -> "Tea Lovers".equals(c.get("name")));
        assertNotNull(row);
        assertEquals("u-hana", row.get("owner"));
        assertEquals(2L, Json.num(row, "categoryId"));
        assertEquals("ja", row.get("primaryLanguageCode"));
        assertEquals("Green tea and moss", row.get("description"));
        assertEquals(null, row.get("oid"));
        assertEquals("OWNER", CafeRun.member(Json.num(row, "id"), "u-hana").get("role"));
        assertEquals("Tea Lovers", cafe.cafeItem.getName());
    }

    @Test
    public void aTakenNameKeepsTheNameScreenOpen() {
        CafeMakeActivity make = openMake();
        AppRun.click(make.findViewById(R.id.cafe_name));
        WriteMsgActivity write = AppRun.follow(WriteMsgActivity.class);
        ((android.widget.TextView) write.findViewById(R.id.invite_msgedit)).setText("Home Bakery");

        AppRun.click(write.findViewById(R.id.title_btn_right));

        assertFalse(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return write.isFinishing();
            }
        }));
    }
}
