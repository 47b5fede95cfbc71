/*
 * Follows a video from a list row or a post detail row through to playback. The first test gives
 * post 1007 a media with oid clip-1 and clicks its row in the new posts tab. It then follows the
 * started activity to VideoPlayer, hands it a surface, and checks the player library's data source
 * and playing state. The second test gives post 1004 a media URL on the video service path and
 * checks the ACTION_VIEW intent it starts. Both expect BASE + "/obs/image/" + the media's id.
 */
package jp.quatenex.cafe.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import net.dreamtobe.app.media.MangoPlayerLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.AbstractCafeListWithPostsActivity;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivityTest;
import jp.quatenex.cafe.android.activity.post.VideoPlayer;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * A post's video, clicked in the new posts tab, asks the server for its play address and plays in
 * the video player screen over the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTaskTest {

    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    @Test
    public void aClickedVideoPlaysFromTheServersAddress() {
        final MainContainerActivity main = AppRun.startLoggedIn();
        // taro's newest post carries a video
        StubServer.get().store().byId("posts", 1007).put("medias",
                Arrays.asList(Json.map("id", 9001L, "type", "V", "oid", "clip-1", "width", 640L, "height", 360L)));
        main.selectTab(MainTab.SQUARE_NEW);
        // sectionListView is the list of the tab's current activity.
        ListView list = ((AbstractCafeListWithPostsActivity) main.getLocalActivityManager().getCurrentActivity()).sectionListView;
        // The click goes to the parent of the row's download image view, once the row with that
        // text is shown.
        AppRun.click((View) CafeRun.waitRow(list, "Three chords and the truth.", 0).findViewById(R.id.download_imageview).getParent());
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
        // follow moves on to the started VideoPlayer activity.
        VideoPlayer player = AppRun.follow(VideoPlayer.class);
        // the system hands the player its surface
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.video)).getHolder());
        AppRun.idle();

        // mangoPlayer is a private field, so it is read by reflection.
        MangoPlayerLib stream = ReflectionHelpers.getField(player, "mangoPlayer");
        // The data source is BASE + "/obs/image/" + clip-1, the oid set above.
        assertEquals(StubServer.BASE + "/obs/image/clip-1", stream.getDataSource().toString());
        assertTrue(stream.isPlaying());
        // The replay frame stays hidden while the video plays.
        assertEquals(View.GONE, player.findViewById(R.id.replay_frame).getVisibility());
    }

    @Test
    public void aVideoOfTheVideoServicePlaysFromItsAddress() {
        // The class has no @Before, so this test starts the server and resets the store itself
        // instead of relying on the other test.
        StubServer.start().store().reset();
        // post(1004) returns the stored post, whose medias become one entry with a video service
        // URL for vid v-ridge.
        StubServer.get().store().post(1004).put("medias", new ArrayList<Object>(Arrays.asList(
                Json.map("id", 9102L, "type", "V", "url", StubServer.BASE + "/nmv/watch.nhn?vid=v-ridge"))));
        PostDetailActivity detail = PostDetailActivityTest.openPost(1004);
        View row = PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageViewVideo);
        // Activities started while opening the detail are cleared, so the next started activity is
        // the one the click starts.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        AppRun.click(row.findViewById(R.id.downloadImageView));
        assertTrue(AppRun.waitFor(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null));
        // the video service's play address, handed to a player
        Intent play = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The address ends with the vid value v-ridge, so the video service's id leads to the same
        // /obs/image/ path.
        assertEquals(StubServer.BASE + "/obs/image/v-ridge", play.getDataString());
    }
}
