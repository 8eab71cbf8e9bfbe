// Stand-in for the recovery-mail server behind https://api.example and https://gallery-api.example
// (both mapped to 127.0.0.1 by the hosts file given to the JVM): an HTTPS server on 127.0.0.1:443.
// POST /smallapi/service/forget_password (form field email) makes a 4-digit code for a valid
// address and "mails" it: printed as "mail to <email>: code <code>" and written to
// <host.dir>/mail/<email>.txt; POST /smallapi/service/verify_my_code (email, password) answers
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

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MailServer {

    /** Where each address's last code is written, one file per address: <host.dir>/mail/<email>.txt. */
    public static final File MAIL_DIR = new File(System.getProperty("host.dir", "target/host"), "mail");
    /** Set while a server runs in this JVM; each Robolectric sandbox has its own copy of this class. */
    private static final String RUNNING = "gallery.mailserver.running";

    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;

    /** start(keystore, password) with -Dmail.keystore (default <host.dir>/mail.p12) and -Dmail.keystore.password (default changeit). */
    public static void start() throws Exception {
        start(new File(System.getProperty("mail.keystore", System.getProperty("host.dir", "target/host") + "/mail.p12")),
                System.getProperty("mail.keystore.password", "changeit"));
    }

    /**
     * Serves on 127.0.0.1:443 with the key of the PKCS12 key store (store and key share the password),
     * forgetting earlier codes; does nothing while one already serves in this JVM (codes live in MAIL_DIR,
     * so every sandbox sees them). TLS comes from the first provider that has it: inside Robolectric that
     * is Conscrypt, as the JDK's own server TLS fails to start once Conscrypt is ahead of it.
     */
    public static synchronized void start(File keystore, String password) throws Exception {
        if (System.getProperty(RUNNING) != null)
            return;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        File[] old = MAIL_DIR.listFiles();
        if (old != null)
            for (File file : old)
                file.delete();
        MAIL_DIR.mkdirs();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/smallapi/service/forget_password", exchange -> {
            String email = form(exchange).get("email");
            boolean valid = email != null && email.matches("[^@\\s/]+@[^@\\s/]+\\.[^@\\s/]+");
            if (valid) {
                String code = String.valueOf(1000 + random.nextInt(9000));
                System.out.println("mail to " + email + ": code " + code);
                Files.write(new File(MAIL_DIR, email + ".txt").toPath(), code.getBytes(StandardCharsets.UTF_8));
                Files.write(new File(MAIL_DIR, "last.txt").toPath(), code.getBytes(StandardCharsets.UTF_8));
            }
            answer(exchange, valid);
        });
        server.createContext("/smallapi/service/verify_my_code", exchange -> {
            Map<String, String> form = form(exchange);
            String code = form.get("email") == null ? null : lastCode(form.get("email"));
            answer(exchange, code != null && code.equals(form.get("password")));
        });
        server.start();
        System.setProperty(RUNNING, "true");
    }

    /** Stops the server this sandbox started. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    /** The last code "mailed" to anyone, or null. */
    public static String lastCode() {
        return read(new File(MAIL_DIR, "last.txt"));
    }

    /** The last code "mailed" to the address, or null. */
    public static String lastCode(String email) {
        return read(new File(MAIL_DIR, email + ".txt"));
    }

    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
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
