/*
 * Builds TLS sockets for Apache HttpClient's layered scheme API from the platform's default SSL
 * socket factory and hostname verifier, which getSocketFactory takes once. There are two ways to
 * get a socket: connectSocket opens a fresh connection, and createSocket layers TLS over an
 * existing socket. Both end in verify, which runs the handshake and then matches the host against
 * the session, so no socket is returned before both checks pass.
 */
package wyb.wykj.com.wuyoubao.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https sockets of WYBHttpClient: TLS with the platform's trusted certificates, and the
 * server's name checked against its certificate.
 */
public class BanmaSSLSocketFactory implements LayeredSocketFactory {

    private final SSLSocketFactory factory;

    private final HostnameVerifier hostnameVerifier;

    private BanmaSSLSocketFactory(SSLSocketFactory factory, HostnameVerifier hostnameVerifier) {
        this.factory = factory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public static BanmaSSLSocketFactory getSocketFactory() {
        return new BanmaSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory(),
                HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        // The cast holds because new sockets come from an SSLSocketFactory; a socket passed in
        // must already be an SSLSocket.
        SSLSocket socket = (SSLSocket) (sock != null ? sock : createSocket());
        if (localAddress != null || localPort > 0) {
            // Binds only when a local address or port is asked for; a port of zero or less becomes
            // 0, meaning any free port.
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        // A connect timeout of 0 in params means connect waits without limit. The read timeout set
        // next also covers the handshake reads in verify.
        socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        verify(socket, host);
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
        verify(sslSocket, host);
        return sslSocket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        return sock instanceof SSLSocket;
    }

    private void verify(SSLSocket socket, String host) throws IOException {
        // The handshake starts here so the session holds the peer's certificates before the name
        // check; a failed handshake throws out of this method.
        socket.startHandshake();
        if (!hostnameVerifier.verify(host, socket.getSession())) {
            // Closes the socket before throwing so a socket with the wrong name is not left open.
            // SSLException is an IOException, so callers see an ordinary connect failure.
            socket.close();
            throw new SSLException("certificate does not match " + host);
        }
    }
}
