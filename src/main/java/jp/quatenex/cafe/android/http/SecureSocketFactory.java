/*
 * Hands all TLS socket work to the platform's default SSL socket factory. Before layering TLS over
 * an existing socket, it writes the requested host name into that socket's address object.
 */
package jp.quatenex.cafe.android.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

final class SecureSocketFactory implements LayeredSocketFactory {

	private final SSLSocketFactory sslFactory;
	
	public SecureSocketFactory() {
		super();
		this.sslFactory = SSLSocketFactory.getSocketFactory();
	}

	public Socket createSocket() throws IOException {
		return sslFactory.createSocket();
	}

	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress bindAddress, int bindPort, HttpParams params)
			throws IOException {
		return sslFactory.connectSocket(socket, host, port, bindAddress, bindPort, params);
	}

	public boolean isSecure(Socket socket) {
		return sslFactory.isSecure(socket);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException{
        // Overwrite the address's host name with the requested host before layering SSL on top
        try {
        	// Reflection sets the private hostName of the connected socket's InetAddress to the
        	// host the caller asked for. Later reads of that address's host name then return the
        	// requested host rather than the name the address held before.
        	Field f = InetAddress.class.getDeclaredField("hostName");
    		f.setAccessible(true);
    		f.set(socket.getInetAddress(), host);
        } catch (Exception e) {
        	
        }
        // Any reflection failure, such as the field being absent, is swallowed, and the socket is
        // still layered with the requested host.
        return sslFactory.createSocket(socket, host, port, autoClose);
    }

}
