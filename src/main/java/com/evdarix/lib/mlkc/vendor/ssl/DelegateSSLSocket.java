/*
 * Wraps an existing SSLSocket and forwards each call to it, returning its result unchanged. The
 * forwarded calls cover cipher suites, protocols, client mode, handshake, connection, addresses,
 * timeouts, streams and closing. A subclass overrides single methods, such as setEnabledProtocols,
 * while every other forwarded call still reaches the wrapped socket.
 */
package com.evdarix.lib.mlkc.vendor.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * An SSLSocket that hands every call to another one, so that a subclass can change a few of them.
 */
public class DelegateSSLSocket extends SSLSocket {

    /**
     * Protected so a subclass can reach the wrapped socket directly; it is the socket that holds
     * the connection and the TLS state.
     */
    protected final SSLSocket delegate;

    /**
     * The delegate is stored as given and every override below calls it, so it has to be non-null.
     */
    public DelegateSSLSocket(SSLSocket delegate) {
        this.delegate = delegate;
    }

    /**
     * The suite and protocol getters and setters act on the delegate, so the values set here
     * decide the next handshake the delegate runs.
     */
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
    @Override public String[] getEnabledCipherSuites() { return delegate.getEnabledCipherSuites(); }
    @Override public void setEnabledCipherSuites(String[] suites) { delegate.setEnabledCipherSuites(suites); }
    @Override public String[] getSupportedProtocols() { return delegate.getSupportedProtocols(); }
    @Override public String[] getEnabledProtocols() { return delegate.getEnabledProtocols(); }
    @Override public void setEnabledProtocols(String[] protocols) { delegate.setEnabledProtocols(protocols); }
    /**
     * The session comes from the delegate, which runs the handshake; this object keeps no session
     * of its own.
     */
    @Override public SSLSession getSession() { return delegate.getSession(); }
    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { delegate.addHandshakeCompletedListener(listener); }
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { delegate.removeHandshakeCompletedListener(listener); }
    /**
     * Handshake listeners were registered on the delegate above, so they fire for this handshake.
     */
    @Override public void startHandshake() throws IOException { delegate.startHandshake(); }
    @Override public void setUseClientMode(boolean mode) { delegate.setUseClientMode(mode); }
    @Override public boolean getUseClientMode() { return delegate.getUseClientMode(); }
    @Override public void setNeedClientAuth(boolean need) { delegate.setNeedClientAuth(need); }
    @Override public boolean getNeedClientAuth() { return delegate.getNeedClientAuth(); }
    @Override public void setWantClientAuth(boolean want) { delegate.setWantClientAuth(want); }
    @Override public boolean getWantClientAuth() { return delegate.getWantClientAuth(); }
    @Override public void setEnableSessionCreation(boolean flag) { delegate.setEnableSessionCreation(flag); }
    @Override public boolean getEnableSessionCreation() { return delegate.getEnableSessionCreation(); }
    /**
     * Socket's one-argument connect calls this form with a timeout of 0, so both forms reach the
     * delegate.
     */
    @Override public void connect(SocketAddress endpoint, int timeout) throws IOException { delegate.connect(endpoint, timeout); }
    @Override public boolean isConnected() { return delegate.isConnected(); }
    @Override public void setSoTimeout(int timeout) throws SocketException { delegate.setSoTimeout(timeout); }
    @Override public int getSoTimeout() throws SocketException { return delegate.getSoTimeout(); }
    @Override public InetAddress getInetAddress() { return delegate.getInetAddress(); }
    @Override public int getPort() { return delegate.getPort(); }
    @Override public InetAddress getLocalAddress() { return delegate.getLocalAddress(); }
    @Override public int getLocalPort() { return delegate.getLocalPort(); }
    @Override public SocketAddress getRemoteSocketAddress() { return delegate.getRemoteSocketAddress(); }
    @Override public SocketAddress getLocalSocketAddress() { return delegate.getLocalSocketAddress(); }
    /**
     * Reads and writes go straight to the delegate's streams, which carry the encryption.
     */
    @Override public InputStream getInputStream() throws IOException { return delegate.getInputStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return delegate.getOutputStream(); }
    /**
     * Closing closes the delegate, and isClosed reports the delegate's state.
     */
    @Override public void close() throws IOException { delegate.close(); }
    @Override public boolean isClosed() { return delegate.isClosed(); }
}
