package jp.quatenex.cafe.android.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import jp.quatenex.cafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playing a post's video as the post screen starts it: over the stand-in player, the surface
 * callback prepares the source and playback starts; back closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static VideoPlayer launch(String key, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.getPlayerClass());
        intent.putExtra(key, url);
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    }

    @Test
    public void localVideoPlaysOnceTheSurfaceExists() {
        VideoPlayer player = launch("localUri", "file:///sdcard/clip.mp4");
        // Buffering until the surface comes.
        assertEquals(PlayerState.BUFFERFING, player.playState);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer_progress).getVisibility());

        SurfaceView surface = (SurfaceView) player.findViewById(R.id.video);
        player.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VideoSourceType.LOCAL, player.playMode);
        assertEquals(PlayerState.PLAYING, player.playState);
        assertTrue(player.mangoPlayer.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.replay_frame).getVisibility());
    }

    @Test
    public void streamingUsesTheDownloadUrlAndCompletionShowsReplay() {
        VideoPlayer player = launch("downloadUrl", "http://127.0.0.1/video/1.mp4");
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.video)).getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoSourceType.STREAMING, player.playMode);
        assertEquals("http://127.0.0.1/video/1.mp4",
                ((net.dreamtobe.app.media.MangoPlayerLib) player.mangoPlayer).getDataSource().toString());

        new PlayerCompletionListener(player).onCompletion(player.mangoPlayer);
        assertEquals(PlayerState.COMPLETE, player.playState);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer_play_btn).getVisibility());
    }

    @Test
    public void backClosesThePlayer() {
        VideoPlayer player = launch("localUri", "file:///sdcard/clip.mp4");
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(PlayerState.CLSOE, player.playState);
        assertTrue(player.isFinishing());
    }
}
