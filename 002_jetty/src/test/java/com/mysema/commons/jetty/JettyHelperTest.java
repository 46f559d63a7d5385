/*
 * Starts Jetty on src/test/webapp and checks that plain HTTP on 9080 and HTTPS on 9443 both return
 * exactly the text of index.html. It then stops the server and confirms port 9080 is no longer
 * reported as running. The HTTPS request trusts the certificates in the keystore JettyHelper loads
 * as a classpath resource, without touching the JVM's default trust settings.
 */
package com.mysema.commons.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class JettyHelperTest {

    @Test
    public void testStartJettyStringStringIntInt() throws Exception {
        JettyHelper.startJetty("src/test/webapp", "/", 9080, 9443);
        try {
            String page = fileText("src/test/webapp/index.html");
            assertEquals(page, read(new URL("http://localhost:9080/").openConnection()));
            HttpsURLConnection https = (HttpsURLConnection) new URL("https://localhost:9443/")
                    .openConnection();
            https.setSSLSocketFactory(trustingShippedKey().getSocketFactory());
            assertEquals(page, read(https));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the ports bound for later
            // tests.
            JettyHelper.stopJettyAtPort(9080);
        }
        // Reached only when every assertion above passed.
        assertFalse(JettyHelper.runningAt(9080));
    }

    static String fileText(String path) throws Exception {
        // Decoded as UTF-8 to match how read decodes the response.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static String read(URLConnection connection) throws Exception {
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at input start, so next() returns the whole body as
            // one token; an empty body throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static SSLContext trustingShippedKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = JettyHelper.class.getResourceAsStream(JettyHelper.KEYSTORE)) {
            keyStore.load(in, JettyHelper.KEYSTORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers because the client presents no certificate; null selects the default
        // SecureRandom.
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

}
