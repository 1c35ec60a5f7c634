// Stand-in for the payment gateway's GPay verify endpoint, which can't be had: a loopback HTTP
// server that answers a posted action=...&failureReason=...&gpay_paymentType=... with a Base64 JSON
// result computed from it (finish: success; failTxn, cancelTxn or anything else: failure).
package com.payu.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class VerifyServer implements AutoCloseable {
    private final HttpServer server;

    public VerifyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                // Keys and values are kept as sent, without the percent- and plus-decoding a
                // standard form parser applies, so an encoded failure reason comes back still
                // encoded.
                form.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            String action = form.getOrDefault("action", "");
            String status = action.equals("finish") ? "success" : "failure";
            String json = "{\"result\":{\"status\":\"" + status + "\",\"action\":\"" + action
                    + "\",\"failureReason\":\"" + form.getOrDefault("failureReason", "")
                    + "\",\"paymentType\":\"" + form.getOrDefault("gpay_paymentType", "") + "\"}}";
            byte[] body = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
