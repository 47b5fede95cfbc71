/*
 * Socket factory for https that hands every call to the default SSLSocketFactory. When it layers
 * TLS over an existing socket, it first writes the requested host name into the socket's
 * InetAddress, through reflection on the private hostName field. That address then reports the
 * name passed in rather than whatever it held before. SimpleHttpClient registers this factory for
 * the https scheme on port 443.
 */
package jp.quatenex.android.common.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

final class HostNameSocketFactory implements LayeredSocketFactory {
  private final SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

  @Override
  public final Socket createSocket() throws IOException {
    return delegate.createSocket();
  }

  @Override
  public final Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort,
      final HttpParams params) throws IOException {
    return delegate.connectSocket(sock, host, port, localAddress, localPort, params);
  }

  @Override
  public final boolean isSecure(final Socket sock) {
    return delegate.isSecure(sock);
  }

  @Override
  public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
      throws IOException {
    try {
      // ソケットのInetAddressにホスト名を設定する
      Field f = InetAddress.class.getDeclaredField("hostName");
      f.setAccessible(true);
      f.set(socket.getInetAddress(), host);
    } catch (Exception e) {
    }
    return delegate.createSocket(socket, host, port, autoClose);
  }
}
