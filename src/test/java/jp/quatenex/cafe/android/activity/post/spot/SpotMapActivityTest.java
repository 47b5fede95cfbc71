/*
 * Gives post 1004 a location in StubServer's store, opens that post's detail and taps the location
 * text of its row. The map screen must then show the stored address and place name. The right
 * title button asks through a dialog, and its positive button starts an activity whose geo: URI
 * carries the stored coordinates.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivityTest;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A post's place, tapped in its detail, shows on the map; the title button hands it to a map app. */
@RunWith(RobolectricTestRunner.class)
public class SpotMapActivityTest {

    @Test
    public void thePlaceOfAPostOnTheMap() {
        // The store is reset first, so the location written next lands on the starting post data
        // and nothing written by other tests carries over.
        StubServer.start().store().reset();
        StubServer.get().store().post(1004).put("location", jp.quatenex.stubs.Json.map("name", "Takao station",
                "address", "Hachioji, Tokyo", "point", jp.quatenex.stubs.Json.map("latitude", 35.632, "longitude", 139.270)));
        PostDetailActivity detail = PostDetailActivityTest.openPost(1004);
        AppRun.tap(AppRun.shownRow(((ExRefreshableListView) detail.findViewById(R.id.postDetailListView)).getRefreshableView(), "Which boots do you use?").findViewById(R.id.locationText));
        SpotMapActivity map = AppRun.follow(SpotMapActivity.class);
        assertEquals("Hachioji, Tokyo", ((TextView) map.findViewById(R.id.locationTextView)).getText().toString());
        assertEquals("Takao station", ((TextView) map.findViewById(R.id.mapview_balloon_item_title)).getText().toString());

        // The button only raises the dialog; the next activity is started by the dialog's positive
        // button.
        AppRun.click(map.findViewById(R.id.title_img_btn_right));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Intent geo = shadowOf(AppRun.app()).getNextStartedActivity();
        // The expected query has 139.27 for the stored 139.270, the usual text form of that
        // double. The assertion message is the whole URI, so a failing prefix shows what was sent.
        assertTrue(geo.getData().toString(), geo.getData().toString().startsWith("geo:0,0?q=35.632,139.27"));
    }
}
