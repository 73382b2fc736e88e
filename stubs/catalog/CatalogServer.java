// Stand-in for the app catalog server (the real one can't be had here): a small HTTPS server
// answering POST /www/apps.php (form field pid) with the apps of catalog.tsv, leaving out the
// asking package, and serving the icons those entries name under /icons/.
// Run: java CatalogServer.java <keystore.p12> <password> <catalog folder> [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        Path folder = Paths.get(args[2]);
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/www/apps.php", exchange -> apps(exchange, folder.resolve("catalog.tsv")));
        server.createContext("/icons/", exchange -> icon(exchange, folder.resolve("icons")));
        server.start();
        System.out.println("catalog stand-in listening on 127.0.0.1:" + port);
    }

    /** The catalog's apps as JSON, less the one whose package is the form's pid. */
    static void apps(HttpExchange exchange, Path catalog) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String pid = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("pid")) {
                pid = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        String iconBase = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder json = new StringBuilder("{\"app_list\":[");
        List<String> lines = Files.readAllLines(catalog, StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f[1].equals(pid)) {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"app_name\":").append(quote(f[0]))
                    .append(",\"package_name\":").append(quote(f[1]))
                    .append(",\"infinity_icon\":").append(quote(iconBase + f[2])).append('}');
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void icon(HttpExchange exchange, Path icons) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        Path file = icons.resolve(name).normalize();
        if (!file.startsWith(icons) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
