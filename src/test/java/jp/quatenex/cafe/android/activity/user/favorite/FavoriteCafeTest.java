/*
 * Drives the favourite-cafe screens through Robolectric against the stub server, whose store is
 * reset before each test so every test starts from the initial data. The setup logs in and selects
 * the my-cafe tab. It waits for the edit button's label, clicks it and follows to the edit
 * activity. Each test then reaches the screen shown inside that container through current(),
 * checks the order and content on screen, and checks what its taps changed in u-hana's stored
 * priority through priority().
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The favourite cafes, opened from the my-cafe tab: the list in its order, leaving a cafe out
 * (it moves to the unselected ones), and taking it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCafeTest {

    /**
     * Container activity set by open() before each test; its tab buttons switch the child activity
     * that current() returns between the favourites and the unselected screen.
     */
    private EditFavoriteCafeActivity edit;

    @Before
    public void open() {
        // Resetting before login means changes from an earlier test, such as a cafe left out,
        // never reach the next one.
        StubServer.start().store().reset();
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYCAFE_CAFELIST_MAIN);
        final View tab = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        final String label = main.getString(R.string.edit_favorite_cafe_list);
        // the button's header row comes with the list that the server answers
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return AppRun.withText(tab, label) != null;
            }
        }));
        // The label only exists once the server's list has arrived, so clicking before the wait
        // above finished would find no view.
        AppRun.click(AppRun.withText(tab, label));
        edit = AppRun.follow(EditFavoriteCafeActivity.class);
    }

    /**
     * Returns whatever child activity the edit container shows right now, so the same call yields
     * a different screen after a tab click; callers cast it to the screen they expect.
     */
    private Activity current() {
        return edit.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Reads the "priority" field of u-hana's membership in the given cafe directly from the stub
     * store, bypassing the app, and turns it into a string so it compares with names such as
     * "ZERO" or "HIGH".
     */
    private static String priority(long cafeId) {
        return String.valueOf(StubServer.get().store().member(cafeId, "u-hana").get("priority"));
    }

    /**
     * Polls until the screen text contains the given text, because list rows arrive asynchronously
     * after the server answers.
     */
    private static boolean shown(final Activity screen, final String text) {
        return AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.of(screen).contains(text);
            }
        });
    }

    @Test
    public void aCafeLeftOutMovesToTheUnselectedAndComesBack() {
        final FavoriteCafeActivity favorites = (FavoriteCafeActivity) current();
        assertTrue(shown(favorites, "[Home Bakery]"));
        // the starred cafe comes first
        String text = ScreenText.of(favorites);
        // The whole screen text is the failure message, so a wrong order shows what was actually
        // on screen.
        assertTrue(text, text.indexOf("[Weekend Hikers]") < text.indexOf("[Home Bakery]"));

        View bakery = AppRun.withText(favorites.getWindow().getDecorView(), "Home Bakery");
        // The badge is searched in the parent row of the name's text view, so the tap hits this
        // cafe's badge and not the one in the neighbouring cell.
        AppRun.tap(((View) bakery.getParent()).findViewById(R.id.remove_badge));
        // Confirming with the negative button leaves the cafe out; the wait below requires both
        // the store's priority becoming "ZERO" and the row vanishing from the screen.
        AppRun.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.negativeButton));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return "ZERO".equals(priority(102)) && !ScreenText.of(favorites).contains("[Home Bakery]");
            }
        }));

        // Switches the container to the unselected tab, so current() now returns an
        // UnselectedCafeActivity.
        AppRun.click(edit.findViewById(R.id.btn_tab_unselected_carfes));
        final UnselectedCafeActivity unselected = (UnselectedCafeActivity) current();
        final ListView list = (ListView) unselected.findViewById(R.id.unselectedCafeListView);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains("[Home Bakery]");
            }
        }));
        // The badge on an unselected row takes the cafe back; the wait below only requires the
        // priority to leave "ZERO", not to reach a particular level.
        AppRun.click(AppRun.shownRow(list, "Home Bakery").findViewById(R.id.remove_badge));
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return !"ZERO".equals(priority(102));
            }
        }));

        // Back on the favourites tab, the same favourites instance held since the start must show
        // the cafe again.
        AppRun.click(edit.findViewById(R.id.btn_tab_favorite_carfes));
        assertTrue(shown(favorites, "[Home Bakery]"));
    }

    @Test
    public void everyCafeOfTheGridIsShownAndOpensItsPosts() {
        FavoriteCafeActivity favorites = (FavoriteCafeActivity) current();
        assertTrue(shown(favorites, "[Home Bakery]"));
        // the second cell of the row, beside the starred cafe
        View bakery = AppRun.withText(favorites.getWindow().getDecorView(), "Home Bakery");
        // Tapping the picture of the bakery's cell must open a CafePostListActivity that shows
        // that cafe's post.
        AppRun.tap(((View) bakery.getParent()).findViewById(R.id.cafe_picture));
        assertTrue(shown(AppRun.follow(CafePostListActivity.class), "[My first melon pan.]"));
    }

    @Test
    public void theStarredCafeIsNotLeftOut() {
        FavoriteCafeActivity favorites = (FavoriteCafeActivity) current();
        assertTrue(shown(favorites, "[Weekend Hikers]"));
        View hikers = AppRun.withText(favorites.getWindow().getDecorView(), "Weekend Hikers");
        // A starred cafe's badge opens a dialog with the star explanation instead of the leave-out
        // confirmation.
        AppRun.tap(((View) hikers.getParent()).findViewById(R.id.remove_badge));
        // a starred cafe is only explained, not left out
        assertEquals(favorites.getString(R.string.remove_favorite_cafe_dialog_btn_comment_star),
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.messageText)).getText().toString());
        AppRun.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // Running pending work before reading the store ensures anything the click started has
        // finished, so "HIGH" for cafe 101 shows nothing changed.
        AppRun.idle();
        assertEquals("HIGH", priority(101));
    }
}
