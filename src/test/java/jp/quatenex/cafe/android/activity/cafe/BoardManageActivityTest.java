package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.Map;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.manage.manager.CafeManagerListActivityTest;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivityTest;
import jp.quatenex.cafe.android.activity.post.WritePostActivity;
import jp.quatenex.cafe.android.activity.post.WritePostActivityTest;
import jp.quatenex.cafe.android.api.board.BoardApiImpl;
import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boards of a cafe, from its settings: make, rename, order and delete (hana owns Weekend Hikers here, but where a test says otherwise). */
@RunWith(RobolectricTestRunner.class)
public class BoardManageActivityTest {

    @Before
    public void hanaOwnsTheHikers() {
        CafeRun.store().reset();
        CafeRun.hanaOwns(101);
    }

    static BoardManageActivity openBoards() {
        return openBoards("Weekend Hikers", AppRun.EMAIL, AppRun.PASSWORD, 2);
    }

    /** The boards of a cafe for one of its managers, once they list so many. */
    static BoardManageActivity openBoards(String cafe, String email, String password, final int count) {
        CafeManagementActivity management = CafeRun.openManagement(cafe, email, password);
        AppRun.click(management.findViewById(R.id.categoryManagementLayout));
        final BoardManageActivity boards = AppRun.follow(BoardManageActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return boards.adapter != null && boards.adapter.getCount() == count;
            }
        }));
        return boards;
    }

    static Map<String, Object> board(final String name) {
        return CafeRun.store().first("boards", b -> Json.num(b, "cafeId") == 101 && name.equals(b.get("name"))
                && !"DELETED".equals(b.get("status")));
    }

    static boolean stored(final String name) {
        return AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return board(name) != null;
            }
        });
    }

    /** Names the board in the make screen (a null name keeps its name), taps the options shown (by the ids of their texts) and saves it, as the screen's buttons do. */
    static void nameAndSave(BoardManageActivity boards, String name, int... options) {
        BoardMakeActivity make = AppRun.follow(BoardMakeActivity.class);
        if (name != null) {
            AppRun.click(make.findViewById(R.id.board_name));
            CafeRun.writeMessage(make, name);
        }
        for (int option : options) {
            AppRun.tap(make.findViewById(option));
        }
        AppRun.click(make.findViewById(R.id.selection));
        CafeRun.answer(boards, make);
    }

    static View rowView(BoardManageActivity boards, String name, int id) {
        return CafeRun.row(boards.boardListView, name, 0).findViewById(id);
    }

    @Test
    public void aBoardIsMade() {
        final BoardManageActivity boards = openBoards();

        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Gear");

        assertTrue(stored("Gear"));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return boards.adapter.getCount() == 3;
            }
        }));
    }

    @Test
    public void aBoardIsRenamed() {
        BoardManageActivity boards = openBoards();

        AppRun.click(rowView(boards, "Trip reports", R.id.boardSetting));
        nameAndSave(boards, "Trip logs");

        assertTrue(stored("Trip logs"));
        assertEquals(202L, Json.num(board("Trip logs"), "id"));
    }

    /** Made for managers only, the board opens again so, and only a manager's writer offers it (taro is a plain member, mio a manager). */
    @Test
    public void aBoardForManagersOnlyStaysSo() {
        BoardManageActivity boards = openBoards();
        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Gear", R.id.board_only_admin_text);

        AppRun.click(CafeRun.waitRow(boards.boardListView, "Gear", 0).findViewById(R.id.boardSetting));
        BoardMakeActivity edit = AppRun.follow(BoardMakeActivity.class);
        assertTrue(edit.findViewById(R.id.admin_only).isSelected());
        assertFalse(edit.findViewById(R.id.cafe_member).isSelected());

        assertEquals(Arrays.asList("Trip reports"), WritePostActivityTest.boardsOffered("taro"));
        assertEquals(Arrays.asList("Notice", "Trip reports", "Gear"), WritePostActivityTest.boardsOffered("mio"));
    }

    /** The default board renamed, made for managers only, then for members again: still the default, and taro's writer posts to it. */
    @Test
    public void theDefaultBoardStaysSoThroughItsEdits() {
        BoardManageActivity boards = openBoards();
        AppRun.click(rowView(boards, "Trip reports", R.id.boardSetting));
        nameAndSave(boards, "Trip logs", R.id.board_only_admin_text);
        AppRun.click(CafeRun.waitRow(boards.boardListView, "Trip logs", 0).findViewById(R.id.boardSetting));
        nameAndSave(boards, null, R.id.board_cafe_member_text);
        assertTrue("no Default board mark", CafeRun.waitRow(boards.boardListView, "Trip logs", 0).findViewById(R.id.boardNameTextViewDefault).isShown());

        WritePostActivity write = WritePostActivityTest.writerOf(CafeRun.openCafe("Weekend Hikers", "taro", "taro-pass"));
        assertEquals("Trip logs", ((android.widget.TextView) write.findViewById(R.id.targetMenuTextView)).getText().toString());
        ((android.widget.TextView) write.findViewById(R.id.contentEditText)).setText("Fog on the pass.");
        AppRun.click(write.findViewById(R.id.writeActivityWriteButton));
        assertEquals(202L, Json.num(WritePostActivityTest.postWithText("Fog on the pass."), "boardId"));
    }

    /** taro, a plain member, picks such a board in his writer's board list and posts: told no once, the writer keeps his text, nothing is stored. */
    @Test
    public void aPlainMembersPostToABoardForManagersOnlyIsRefused() {
        BoardManageActivity boards = openBoards();
        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Gear", R.id.board_only_admin_text);
        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Chat"); // a second board of his, so that his writer shows the board row
        assertTrue(stored("Gear") && stored("Chat"));

        WritePostActivity write = WritePostActivityTest.writerOf(CafeRun.openCafe("Weekend Hikers", "taro", "taro-pass"));
        android.widget.TextView text = (android.widget.TextView) write.findViewById(R.id.contentEditText);
        text.setText("Lighter boots for summer.");
        AppRun.click(write.findViewById(R.id.targetMenuSelectLayout));
        WritePostActivityTest.pickBoard(write, "Gear");
        AppRun.click(write.findViewById(R.id.writeActivityWriteButton));

        CafeRun.refusedKeepingText(write, text, "Lighter boots for summer.", "You do not have permission to do this.", "posts");
    }

    @Test
    public void theBoardsTakeTheNewOrder() {
        BoardManageActivity boards = openBoards();

        // a finger drags Trip reports up by its handle, one row
        View handle = rowView(boards, "Trip reports", R.id.moveBoardItem);
        AppRun.drag(handle, 0, -CafeRun.row(boards.boardListView, "Trip reports", 0).getHeight());
        AppRun.click(boards.findViewById(R.id.selection));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return Json.num(CafeRun.store().board(202), "position") < Json.num(CafeRun.store().board(201), "position");
            }
        }));
    }

    @Test
    public void aBoardIsDeletedButNotTheNoticeBoard() {
        final BoardManageActivity boards = openBoards();
        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Gear"); // a board with no posts, beside Trip reports
        assertTrue(stored("Gear"));

        AppRun.click(rowView(boards, "Notice", R.id.boardDelete));
        assertNotNull(board("Notice"));
        AppRun.click(CafeRun.waitRow(boards.boardListView, "Gear", 0).findViewById(R.id.boardDelete));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return board("Gear") == null && boards.adapter.getCount() == 2;
            }
        }));
        assertNotNull(board("Trip reports"));
    }

    /** ken deletes Trip reports, which holds posts; mio deletes the two posts of Recipes, her cafe's only board, then the board: each is told no once and the board stays. */
    @Test
    public void aBoardWithPostsAndACafesLastBoardStay() {
        CafeRun.store().reset(); // ken owns the Hikers, as in the data file
        BoardManageActivity hikers = openBoards("Weekend Hikers", "ken", "ken-pass", 2);
        AppRun.tap(rowView(hikers, "Trip reports", R.id.boardDelete));
        CafeRun.toldOnce("The board Trip reports still has posts and cannot be deleted.");
        assertNotNull(board("Trip reports"));
        assertEquals(2, hikers.adapter.getCount());

        for (String post : Arrays.asList("Rye bread recipe: flour, water, salt, time.", "My first melon pan.")) {
            CafeRun.clickItem(CafeRun.openCafe("Home Bakery", "mio", "mio-pass").postListView, post);
            final PostDetailActivity detail = AppRun.follow(PostDetailActivity.class);
            PostDetailActivityTest.pickMenu(detail, R.string.post_delete);
            CafeRun.confirm();
            assertTrue(AppRun.waitFor(() -> detail.isFinishing()));
        }
        BoardManageActivity bakery = openBoards("Home Bakery", "mio", "mio-pass", 1);
        AppRun.tap(rowView(bakery, "Recipes", R.id.boardDelete));
        CafeRun.toldOnce("A cafe needs at least one board in use, so the board Recipes must stay.");
        assertNull(CafeRun.store().board(203).get("status"));
        assertEquals(1, bakery.adapter.getCount());
    }

    /** mio (Boards right) has the Boards screen open, and a new board's screen on her second device; ken takes the right: her Delete of an empty board and her new board are told no with their codes, and nothing changes. */
    @Test
    public void boardChangesAreRefusedOnceTheBoardsRightIsTaken() {
        CafeRun.store().reset(); // ken owns the Hikers, as in the data file
        BoardManageActivity boards = openBoards("Weekend Hikers", "mio", "mio-pass", 2);
        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        nameAndSave(boards, "Gear");
        assertTrue(stored("Gear"));
        AppRun.click(openBoards("Weekend Hikers", "mio", "mio-pass", 3).findViewById(R.id.makeBoardButton));
        BoardMakeActivity make = AppRun.follow(BoardMakeActivity.class);
        AppRun.click(make.findViewById(R.id.board_name));
        CafeRun.writeMessage(make, "Chat");

        CafeManagerListActivityTest.takeRight("ken", "ken-pass", "mio", R.id.contentsToggle);
        assertTrue(AppRun.waitFor(() -> !Json.arr(CafeRun.member(101, "u-mio").get("managerTypes")).contains("CONTENT")));
        AppRun.startLoggedIn("mio", "mio-pass"); // mio's devices again

        AppRun.tap(CafeRun.waitRow(boards.boardListView, "Gear", 0).findViewById(R.id.boardDelete));
        CafeRun.toldOnce("You do not have permission to do this.\n(40104)");
        assertNotNull(board("Gear"));
        AppRun.click(make.findViewById(R.id.selection));
        CafeRun.toldOnce("You do not have permission to do this.\n(40101)");
        assertNull(board("Chat"));
    }

    /** ken has the Boards screen open while mio makes a board Maps on her phone; his own new board Maps is told no with the duplicate-name message, and one Maps stays. */
    @Test
    public void aBoardNamedAsAnotherIsRefused() {
        CafeRun.store().reset(); // ken owns the Hikers, as in the data file
        BoardManageActivity boards = openBoards("Weekend Hikers", "ken", "ken-pass", 2);
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), "mio", "mio-pass") != null);
        BoardDetail maps = new BoardDetail();
        maps.setName("Maps");
        maps.getCafe().setId(101);
        new BoardApiImpl().createBoard(maps);
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), "ken", "ken-pass") != null); // ken's phone again

        AppRun.click(boards.findViewById(R.id.makeBoardButton));
        BoardMakeActivity make = AppRun.follow(BoardMakeActivity.class);
        AppRun.click(make.findViewById(R.id.board_name));
        CafeRun.writeMessage(make, "Maps");
        AppRun.click(make.findViewById(R.id.selection));

        CafeRun.toldOnce("A board with this name already exists.\n(40413)");
        assertEquals(1, CafeRun.store().select("boards", b -> Json.num(b, "cafeId") == 101 && "Maps".equals(b.get("name"))).size());
    }
}
