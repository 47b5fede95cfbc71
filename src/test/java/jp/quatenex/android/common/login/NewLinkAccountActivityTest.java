package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.stubs.StubServer;

/**
 * Linking an outside account to a new id on NewLinkAccountActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLinkAccountActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static NewLinkAccountActivity linkTwitter(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLinkAccountActivity.class);
        intent.putExtra("oauthType", SnsType.TWITTER);
        intent.putExtra("userName", "hana_example");
        intent.putExtra("userNick", "hana example");
        intent.putExtra("accessToken", "tw-token-new");
        intent.putExtra("tokenSecret", "tw-secret-new");
        NewLinkAccountActivity activity = Robolectric.buildActivity(NewLinkAccountActivity.class, intent).setup().get();
        ((ClearableEditText) activity.findViewById(R.id.email_edit)).setText(id);
        activity.findViewById(R.id.register_account_btn).performClick();
        return activity;
    }

    private static void idleUntil(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void linkReturnsTheTokenToTheLoginScreen() throws Exception {
        final NewLinkAccountActivity activity = linkTwitter("linkedtwitter");
        idleUntil(15000, () -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("twitter", result.getStringExtra("oauthType"));
        assertEquals("tw-token-new", result.getStringExtra("accessToken"));
        assertEquals("tw-secret-new", result.getStringExtra("tokenSecret"));
    }

    @Test
    public void suggestedIdDropsSpacesAndATakenIdShowsTheError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLinkAccountActivity.class);
        intent.putExtra("oauthType", SnsType.TWITTER);
        intent.putExtra("userNick", "hana example");
        NewLinkAccountActivity shown = Robolectric.buildActivity(NewLinkAccountActivity.class, intent).setup().get();
        assertEquals("hanaexample", ((ClearableEditText) shown.findViewById(R.id.email_edit)).getText());

        final NewLinkAccountActivity activity = linkTwitter("hana");
        final TextView error = (TextView) activity.findViewById(R.id.error_text);
        idleUntil(15000, () -> error.getVisibility() == View.VISIBLE);
        assertEquals("the name is taken", error.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
