/*
 * Part of StubServer, the small working replacement of the app's backend (see StubServer's top
 * comment): the download host that the app's update code names (downloads.example, http on port 80
 * and https on port 443). Runs and tests point that name at 127.0.0.1 through the JVM setting
 * jdk.net.hosts.file (stubs/server/hosts, set in the pom's surefire argLine); this class listens
 * there with a handler that serves only the update file, /apkversion/blast.apk. The https listener
 * uses a self-signed certificate for downloads.example made at start with the JDK's keytool, and
 * the JVM is told to trust it (javax.net.ssl.trustStore), the store the app's HttpClient reads by
 * default. Ports below 1024 need root: where a listener can't be opened it is left out with a
 * message, and the app's download then fails as it would without a network.
 */
package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class DownloadHost {

    static final String NAME = "downloads.example";
    private static final String PASS = "download";

    private DownloadHost() {
    }

    static void start(HttpHandler handler) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", handler);
            http.start();
        } catch (Exception e) {
            System.err.println("DownloadHost: no http listener for " + NAME + ": " + e);
        }
        try {
            File ks = File.createTempFile("downloads", ".p12");
            ks.delete();
            ks.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", NAME, "-keyalg", "RSA", "-dname", "CN=" + NAME, "-ext", "SAN=dns:" + NAME,
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", PASS)
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASS.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Builds the JDK's TLS tables now: they fail to build once a test host has put its own
            // security provider (Robolectric's Conscrypt) first.
            tls.createSSLEngine();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", handler);
            https.start();
            System.setProperty("javax.net.ssl.trustStore", ks.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            System.err.println("DownloadHost: no https listener for " + NAME + ": " + e);
        }
    }
}
