/*
 * Stand-in for the servers that the app talks to, which cannot be had here: one HTTPS server on this
 * machine that computes each answer from its data (stubs/server/data) and the request. It is reached as
 * an HTTP proxy: start() points this JVM's proxy settings (https.proxyHost, https.proxyPort) at it and
 * trusts the certificate it makes, so every host that the code names resolves to it.
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServer extends Dispatcher {

    /** The hosts that the code and its configuration name. */
    static final String[] HOSTS = {"api.publisher.example", "api.publisher-v4.example", "auth.publisher.example",
            "static.publisher.example", "content.reader-platform.example", "static.cdn.example", "static.covers.example",
            "cdn.example", "api.kiosk-service.example", "content.kiosk-service.example", "static.kiosk-service.example",
            "api.kiosk-platform.example", "auth.kiosk-platform.example", "api.reader.example", "api.newsreader.example",
            "api.newsreader-net.example", "auth.newsreader-net.example", "static.newsreader.example", "content.newsreader.example",
            "localhost"};

    private final MockWebServer server = new MockWebServer();
    public final StandInData data;
    public final ApiV4 apiV4;
    public final Downloads downloads;
    public final ApiV5 apiV5;
    public final Media media;

    private StandInServer(File dataDir) throws IOException {
        data = new StandInData(dataDir);
        downloads = new Downloads(data);
        apiV4 = new ApiV4(data, downloads);
        apiV5 = new ApiV5(data, apiV4);
        media = new Media(data);
    }

    /**
     * Starts the server on a free port of this machine and points this JVM's HTTPS traffic at it.
     */
    public static StandInServer start(File dataDir, File trustStore) throws IOException {
        StandInServer standIn = new StandInServer(dataDir);
        HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0).commonName("Stand-in CA").build();
        HeldCertificate.Builder certificate = new HeldCertificate.Builder().signedBy(authority);
        for (String host : HOSTS) certificate.addSubjectAlternativeName(host);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate.build(), authority.certificate()).build();
        standIn.server.setDispatcher(standIn);
        standIn.server.useHttps(serverCertificates.sslSocketFactory(), true);
        standIn.server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        standIn.server.start(InetAddress.getLoopbackAddress(), 0);
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("stand-in", authority.certificate());
            trustStore.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, "stand-in".toCharArray());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.server.getPort()));
        return standIn;
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Before each connection's TLS handshake comes the proxy's CONNECT. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if ("CONNECT".equals(request.getMethod())) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        try {
            if (path.startsWith("/4.0/") && "POST".equals(request.getMethod())) {
                return json(200, apiV4.handle(path.substring("/4.0/".length()), request.getBody().readUtf8()));
            }
            if (path.startsWith("/access/")) return downloads.serve(request);
            if (path.startsWith("/oauth/")) return apiV5.auth(request);
            if (path.startsWith("/v5/")) return apiV5.api(request);
            if (path.startsWith("/thumbnail/") || path.startsWith("/carousel/") || path.startsWith("/feeds/") || path.equals("/tags.json")) return media.serve(request);
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
