package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A post's video, tapped in its detail: the play URL comes from the server and the player streams
 * it over the stand-in player; at the end the replay button shows, and back closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void theVideoOfAPostPlays() {
        tapTheVideo();
        VideoPlayer player = AppRun.follow(VideoPlayer.class);
        assertEquals(PlayerState.BUFFERFING, player.playState);

        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.video)).getHolder());
        AppRun.idle();
        assertEquals(VideoSourceType.STREAMING, player.playMode);
        assertEquals(StubServer.BASE + "/obs/image/obj-ridge-video",
                ((net.dreamtobe.app.media.MangoPlayerLib) player.mangoPlayer).getDataSource().toString());
        assertEquals(PlayerState.PLAYING, player.playState);
        assertTrue(player.mangoPlayer.isPlaying());

        new PlayerCompletionListener(player).onCompletion(player.mangoPlayer);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer_play_btn).getVisibility());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    /** The phone turned while the video still buffers (its size not yet known): the video's area keeps a size. */
    @Test
    public void aVideoTurnedWhileBufferingKeepsItsArea() {
        tapTheVideo();
        ActivityController<VideoPlayer> shown = Robolectric.buildActivity(VideoPlayer.class,
                org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity()).setup();
        SurfaceView video = (SurfaceView) shown.get().findViewById(R.id.video);
        shown.get().surfaceCreated(video.getHolder());
        assertEquals(PlayerState.BUFFERFING, shown.get().playState);

        RuntimeEnvironment.setQualifiers("+land");
        shown.configurationChange(AppRun.app().getResources().getConfiguration());
        assertTrue("the video's area is " + video.getLayoutParams().width + " x " + video.getLayoutParams().height,
                video.getLayoutParams().width != 0 && video.getLayoutParams().height != 0);
    }

    /** Post 1004 with a video: its detail opened and the video tapped, until the app starts the player. */
    static void tapTheVideo() {
        StubServer.start().store().reset();
        List<Object> medias = new ArrayList<Object>();
        medias.add(Json.map("id", 9101, "type", "V", "oid", "obj-ridge-video", "width", 640, "height", 360));
        StubServer.get().store().post(1004).put("medias", medias);

        PostDetailActivity detail = PostDetailActivityTest.openPost(1004);
        View row = PostDetailActivityTest.rowView(detail, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT, R.id.downloadImageViewVideo);
        AppRun.click(row.findViewById(R.id.downloadImageView));
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return org.robolectric.Shadows.shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
    }
}
