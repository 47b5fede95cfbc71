/*
 * Layers TLS over sockets by forwarding every call to the default SSLSocketFactory of the Apache
 * HTTP library. The only addition is in createSocket for an existing socket: before delegating, it
 * writes the requested host name into the private hostName field of that socket's InetAddress
 * through reflection.
 */
package jp.quatenex.line.android.sdk.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public final class HostnameSslSocketFactory implements LayeredSocketFactory {

    /**
     * The library's shared default SSL socket factory, which receives every call made on this
     * class.
     */
    protected final SSLSocketFactory delegate;

    public HostnameSslSocketFactory() {
        super();
        this.delegate = SSLSocketFactory.getSocketFactory();
    }

    //
    // SocketFactory actions
    //
    @Override
    public final Socket connectSocket(final Socket sock, final String host, final int port,
            final InetAddress localAddress, final int localPort,
            final HttpParams params) throws IOException {

        return delegate.connectSocket(sock, host, port, localAddress, localPort, params);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public final Socket createSocket(final Socket socket, final String host, final int port,
            final boolean autoClose) throws IOException {

        // ソケットの InetAddress に接続先のホスト名を設定します。
        try {
            // If the field is absent or cannot be made accessible on the running platform, the
            // exception is swallowed and the socket is layered unchanged.
            final Field hostNameField = InetAddress.class
                    .getDeclaredField("hostName");
            hostNameField.setAccessible(true);
            hostNameField.set(socket.getInetAddress(), host);
        } catch (final Exception exception) {
            // NOP
        }

        return delegate.createSocket(socket, host, port, autoClose);
    }

    //
    // Socket actions
    //
    @Override
    public final boolean isSecure(final Socket socket) {
        return delegate.isSecure(socket);
    }
}
