package com.mysema.commons.jetty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts and stops embedded Jetty servers, each kept by its HTTP port.
 */
public final class JettyHelper {

    /**
     * Self-signed key pair for CN=localhost, for tries and tests only.
     */
    static final String KEYSTORE = "keystore.p12";

    /**
     * The tests read the same constant to open the keystore and trust its key.
     */
    static final String KEYSTORE_PASSWORD = "localhost-tests";

    /**
     * Keyed by the HTTP port only; the SSL port is never a key.
     */
    private static final Map<Integer, Server> servers = new ConcurrentHashMap<Integer, Server>();

    private JettyHelper() {
    }

    /**
     * Serve the given webapp folder at the given context path over HTTP on port and HTTPS on
     * sslPort; returns once the server has started.
     */
    public static void startJetty(String webappDir, String contextPath, int port, int sslPort)
            throws Exception {
        Server server = new Server();
        ServerConnector http = new ServerConnector(server);
        http.setPort(port);
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStoreType("PKCS12");
        // Looked up beside this class in its package; a missing resource makes getResource return
        // null and this line throw.
        ssl.setKeyStorePath(JettyHelper.class.getResource(KEYSTORE).toExternalForm());
        ssl.setKeyStorePassword(KEYSTORE_PASSWORD);
        ServerConnector https = new ServerConnector(server, ssl);
        https.setPort(sslPort);
        server.setConnectors(new Connector[]{http, https});
        server.setHandler(new WebAppContext(webappDir, contextPath));
        server.start();
        // Kept only once start returns; a later start on the same port replaces this entry.
        servers.put(port, server);
    }

    public static boolean runningAt(int port) {
        Server server = servers.get(port);
        return server != null && server.isRunning();
    }

    /**
     * Stops the server started on the given port, if any.
     */
    public static void stopJettyAtPort(int port) throws Exception {
        // Removed before stop, so the entry is gone even if stop throws.
        Server server = servers.remove(port);
        if (server != null) {
            server.stop();
        }
    }

}
