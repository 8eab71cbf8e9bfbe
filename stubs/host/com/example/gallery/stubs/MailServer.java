// Stand-in for the recovery-mail server behind https://api.example and https://gallery-api.example
// (both mapped to 127.0.0.1 by the hosts file given to the JVM): an HTTPS server on 127.0.0.1:443.
// POST /smallapi/service/forget_password (form field email) makes a 4-digit code for a valid
// address and "mails" it: printed as "mail to <email>: code <code>" and written to
// target/host/mail/<email>.txt; POST /smallapi/service/verify_my_code (email, password) answers
// flag true only for that address and its latest code. Answers are {"flag":true|false}.
package com.example.gallery.stubs;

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
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MailServer {

    /** Where each address's last code is written, one file per address. */
    public static final File MAIL_DIR = new File("target/host/mail");

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;
    private static volatile String lastCode;

    /** start(keystore, password) with -Dmail.keystore (default target/host/mail.p12) and -Dmail.keystore.password (default changeit). */
    public static void start() throws Exception {
        start(new File(System.getProperty("mail.keystore", "target/host/mail.p12")),
                System.getProperty("mail.keystore.password", "changeit"));
    }

    /**
     * Serves on 127.0.0.1:443 with the key of the PKCS12 key store (store and key share the password),
     * through the JDK's own TLS, whatever providers the host has added.
     */
    public static synchronized void start(File keystore, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/smallapi/service/forget_password", exchange -> {
            String email = form(exchange).get("email");
            boolean valid = email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (valid) {
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(email, code);
                lastCode = code;
                System.out.println("mail to " + email + ": code " + code);
                MAIL_DIR.mkdirs();
                Files.write(new File(MAIL_DIR, email + ".txt").toPath(), code.getBytes(StandardCharsets.UTF_8));
            }
            answer(exchange, valid);
        });
        server.createContext("/smallapi/service/verify_my_code", exchange -> {
            Map<String, String> form = form(exchange);
            String code = form.get("email") == null ? null : codes.get(form.get("email"));
            answer(exchange, code != null && code.equals(form.get("password")));
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code "mailed" to anyone, or null. */
    public static String lastCode() {
        return lastCode;
    }

    /** The last code "mailed" to the address, or null. */
    public static String lastCode(String email) {
        return codes.get(email);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, boolean flag) throws IOException {
        byte[] body = ("{\"flag\":" + flag + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
