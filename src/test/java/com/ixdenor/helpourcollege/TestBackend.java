package com.ixdenor.helpourcollege;

import backend.Backend;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the stand-in backend once and routes the app's own URLs (http and https on its five
 * placeholder hosts) to it, so the app code runs unchanged. Any other host fails with an IOException.
 */
public class TestBackend {
    private static Backend backend;

    public static synchronized Backend start() {
        if (backend != null) return backend;
        backend = Backend.start();
        // Robolectric may load this class in more than one class loader, each starting its own
        // backend while only the first installs the factory, so the port is read on every connection.
        System.setProperty("helpourcollege.backend.port", String.valueOf(backend.port()));
        try {
            final URL base = new URL("http://127.0.0.1/"); // made before the factory: keeps the JDK's http handler
            final List<String> hosts = Arrays.asList("app.example", "app-backend.example",
                    "campus-market.example", "campus-portal.example", "api.example");
            final URLStreamHandler handler = new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!hosts.contains(u.getHost().toLowerCase())) throw new IOException("No network in tests: " + u);
                    String port = System.getProperty("helpourcollege.backend.port");
                    return new URL(base, "http://127.0.0.1:" + port + u.getFile()).openConnection();
                }
            };
            URL.setURLStreamHandlerFactory(p -> "http".equals(p) || "https".equals(p) ? handler : null);
        } catch (Error alreadySet) {
            // installed by an earlier class loader; it reads the port property too
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }
}
