package jp.quatenex.cafe.android.api.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.stubs.StubServer;

/**
 * The cafe calls against the cafe API stand-in (stubs/), with the app started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeApi2Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void cafeAndItsBoardsAreParsedFromTheServer() {
        CafeApi api = new CafeApi2();
        assertEquals("Weekend Hikers", api.getCafeById(101).getName());
        CafeAndBoardListModel cafeAndBoards = api.getCafeAndBoards(101);
        assertEquals(101, cafeAndBoards.getCafe().getId());
        // the "boards" array of the answer is the list the screens read as getPostDefaultBoards()
        assertFalse(cafeAndBoards.getPostDefaultBoards().isEmpty());
    }

    @Test
    public void listsAndCategoriesComeThroughBothNames() {
        CafeListModel hot = new CafeApiImpl().getMyCafeList();
        assertFalse(hot.getItems().isEmpty());
        assertFalse(new CafeApiImpl().getCategoryList().getItems().isEmpty());
    }

    @Test
    public void booleanAnswerIsRead() {
        CafeApi api = new CafeApi2();
        assertFalse(api.isCafeNameAvailable("Weekend Hikers"));
        assertTrue(api.isCafeNameAvailable("A brand new cafe"));
    }

    @Test
    public void unknownCafeReachesTheCallerAsNotModified() {
        try {
            new CafeApi2().getCafeById(999999);
            fail();
        } catch (NotModifiedException e) {
            assertEquals("150101", e.getMessage());
        }
    }
}
