/*
 * Serves the release in a given folder over HTTPS. The constructor loads release.properties and
 * the PKCS12 key store and binds both paths, and start must follow before any request is answered.
 * version answers error_code 1 unless the request is a POST whose form holds app_type android and
 * the release's appid; otherwise it returns a one-item data list built from the properties.
 * download sends the file, or a 404 with no body when it is not a file.
 */
package com.torsavik.gosun.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the vendor's update server, which can't be had here: a small HTTPS server on the
 * JDK's server. It answers the app's version check (POST /api/index/getAppversion.html with
 * appid and app_type) from what it holds in stubs/update (release.properties: version code,
 * notes, whether the update is forced; the release file) and serves that file at the upurl it
 * gives. Runs and tests point the app's host name at this machine with a JVM hosts file
 * (stubs/hosts, -Djdk.net.hosts.file), so it listens on port 443 of 127.0.0.1. Its key and
 * certificate (for that host name) are in stubs/update/server.p12, which those JVMs also take as
 * their trust store (-Djavax.net.ssl.trustStore).
 */
public class UpdateServer {
    public static final String HOST = "api.vendor.example";
    private static final String FILE_PATH = "/update/ThermoApp.apk";

    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer server;
    /** the release this server publishes; a test may change it */
    public final Properties release = new Properties();
    public File file;

    public UpdateServer(File dir) throws IOException {
        try (InputStream in = new FileInputStream(new File(dir, "release.properties"))) {
            release.load(in);
        }
        file = new File(dir, "ThermoApp.apk");
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/api/index/getAppversion.html", this::version);
        server.createContext(FILE_PATH, this::download);
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void version(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        Map<String, Object> answer = new HashMap<>();
        if (!"POST".equals(exchange.getRequestMethod()) || !"android".equals(form.get("app_type"))
                || !release.getProperty("appid").equals(form.get("appid"))) {
            answer.put("error_code", 1);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("version", Integer.parseInt(release.getProperty("version")));
            data.put("update_log", release.getProperty("update_log"));
            data.put("is_update", Integer.parseInt(release.getProperty("is_update")));
            data.put("upurl", "https://" + HOST + FILE_PATH);
            answer.put("error_code", 0);
            answer.put("data", Collections.singletonList(data));
        }
        reply(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void download(HttpExchange exchange) throws IOException {
        if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
        } else {
            reply(exchange, 404, new byte[0], "text/plain");
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
