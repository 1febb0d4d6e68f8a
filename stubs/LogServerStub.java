/*
 * Stand-in for the central log server, which is not part of this project. It runs with the JDK
 * alone: java stubs/LogServerStub.java [port] (default 8090). It serves the three insert paths
 * that the module reports to. A POST whose body is a JSON object with a non-empty "id" and
 * "software" is printed on one line and answered {"code":"200","msg":"ok","data":true}; any other
 * body is answered with data false and code "400", and is not kept.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class LogServerStub {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"[^\"]+\"");
    private static final Pattern SOFTWARE = Pattern.compile("\"software\"\\s*:\\s*\"[^\"]+\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (String path : new String[]{"/OperationLog/insert", "/SoftwareLog/insert", "/BusinessDataLog/insert"}) {
            server.createContext(path, exchange -> handle(path, exchange));
        }
        server.start();
        System.out.println("log server stand-in on port " + port);
    }

    private static void handle(String path, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        boolean valid = body.startsWith("{") && body.endsWith("}")
                && ID.matcher(body).find() && SOFTWARE.matcher(body).find();
        String answer;
        if (valid) {
            System.out.println(path + " " + body.replace('\n', ' ').replace('\r', ' '));
            answer = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":true}";
        } else {
            answer = "{\"code\":\"400\",\"msg\":\"invalid log\",\"data\":false}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
