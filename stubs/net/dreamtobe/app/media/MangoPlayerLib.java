/*
 * Stand-in for the DreamToBe streaming player (net.dreamtobe.app.media.MangoPlayerLib), which no
 * registry serves. A plain stand-in that plays nothing: it keeps the stream settings the app gives
 * it, and prepareAsync reports the source as prepared (on the calling thread's looper) without
 * opening it; start, pause and stop only change its state.
 */
package net.dreamtobe.app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MangoPlayerLib extends MediaPlayer {

    /** Told when the relay server drops a stream. */
    public interface OnMangoPlayerServerDisconnectListener {
        void onServerDisconnected(MangoPlayerLib player);
    }

    private final Handler handler = new Handler();
    private OnPreparedListener onPreparedListener;
    private OnMangoPlayerServerDisconnectListener serverDisconnectListener;
    private Uri dataSource;
    private String cookieHeader;
    private String extensionHeader;
    private boolean tcpStreaming;
    private boolean playing;

    public MangoPlayerLib() {
        super();
    }

    public void setTCPStreaming(boolean tcp) {
        tcpStreaming = tcp;
    }

    public boolean isTCPStreaming() {
        return tcpStreaming;
    }

    public void setCookieHeader(String cookie) {
        cookieHeader = cookie;
    }

    public String getCookieHeader() {
        return cookieHeader;
    }

    public void setExtensionHeader(String header) {
        extensionHeader = header;
    }

    public String getExtensionHeader() {
        return extensionHeader;
    }

    public void setOnMangoRelayServerDisconnectListener(OnMangoPlayerServerDisconnectListener listener) {
        serverDisconnectListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Only keeps the address; the stand-in opens nothing, so the declared IOException never comes.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        dataSource = uri;
    }

    public Uri getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MangoPlayerLib.this);
                }
            }
        });
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        playing = false;
        onPreparedListener = null;
        serverDisconnectListener = null;
        super.release();
    }
}
