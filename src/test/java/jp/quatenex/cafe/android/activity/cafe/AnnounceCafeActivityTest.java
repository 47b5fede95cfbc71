/*
 * Seeds the stub store with u-hana's Twitter connection, adds sample photos to the phone's gallery
 * and opens the Weekend Hikers profile. From there it opens the announce screen, ticks Twitter,
 * writes a message, attaches a picked photo and sends. The check reads the store's snsPosts row of
 * kind "announce": the cafe id, the message, Twitter as the first connection's provider, and an
 * uploaded object in the obs service under the body's oid.
 */
package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.gallery.android.GalleryTestSupport;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.ObsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Announcing a cafe from its profile to hana's linked Twitter account, with a message and a photo of the phone. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceCafeActivityTest {

    @Test
    public void theCafeIsAnnouncedToTwitterWithTheMessageAndAPhoto() throws Exception {
        // A reset store keeps rows of earlier tests out of the snsPosts lookup below.
        CafeRun.store().reset();
        // With external storage reported mounted, the gallery's sample photos can be offered for
        // picking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GalleryTestSupport.addSamplePhotos();
        // hana linked her Twitter account before: the server knows the link, the app keeps the token
        CafeRun.store().insert("snsConnections", Json.map("userHash", "u-hana", "providerType", "TWITTER",
                "providerUserId", "700100200", "displayName", "hana_example"));
        // The app-side half of the link: user id, token and secret set on the Twitter ShareResult.
        ShareResult twitter = ShareResult.of(SocialProvider.TWITTER);
        twitter.setUserId("700100200");
        twitter.setAccessToken("tw-token-hana");
        twitter.setAccessTokenSecret("tw-secret-hana");
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");

        AppRun.click(profile.informLayout);
        final AnnounceCafeActivity announce = AppRun.follow(AnnounceCafeActivity.class);
        // The checkbox and the linked name only mean something once the screen's own load has come
        // back.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // the screen's own load is back: the linked account's name shows by its box
                return announce.findViewById(R.id.twitterCheckbox).isEnabled() && "hana_example".equals(
                        ((android.widget.TextView) announce.findViewById(R.id.twitterText)).getText().toString());
            }
        }));
        // The checkbox's parent row is clicked, as a finger would; the attach icon's row is
        // clicked the same way.
        AppRun.click((android.view.View) announce.findViewById(R.id.twitterCheckbox).getParent());
        AppRun.click(announce.findViewById(R.id.announceMessage));
        CafeRun.writeMessage(announce, "Come hiking with us!");
        AppRun.click((android.view.View) announce.findViewById(R.id.attachImageDefaultIcon).getParent());
        GalleryTestSupport.pickPictureFromThePhone(announce);
        AppRun.click(announce.findViewById(R.id.announceButton));

        // The post is sent asynchronously, so the store is polled until the announce row appears.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.store().first("snsPosts", p -> "announce".equals(p.get("kind"))) != null;
            }
        }));
        Map<String, Object> body = Json.obj(CafeRun.store().first("snsPosts", p -> "announce".equals(p.get("kind"))).get("body"));
        // 101 is the cafe id that the Weekend Hikers profile sends.
        assertEquals(101L, Json.num(body, "cafeId"));
        assertEquals("Come hiking with us!", body.get("message"));
        assertEquals("TWITTER", Json.obj(Json.arr(body.get("userConnections")).get(0)).get("providerType"));
        // The body's oid names the photo that the app uploaded to the obs service.
        assertNotNull(((ObsServer) CafeRun.store().service("obs")).object(String.valueOf(body.get("oid"))));
    }
}
