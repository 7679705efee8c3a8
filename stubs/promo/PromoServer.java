/*
 * Stand-in for the app maker's promotion server (the "more apps" list and the app-token call of
 * First_Start_Activity, through Splash.TokanData.CallAPI and SendAppToken). A small local HTTP server:
 *   GET /splash_27/<appID>        -> the JSON app list read from a file (stubs/promo/splash_27.json)
 *   GET /app_token/<appID>?...    -> accepts the token, answers {"status":1}
 *   GET /privacy_policy.html      -> a short terms page (Glob.privacy_link, shown by WebActivity)
 * Anything else (the app icons under /images/) answers 404, so the grid shows its placeholder.
 * Run: java -cp <classes> promo.PromoServer [port, default 8027] [json file]
 * and start the app with -Dpromo.url=http://127.0.0.1:<port>/ (the default of Glob.base_url uses 8027).
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromoServer {

    // paths asked so far, in order
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public PromoServer(int port, final File appList) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            int code = 200;
            byte[] body;
            if (path.startsWith("/splash_27/")) {
                body = Files.readAllBytes(appList.toPath());
            } else if (path.startsWith("/app_token/")) {
                body = "{\"status\":1}".getBytes("UTF-8");
            } else if (path.equals("/privacy_policy.html")) {
                body = "<html><body><h3>Terms and conditions</h3><p>Stand-in terms page.</p></body></html>".getBytes("UTF-8");
            } else {
                code = 404;
                body = "not found".getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8027;
        File appList = new File(args.length > 1 ? args[1] : "stubs/promo/splash_27.json");
        System.out.println("promotion server stand-in at " + new PromoServer(port, appList).url());
    }
}
