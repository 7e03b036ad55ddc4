// Stand-in for the app's server, which is not part of this code: accepts POST /report with a
// form-encoded code, pin and reason, prints each report, answers 200, or 400 when the code or
// reason is missing. Start: java stubs/ReportServer.java [port] (8080 by default, as the app's server_url).

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ReportServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            boolean valid = "POST".equals(exchange.getRequestMethod())
                    && !form.getOrDefault("code", "").isEmpty() && !form.getOrDefault("reason", "").isEmpty();
            if (valid) {
                System.out.println("Report: code=" + form.get("code") + " pin=" + form.get("pin") + " reason=" + form.get("reason"));
            }
            exchange.sendResponseHeaders(valid ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Report server on http://localhost:" + port + "/");
    }
}
