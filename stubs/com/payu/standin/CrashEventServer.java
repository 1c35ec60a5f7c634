// Stand-in for the crash-event server, which can't be had: a loopback HTTPS server (its own
// self-signed certificate, made with the JDK's keytool) that stores each posted event and answers
// {"id": event_id} as such a server does; down() makes it answer 503, textReply() a 200 whose body
// is not JSON.
package com.payu.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CrashEventServer implements AutoCloseable {
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private final SSLContext sslContext;
    private volatile boolean down;
    private volatile boolean textReply;

    public CrashEventServer() throws Exception {
        File keyStoreFile = File.createTempFile("crash-server", ".p12");
        keyStoreFile.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "standin")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "standin".toCharArray());
        }
        keyStoreFile.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        // The handler reads no authentication header or key, so any client's event is stored,
        // whereas a real crash-event store endpoint refuses an event that lacks a valid project
        // key.
        server.createContext("/api/1/store/", exchange -> {
            byte[] body;
            int status;
            try {
                JSONObject event = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (textReply) {
                    status = 200;
                    body = "ok".getBytes(StandardCharsets.UTF_8);
                } else if (down) {
                    status = 503;
                    body = "{\"detail\":\"unavailable\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    events.add(event);
                    status = 200;
                    body = new JSONObject().put("id", event.getString("event_id")).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 400;
                body = "{\"detail\":\"invalid event\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The certificate this server presents, for a client that is to trust it. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/api/1/store/";
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setTextReply(boolean textReply) {
        this.textReply = textReply;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
