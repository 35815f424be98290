// Stand-in for the app's backend (https://braronia.app/): answers the init and receipt calls on this machine.
package com.braronia.stubs.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * POST /service/googlePlay/1.0/token2.php answers an InitResponse for the request's device: the
 * texts and products of server/config.json on the class path, isPremium true once a purchase was
 * verified for that device, and userHash the SHA-256 hex of the device id.
 * POST /service/googlePlay/1.0/vrfyRcpt.php verifies a purchase (a purchased state, a token and a
 * product of the config) and records it. The request names no device, so the purchase is recorded
 * for the device whose init this server answered last.
 */
public final class StubServer {
    private static final String CONFIG = "/server/config.json";
    /** Purchase.PurchaseState.PURCHASED of the billing library. */
    private static final double PURCHASED = 1;

    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<?, ?> config;
    private final Set<Object> productIds = new HashSet<>();
    private final Map<String, List<Map<?, ?>>> purchasesByDevice = new HashMap<>();
    private String lastDeviceId;

    public StubServer() throws IOException {
        this(0);
    }

    /** Port 0 takes a free port. */
    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(CONFIG)) {
            config = (Map<?, ?>) json.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        collectProductIds(config);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/googlePlay/1.0/token2.php", exchange -> answer(exchange, this::init));
        server.createContext("/service/googlePlay/1.0/vrfyRcpt.php", exchange -> answer(exchange, this::verifyReceipt));
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's API setting takes, such as http://127.0.0.1:41234/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The verified purchases recorded for a device, as the app sent them. */
    public synchronized List<Map<?, ?>> purchasesOf(String deviceId) {
        return new ArrayList<>(purchasesByDevice.getOrDefault(deviceId, List.of()));
    }

    private synchronized Object init(Map<?, ?> request) throws Refusal {
        if (!(request.get("deviceId") instanceof String) || ((String) request.get("deviceId")).isEmpty()) {
            throw new Refusal(400, "deviceId is required");
        }
        String deviceId = (String) request.get("deviceId");
        lastDeviceId = deviceId;
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("isPremium", purchasesByDevice.containsKey(deviceId));
        response.put("userHash", sha256Hex(deviceId));
        response.put("slidingInApp", config.get("slidingInApp"));
        response.put("iapScreen", config.get("iapScreen"));
        response.put("savePhotoPurchase", config.get("savePhotoPurchase"));
        return response;
    }

    private synchronized Object verifyReceipt(Map<?, ?> request) throws Refusal {
        if (!Double.valueOf(PURCHASED).equals(request.get("purchaseState"))) {
            throw new Refusal(422, "the purchase is not in the purchased state");
        }
        if (!(request.get("purchaseToken") instanceof String) || ((String) request.get("purchaseToken")).isEmpty()) {
            throw new Refusal(422, "purchaseToken is required");
        }
        if (!productIds.contains(request.get("productId"))) {
            throw new Refusal(422, "unknown productId " + request.get("productId"));
        }
        if (lastDeviceId == null) {
            throw new Refusal(409, "no device has called init");
        }
        purchasesByDevice.computeIfAbsent(lastDeviceId, id -> new ArrayList<>()).add(request);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", "ok");
        response.put("isPremium", true);
        return response;
    }

    private void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        Object body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refusal(405, "POST only");
            }
            Object request;
            try {
                request = json.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JsonDataException e) {
                throw new Refusal(400, "the body is not JSON: " + e.getMessage());
            }
            if (!(request instanceof Map)) {
                throw new Refusal(400, "the body is not a JSON object");
            }
            body = endpoint.answer((Map<?, ?>) request);
        } catch (Refusal refusal) {
            status = refusal.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("status", "error");
            error.put("message", refusal.getMessage());
            body = error;
        }
        byte[] bytes = json.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void collectProductIds(Object node) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                if ("productId".equals(entry.getKey())) {
                    productIds.add(entry.getValue());
                } else {
                    collectProductIds(entry.getValue());
                }
            }
        } else if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                collectProductIds(item);
            }
        }
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Endpoint {
        Object answer(Map<?, ?> request) throws Refusal;
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts the server by hand: an optional port (default a free one); it runs until stopped. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Server stand-in listening at " + server.baseUrl());
    }
}
