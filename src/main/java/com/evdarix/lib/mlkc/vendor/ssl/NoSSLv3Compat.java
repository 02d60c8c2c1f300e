/*
 * Wraps the platform's default HTTPS socket factory so that the sockets it creates turn down a
 * request to enable SSLv3 alone. NoSSLv3Factory forwards each createSocket and cipher-suite call
 * to the default factory. makeSocketSafe wraps any resulting SSLSocket in NoSSLv3Socket and
 * returns other sockets unchanged. The wrapper rewrites only setEnabledProtocols and inherits
 * everything else from DelegateSSLSocket.
 */
package com.evdarix.lib.mlkc.vendor.ssl;

import com.android.volley.VolleyLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NoSSLv3Compat {

    /**
     * A compat {@link javax.net.ssl.SSLSocketFactory} that disables SSLv3.
     */
    public static class NoSSLv3Factory extends SSLSocketFactory {

        /**
         * Captured once when the factory is constructed, so later changes to the default factory
         * do not reach an existing instance.
         */
        public final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

        public static Socket makeSocketSafe(Socket socket) {
            if (socket instanceof SSLSocket) {
                socket = new NoSSLv3Socket((SSLSocket) socket);
            }
            return socket;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return makeSocketSafe(this.delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return makeSocketSafe(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return makeSocketSafe(this.delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return makeSocketSafe(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                                   int localPort) throws IOException {
            return makeSocketSafe(this.delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    public static class NoSSLv3Socket extends DelegateSSLSocket {

        public NoSSLv3Socket(SSLSocket delegate) {
            super(delegate);
        }

        @Override
        public void setEnabledProtocols(String[] protocols) {
            // Only a request for exactly one protocol, SSLv3, is rewritten; null or any other
            // array goes straight to the delegate.
            if (protocols != null && protocols.length == 1 && "SSLv3".equals(protocols[0])) {
                List<String> enabledProtocols = new ArrayList<String>(Arrays.asList(delegate.getEnabledProtocols()));
                // For example, enabled [TLSv1.2, TLSv1, SSLv3] with a request of ["SSLv3"] becomes
                // [TLSv1.2, TLSv1]. If only one protocol is enabled, that list is kept as it is,
                // even when it is SSLv3, so the socket is never left with no protocols.
                if (enabledProtocols.size() > 1) {
                    enabledProtocols.remove("SSLv3");
                    VolleyLog.d("Removed SSLv3 from enabled protocols");
                } else {
                    VolleyLog.d("SSL stuck with protocol available for " + String.valueOf(enabledProtocols));
                }
                protocols = enabledProtocols.toArray(new String[enabledProtocols.size()]);
            }
            super.setEnabledProtocols(protocols);
        }
    }
}
