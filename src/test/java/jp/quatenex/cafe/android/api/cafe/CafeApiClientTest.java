/*
 * Calls the cafe API clients against the stub server and checks both the parsed models and the
 * records in the stub store. The server starts before each test, and its store is reset after each
 * one. Read tests check names, ids and list shapes from the initial data. Write tests create,
 * edit, approve, grant, revoke and blacklist, then look the change up in a store table. Within a
 * test the order matters, because later asserts read what earlier calls stored.
 */
package jp.quatenex.cafe.android.api.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.quatenex.cafe.android.api.board.BoardApiImpl;
import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * The cafe calls against the cafe API stand-in (stubs/), with the app started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeApiClientTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        // Undoes every insert, delete and update of the test, so the next test sees the initial
        // data again.
        StubServer.get().store().reset();
    }

    @Test
    public void cafeAndItsBoardsAreParsedFromTheServer() {
        CafeApi api = new CafeApiClient();
        assertEquals("Weekend Hikers", api.getCafeById(101).getName());
        // Cafe and boards come in one answer; the cafe's id must match the requested 101.
        CafeAndBoardListModel cafeAndBoards = api.getCafeAndBoards(101);
        assertEquals(101, cafeAndBoards.getCafe().getId());
        // the "boards" array of the answer is the list the screens read as getPostDefaultBoards()
        assertFalse(cafeAndBoards.getPostDefaultBoards().isEmpty());
    }

    @Test
    public void listsAndCategoriesComeThroughBothNames() {
        // Both CafeApiImpl lists come from the initial data, so only non-emptiness is checked.
        CafeListModel hot = new CafeApiImpl().getMyCafeList();
        assertFalse(hot.getItems().isEmpty());
        assertFalse(new CafeApiImpl().getCategoryList().getItems().isEmpty());
        // the user's cafes (the login token, as the my-cafes list sends it): the header of the
        // favourites (101) comes first
        CafeListModel mine = new CafeApiClient().getCafeListByKeyword("u-hana");
        // The cast requires the first item to be a header; its nested cafe list must start with
        // cafe 101.
        assertEquals(101, ((CafeHeaderItemModel) mine.getItems().get(0)).getCafeList().getItems().get(0).getId());
    }

    @Test
    public void booleanAnswerIsRead() {
        CafeApi api = new CafeApiClient();
        // A name that already exists in the store is reported as unavailable, while an unknown
        // name is free.
        assertFalse(api.isCafeNameAvailable("Weekend Hikers"));
        assertTrue(api.isCafeNameAvailable("A brand new cafe"));
    }

    @Test
    public void unknownCafeReachesTheCallerAsNotModified() {
        try {
            new CafeApiClient().getCafeById(999999);
            // Reached only when no exception is thrown, which turns a silent success into a
            // failure.
            fail();
        } catch (NotModifiedException e) {
            assertEquals("150101", e.getMessage());
        }
    }

    @Test
    public void createdCafeIsKeptEditedAndGetsBoardsInOrder() {
        CafeStore store = StubServer.get().store();
        CafeApiClient api = new CafeApiClient();
        // The two null arguments are accepted; the store then lists the signed-in u-hana as OWNER
        // of the new cafe.
        CafeItemModel cafe = api.createCafe("Tea Room", "Green and black tea.", CafeOpenType.PUBLIC, 2, JoinType.APPROVAL,
                null, "Sit down.", CafeLanguageType.JAPANESE, null);
        assertEquals("OWNER", store.member(cafe.getId(), "u-hana").get("role"));
        cafe.setDescription("Only green tea.");
        // Sends the edited model back; the store's description field proves the edit was written.
        api.updateCafe(cafe);
        assertEquals("Only green tea.", store.cafe(cafe.getId()).get("description"));

        BoardDetail detail = new BoardDetail();
        detail.setName("Brewing");
        // Setting the id straight on getCafe() relies on a new BoardDetail already holding a cafe
        // object.
        detail.getCafe().setId(cafe.getId());
        BoardModel board = new BoardApiImpl().createBoard(detail);
        assertEquals(cafe.getId(), Json.num(store.board(board.getId()), "cafeId"));
        // The list is copied before reversing so the model returned by the client is left as it
        // was.
        List<BoardModel> boards = new ArrayList<BoardModel>(api.getBoards(cafe.getId()).getBoards());
        Collections.reverse(boards);
        assertTrue(api.reorderBoards(boards, cafe.getId()));
        // "Brewing", created last, must lead after the reversed order is sent, proving the server
        // keeps the new order.
        assertEquals("Brewing", api.getBoards(cafe.getId()).getBoards().get(0).getName());
    }

    @Test
    public void joinRequestIsApprovedAndTheMemberManaged() {
        CafeStore store = StubServer.get().store();
        CafeApiClient api = new CafeApiClient();
        // cafe 102 takes members by approval: the request waits
        store.delete("members", m -> Json.num(m, "cafeId") == 102 && "u-hana".equals(m.get("userHash")));
        assertTrue(api.isJoinRequested(102, "I bake rye bread."));
        assertEquals("WAIT", store.first("approvals", a -> "u-hana".equals(a.get("userHash"))).get("approvalType"));

        // as the owner of cafe 102 (u-sora's request of the data file waits there)
        store.insert("members", Json.map("cafeId", 102, "userHash", "u-hana", "role", "OWNER"));
        // Two waiting requests: u-hana's own from above plus u-sora's from the initial data.
        assertEquals(2, api.getWaitingApprovals(102, 0).getItems().size());
        assertTrue(CafeApiClient.approveRequest(102, "Welcome!", "u-sora"));
        assertEquals("MEMBER", store.member(102, "u-sora").get("role"));
        // Grants only the first ManagerType value; the manager count then rises to three.
        assertTrue(CafeApiClient.updateManagerAuth(102, new ArrayList<ManagerType>(Arrays.asList(ManagerType.values()[0])), "u-sora"));
        assertEquals(3, api.getManagers(102, 0).getItems().size()); // u-mio, u-hana and now u-sora
        assertTrue(CafeApiClient.deleteManagerAuth(102, "u-sora"));
        assertTrue(CafeApiClient.addToBlacklist(102, "u-sora"));
        // Only u-sora is on the blacklist after the add, and removing her empties it again.
        assertEquals(1, api.getBlacklist(102, 0).getItems().size());
        assertTrue(CafeApiClient.removeFromBlacklist(102, "u-sora"));
        assertTrue(api.getBlacklist(102, 0).getItems().isEmpty());
    }

    @Test
    public void favouriteLevelIsKeptAndTakenBack() {
        CafeStore store = StubServer.get().store();
        CafeApiClient api = new CafeApiClient();
        // Reading the level returns ZERO, matching the stored "ZERO" checked next.
        assertEquals(PriorityLevel.ZERO, api.getCafeRole(102));
        assertEquals("ZERO", store.member(102, "u-hana").get("priority"));
        // The call changes u-hana's stored priority for cafe 102 from "ZERO" to "NORMAL", as the
        // read after it shows.
        assertTrue(api.isCafeHidden(102));
        assertEquals("NORMAL", store.member(102, "u-hana").get("priority"));
    }
}
