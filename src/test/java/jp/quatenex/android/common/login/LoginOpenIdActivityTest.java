package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.android.crashreport.Base64Utils;

/**
 * The OpenID web login: LoginOpenIdActivity opens the provider's page and returns what the page's
 * NJID_SAT_OPENID cookie tells.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOpenIdActivityTest {

    private static LoginOpenIdActivity signIn(String openIdCookie) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOpenIdActivity.class);
        intent.putExtra("openIdType", SnsType.LIVEDOOR.getCode());
        LoginOpenIdActivity activity = Robolectric.buildActivity(LoginOpenIdActivity.class, intent).setup().get();
        // what the login page sets when the user has signed in there
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(activity.loginUrl, "NJID_SAT_OPENID=" + Base64Utils.encodeUtf8(openIdCookie));
        cookies.setCookie(activity.loginUrl, "NJID_AUT=aut1");
        cookies.setCookie(activity.loginUrl, "njid_inf=inf1");
        activity.stopSyncTask.run();
        return activity;
    }

    @Test
    public void signedInPageReturnsTheOpenIdAndMid() {
        LoginOpenIdActivity activity = signIn("SUCCESS|http://id.example/hana|mid-1|hana");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SUCCESS", result.getStringExtra("resultCode"));
        assertEquals("http://id.example/hana", result.getStringExtra("openid"));
        assertEquals("mid-1", result.getStringExtra("accessToken"));
        assertEquals("livedoor", result.getStringExtra("openIdType"));
        assertEquals("aut1", result.getStringExtra("njid_aut"));
        assertEquals("inf1", result.getStringExtra("njid_inf"));
    }

    @Test
    public void penaltyReturnsTheMessageAndAMissingMidCancels() {
        LoginOpenIdActivity penalty = signIn("INPENALTY|http://id.example/x|locked for a week");
        Intent result = shadowOf(penalty).getResultIntent();
        assertEquals("INPENALTY", result.getStringExtra("resultCode"));
        assertEquals("locked for a week", result.getStringExtra("errorMsg"));

        LoginOpenIdActivity noMid = signIn("SUCCESS|http://id.example/y");
        assertTrue(noMid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noMid).getResultCode());
    }
}
