package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/** The ways of the cafe screens from the app's start, shared by the tests of the cafe part. */
public final class CafeRun {

    private CafeRun() {
    }

    public static CafeStore store() {
        StubServer.start();
        return StubServer.get().store();
    }

    /** The cafe API's answers stop (a filtering network blocks its host, as the stubs' safe filter does) or come back. */
    public static void blockTheApi(boolean blocked) {
        List<Object> hosts = Json.arr(Json.obj(store().value("safeFilter")).get("blockedHosts"));
        if (blocked) {
            hosts.add("api.community.example");
        } else {
            hosts.remove("api.community.example");
        }
    }

    /** Writes a post of the text on the board through the app's own post API, as the writer sends it (the text is its key). */
    public static void writePost(long boardId, String text) {
        PostWriteModel write = new PostWriteModel();
        write.setBoardId(boardId);
        write.setType(ContentType.MIX);
        write.setText(text);
        write.setAppUniqueKey(text);
        new PostApiClient().getPostFromModel(write);
    }

    /** Logs hana in and opens the tab of her cafes, once it shows them. */
    public static ParticipatedCafeListActivity cafeList() {
        return cafeList(AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file. */
    public static ParticipatedCafeListActivity cafeList(String email, String password) {
        MainContainerActivity main = AppRun.startLoggedIn(email, password);
        // the list kept from an earlier run of the app would show first
        jp.quatenex.cafe.android.cache.DataCache.getInstance().remove("ParticipatedCafe");
        main.selectTab(MainTab.MYCAFE_CAFELIST_MAIN);
        final ParticipatedCafeListActivity list =
                (ParticipatedCafeListActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return list.cafeListModel != null && !list.cafeListModel.getItems().isEmpty();
            }
        }));
        return list;
    }

    /** Clicks the cafe's row in hana's cafes (joined or suggested) and opens its post list. */
    public static CafePostListActivity openCafe(final String name) {
        return openCafe(name, AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file. */
    public static CafePostListActivity openCafe(String name, String email, String password) {
        AppRun.click(waitRow(cafeList(email, password).listView, name, R.id.cafe_item));
        return loaded(AppRun.follow(CafePostListActivity.class));
    }

    static CafePostListActivity loaded(final CafePostListActivity posts) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return posts.cafeItem != null && posts.cafeItem.getName() != null && posts.postListTask != null
                        && posts.postListTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
            }
        }));
        return posts;
    }

    /** The cafe's profile, from the header of its post list. */
    public static CafeProfileActivity openProfile(String name) {
        return openProfile(name, AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file. */
    public static CafeProfileActivity openProfile(String name, String email, String password) {
        CafePostListActivity posts = openCafe(name, email, password);
        AppRun.click(posts.cafeInfoHeader);
        final CafeProfileActivity profile = AppRun.follow(CafeProfileActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return profile.cafe != null && profile.memberCountText.getText().length() > 0;
            }
        }));
        return profile;
    }

    /** Waits until the app starts a screen (after its background work), then opens it. */
    public static <T extends android.app.Activity> T followLater(Class<T> expected) {
        assertTrue("the app started no screen", AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return org.robolectric.Shadows.shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
        return AppRun.follow(expected);
    }

    /** The view of id in the first row that shows text, once the list shows it. */
    public static View waitRow(final ListView list, final String text, final int id) {
        final View[] row = new View[1];
        assertTrue("no row shows " + text + " in " + texts(list), AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                try {
                    row[0] = row(list, text, id);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }
        }));
        return row[0];
    }

    static String texts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
            out.append(" | ");
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(',');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The view of id in the first row of the list that shows text, as the row stands on screen, scrolled to. */
    public static View row(ListView list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (id == 0 ? shows(row, text) : withId(row, id, text) != null) {
                View shown = AppRun.shownRow(list, i);
                View v = shown == null || id == 0 ? shown : withId(shown, id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view of id under root that shows text (a row may hold several views of one id). */
    static View withId(View root, int id, String text) {
        if (root.getId() == id && shows(root, text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withId(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the words of the list's row that shows text, as a finger taps a list item. */
    public static void clickItem(ListView list, String text) {
        AppRun.tap(AppRun.withText(AppRun.shownRow(list, text), text));
    }

    /** Waits for a shown dialog that says text, and checks that exactly one dialog has said it. */
    public static void toldOnce(String text) {
        told(text, 1);
    }

    /** Waits for a shown dialog that says text, and checks that so many dialogs have said it in all. */
    public static void told(String text, int times) {
        assertTrue("not told: " + text, AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && shows(d.getWindow().getDecorView(), text))));
        assertEquals(times, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> shows(d.getWindow().getDecorView(), text)).count());
    }

    /** A writer's Post told no: the message shows once, the writer stays open with the typed text, and no row of the table holds it. */
    public static void refusedKeepingText(android.app.Activity write, TextView field, String typed, String message, String table) {
        toldOnce(message);
        assertFalse(write.isFinishing());
        assertEquals(typed, field.getText().toString());
        assertNull(store().first(table, r -> typed.equals(r.get("text"))));
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE
                        && shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the positive button of the app's message dialog, once it shows. */
    public static void confirm() {
        final android.app.Dialog[] d = new android.app.Dialog[1];
        assertTrue("no dialog", AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d[0] != null && d[0].isShowing() && d[0].findViewById(R.id.positiveButton) != null;
            }
        }));
        AppRun.click(d[0].findViewById(R.id.positiveButton));
    }

    /** Picks the item labelled text in the list dialog that shows last. */
    public static void pick(String text) {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no menu", d != null && d.isShowing());
        clickItem(d.getListView(), text);
    }

    /** Writes text in the app's message screen (WriteMsgActivity or a kind of it) opened last and hands its answer back. */
    public static void writeMessage(android.app.Activity from, String text) {
        jp.quatenex.cafe.android.activity.invite.WriteMsgActivity write =
                AppRun.follow(jp.quatenex.cafe.android.activity.invite.WriteMsgActivity.class);
        ((TextView) write.findViewById(R.id.invite_msgedit)).setText(text);
        AppRun.click(write.findViewById(R.id.title_btn_right));
        answer(from, write);
    }

    /** Once the screen opened for a result closes, hands its result to the screen that opened it. */
    public static void answer(android.app.Activity from, final android.app.Activity opened) {
        assertTrue("the screen did not close", AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return opened.isFinishing();
            }
        }));
        org.robolectric.shadows.ShadowActivity done = org.robolectric.Shadows.shadowOf(opened);
        org.robolectric.Shadows.shadowOf(from).receiveResult(opened.getIntent(), done.getResultCode(), done.getResultIntent());
        AppRun.idle();
    }

    /** The first shown view that bears text exactly (a button, a label). */
    public static View view(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = ((ViewGroup) root).getChildAt(i);
                View found = v.getVisibility() == View.VISIBLE ? view(v, text) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the cafe to hana: she becomes its owner, the owner before her a plain member. */
    public static void hanaOwns(long cafeId) {
        Map<String, Object> cafe = store().cafe(cafeId);
        member(cafeId, String.valueOf(cafe.get("owner"))).put("role", "MEMBER");
        cafe.put("owner", "u-hana");
        member(cafeId, "u-hana").put("role", "OWNER");
    }

    /** The settings of a cafe hana owns, from the settings button of its profile. */
    public static CafeManagementActivity openManagement(String name) {
        return openManagement(name, AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file (a manager of the cafe). */
    public static CafeManagementActivity openManagement(String name, String email, String password) {
        final CafeProfileActivity profile = openProfile(name, email, password);
        AppRun.click(profile.settingsButton);
        final CafeManagementActivity management = AppRun.follow(CafeManagementActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // the cafe is set in the background, its rows shown after (on the main thread)
                return management.cafe != null && management.findViewById(R.id.profileManagementLayout).isShown();
            }
        }));
        return management;
    }

    /** The owner blocks the user on another phone, as the block route does: the membership ends and the user is on the cafe's blocked list. */
    public static void blockedMeanwhile(long cafeId, String user) {
        store().delete("members", m -> Json.num(m, "cafeId") == cafeId && user.equals(m.get("userHash")));
        store().insert("cafeBlacklist", Json.map("cafeId", cafeId, "userHash", user));
    }

    public static Map<String, Object> member(long cafeId, String user) {
        return store().member(cafeId, user);
    }
}
