/*
 * Reports whether the device has a usable connection, and reads a text stream into one string.
 * isNetworkConnected asks ConnectivityManager for the active network. It accepts that network only
 * when isAllowedNetworkType approves its type and its state is CONNECTED.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class NetworkUtil {

	public static boolean isNetworkConnected(Context context){
		boolean isNetworkConnected = false;

		// A null context is logged and reported as offline rather than throwing.
		if(null == context){
			CafeLog.error("context is null. return false.");
			isNetworkConnected = false;
		} else {
			final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			isNetworkConnected = (null != networkInfo)
					&& isAllowedNetworkType(networkInfo.getType())
					&& NetworkInfo.State.CONNECTED == networkInfo.getState();
		}
		return isNetworkConnected;
	}

	public static boolean isAllowedNetworkType(int networkType){
		boolean isAllowedNetworkType = false;

		// Mobile, Wi-Fi and WiMAX pass. Ethernet, Bluetooth and any other type report no
		// connection even while connected.
		switch(networkType){
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_WIMAX:
			isAllowedNetworkType = true;
			break;
		default: // 前から知っているか、または未来にか不明のあるタイプ
			isAllowedNetworkType = false;
		}

		return isAllowedNetworkType;
	}

	// 改行を除いて全行を連結して返す
	public static String readStream(InputStream in, String encoding) {
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuffer stringBuffer = new StringBuffer("");
		try {
			inputStreamReader = new InputStreamReader(in, encoding);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = "";
			// Line breaks are dropped rather than replaced, so "a\nb\n" gives "ab".
			line = bufferedReader.readLine();
			while (line != null) {
				stringBuffer.append(line);
				line = bufferedReader.readLine();
			}
		} catch (IOException e) {
			// On a read error, the text gathered so far is returned. An unsupported encoding name
			// is also an IOException and yields an empty string.
			e.printStackTrace();
		} finally {
			try {
				// Closing the InputStreamReader also closes the caller's stream. Errors on close
				// are ignored.
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e2) {
			}
		}
		return stringBuffer.toString();
	}
}
