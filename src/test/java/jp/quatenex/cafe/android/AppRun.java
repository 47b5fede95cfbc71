package jp.quatenex.cafe.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a user does, from its start: the replacements of stubs/ come up, the account
 * logs in through the app's own login flow, the launcher opens, and each screen that the app
 * starts (by a click, a menu, a tab) is opened from the intent that the app sent.
 */
public final class AppRun {

    /** The made-up account of stubs/jp/quatenex/stubs/data/cafe-data.json. */
    public static final String EMAIL = "hana";
    public static final String PASSWORD = "hana-pass";

    public interface Condition {
        boolean met();
    }

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the servers, logs in and opens the launcher screen. */
    public static MainContainerActivity startLoggedIn() {
        return startLoggedIn(EMAIL, PASSWORD);
    }

    /** The same with another account of the data file. */
    public static MainContainerActivity startLoggedIn(String email, String password) {
        StubServer.start();
        assertTrue(LoginHelper.loginWithEmail(app(), email, password) != null);
        MainContainerActivity main = start();
        // the main tabs follow the account's mode, which the launch reads from the server
        assertTrue("the launch did not load the account's user info",
                waitFor(() -> UserPreferences.loadMyInfo(app()).getAppUserModeType().isLoggedIn()));
        return main;
    }

    /** Starts the servers and opens the launcher screen that the manifest names, as a launcher does. */
    public static MainContainerActivity start() {
        StubServer.start();
        // Robolectric starts each test's clock anew, but this thread's animation clock keeps the last test's time (a scroll
        // started in a frame would run until then); read outside a frame, it takes the clock's time again
        AnimationUtils.currentAnimationTimeMillis();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Clicks the view as a user does and lets the main thread run what it posted. */
    public static void click(View view) {
        assertTrue("not clickable: " + view, view.isClickable());
        tap(view);
    }

    /**
     * Taps what a user sees as a finger does: the view that shows a text or picture, which has to be shown
     * and have a size, gets a down and an up at its middle, sent through its window as a touch arrives
     * (whatever takes the touch on its way there, a list's row click among them, takes it); then the main
     * thread runs what the tap posted. It is scrolled on screen and the screen drawn first, as a finger taps what it shows.
     */
    public static void tap(View shown) {
        Rect seen = onScreen(shown);
        touch(shown.getRootView(), seen.exactCenterX(), seen.exactCenterY(), Duration.ZERO);
        // a press shows for a moment before the click runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout()));
        idle();
    }

    /** Presses what a user sees as a finger does, as tap does, but holds the finger down past the long-press time before it lifts. */
    public static void longPress(View shown) {
        Rect seen = onScreen(shown);
        // the finger stays down past the long-press time (a list takes the touch as a tap first, then waits that long)
        touch(shown.getRootView(), seen.exactCenterX(), seen.exactCenterY(),
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()).plus(FRAME));
        idle();
    }

    /** Where a finger sees the view: the part of it that shows, once the screen has settled and scrolled it on screen. */
    private static Rect onScreen(View shown) {
        // a frame passes first: the screen lays out what changed before a finger sees it
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        assertTrue("not shown, or 0 px: " + shown, shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        View window = shown.getRootView();
        // the screen settles (a picture that loads moves what is below it), then a finger scrolls what it taps on screen,
        // again if a picture that loaded meanwhile moved it off
        frames(window);
        Rect seen = new Rect();
        for (int scroll = 0; scroll == 0 || scroll < 3 && !shown.getGlobalVisibleRect(seen); scroll++) {
            shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
            frames(window);
        }
        // the middle of the part that shows is tapped, not what a scrolling parent hides
        assertTrue("off the screen: " + shown, shown.getGlobalVisibleRect(seen));
        return seen;
    }

    /** A finger's down at a point of the window, held there for the given time, then its up, sent through the window as a touch arrives. */
    public static void touch(View window, float x, float y, Duration held) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        down.recycle();
        if (!held.isZero()) {
            shadowOf(Looper.getMainLooper()).idleFor(held);
        }
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Taps what a user sees twice, a tenth of a second apart, as a finger's double tap does; the screen then draws what it did. */
    public static void doubleTap(View shown) {
        Rect seen = onScreen(shown);
        for (int tap = 0; tap < 2; tap++) {
            touch(shown.getRootView(), seen.exactCenterX(), seen.exactCenterY(), Duration.ZERO);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        frames(shown.getRootView());
    }

    /**
     * A finger's drag across what a user sees: a down at its middle, moves a frame apart over the distance (right and
     * down; below 0: left and up), then an up, sent through its window as touch does; the screen then draws where it slid.
     */
    public static void drag(View shown, float right, float down) {
        Rect seen = onScreen(shown);
        View window = shown.getRootView();
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long downTime = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + right * part, y + down * part, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        frames(window);
        idle();
    }

    /** The time a screen takes to draw a frame. */
    private static final Duration FRAME = Duration.ofMillis(16);

    /** The frames the window draws, as a screen does while it shows (a sliding frame slides its parts and a scroll runs as it draws). */
    public static void frames(View window) {
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            // a frame lays out what changed, then draws it
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            window.draw(screen);
        }
    }

    /** The row of the list that shows the text (of a TextView in it) as it stands on screen, scrolled to it if need be. */
    public static View shownRow(ListView list, String text) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (ScreenText.of(list.getAdapter().getView(position, null, list)).contains(text)) {
                View row = shownRow(list, position);
                assertTrue("the row of " + text + " is not on screen", row != null && ScreenText.of(row).contains(text));
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row at the list's position (headers counted) as it stands on screen, scrolled to it if need be. */
    public static View shownRow(final ListView list, final int position) {
        // a load that ends meanwhile may send the list back to its top: select the row again until it shows
        waitFor(() -> {
            boolean shown = list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
            if (!shown) {
                list.setSelection(position);
            }
            return shown;
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The colour of the one solid placeholder picture that the view shows as it stands (its picture,
     * or its background if it has none), as its state (selected, enabled, pressed) picks it.
     */
    public static int shownColour(View view) {
        Drawable shown = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        assertNotNull("shows no picture: " + view, shown);
        return colour(shown);
    }

    /** The colour of a solid placeholder drawable in its current state. */
    public static int colour(Drawable shown) {
        assertNotNull("no picture", shown);
        while (shown.getCurrent() != shown || shown instanceof DrawableWrapper) {
            shown = shown instanceof DrawableWrapper ? ((DrawableWrapper) shown).getDrawable() : shown.getCurrent();
        }
        if (shown instanceof ColorDrawable) {
            return ((ColorDrawable) shown).getColor();
        }
        if (shown instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) shown).getBitmap();
            return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        }
        assertTrue("not one solid shape: " + shown, shown instanceof GradientDrawable);
        return ((GradientDrawable) shown).getColor().getDefaultColor();
    }

    /** The words in the screen's search box, sent as the keyboard's Done sends them. */
    public static void send(Activity search, String words) {
        EditText query = (EditText) search.findViewById(R.id.cafe_search_edit);
        query.setText(words);
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The first view under root that shows exactly the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the screen that the app started last (by startActivity or startActivityForResult) from
     * its intent, or the screen that the manifest gives an implicit intent, and returns it.
     */
    public static <T extends Activity> T follow(Class<T> expected) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the app started no screen", intent);
        if (intent.getComponent() == null) {
            // an implicit intent goes to the screen whose intent-filter in the manifest takes it, as the system does
            ResolveInfo to = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen takes " + intent, to);
            intent.setClassName(to.activityInfo.packageName, to.activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        assertTrue("started " + name + ", not " + expected.getName(), expected.getName().equals(name)
                || expected.isAssignableFrom(classOf(name)));
        T screen = Robolectric.buildActivity(classOf(name).asSubclass(expected), intent).setup().get();
        idle();
        return screen;
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background tasks reach the servers), 10 s at most (of a clock that a change of the machine's time does not move). */
    public static boolean waitFor(Condition done) {
        long start = System.nanoTime();
        while (System.nanoTime() - start < 10_000_000_000L) {
            idle();
            if (done.met()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
