package jp.quatenex.cafe.android.activity.post;

import net.dreamtobe.app.media.MangoPlayerLib;

import jp.quatenex.cafe.android.util.CafeLog;

/**
 * ストリーミングのサーバーとの接続が切れたら再生を止め、再生ボタンを出す。
 */
final class ServerDisconnectListener implements MangoPlayerLib.OnMangoPlayerServerDisconnectListener {
	final VideoPlayer activity;

	ServerDisconnectListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onServerDisconnected(MangoPlayerLib player) {
		CafeLog.debug("server disconnected");
		// Disconnects that arrive after the player is closed are ignored.
		if (activity.playState == PlayerState.CLSOE) {
			return;
		}
		// The position is saved before stop, so PlayerPreparedListener can seek back to it on the
		// next prepare instead of restarting at 0.
		activity.seekPosition = player.getCurrentPosition();
		player.stop();
		activity.setPlayState(PlayerState.STOP);
	}
}
