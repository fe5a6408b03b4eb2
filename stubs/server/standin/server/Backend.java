/*
 * Stand-in for the game's backend services: one small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 at a free port, answering by host and path from memory.
 * start() points the app's HTTP at it with the http.proxyHost / http.proxyPort settings, so the
 * SDK keeps its http://<name>.publisher.example hosts.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Backend {
    /** One request as the stand-in received it. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** Files of a multipart body by file name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;

        Request(String host, String path) {
            this.host = host;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: status, body and extra headers. */
    public static final class Reply {
        final int status;
        final String body;
        final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Answers the requests of one host and path. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static final List<Request> received = new ArrayList<>();
    private static HttpServer server;

    /** The game's secret key, which signs the social circle's requests. */
    public static String secretKey = standin.engine.Engine.setting("secretKey");

    /** Primary app configs by name, as the config service serves them. */
    public static final Map<String, JSONObject> appConfigs = new HashMap<>();

    static {
        reset();
        Accounts.register();
        Services.register();
        Circle.register();
        on("config", "/appconf/get", new Endpoint() {
            public Reply handle(Request request) throws Exception {
                JSONObject config = appConfigs.get(request.param("name"));
                if (config == null) {
                    return new Reply(404, "");
                }
                return json(new JSONObject().put("config", config).put("timestamp", now()));
            }
        });
    }

    private Backend() {
    }

    /** Registers the endpoint for http://<host>.publisher.example<path>; gives the one it replaces. */
    public static synchronized Endpoint on(String host, String path, Endpoint endpoint) {
        return endpoints.put(host + ".publisher.example" + path, endpoint);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static Reply json(JSONObject body) {
        return new Reply(200, body.toString());
    }

    /** Forgets all state: the default configs come back. */
    public static synchronized void reset() {
        received.clear();
        Accounts.reset();
        Services.reset();
        Circle.reset();
        appConfigs.clear();
        try {
            appConfigs.put("server_config", new JSONObject().put("app_rating_status", "1").put("inform_type", 1)
                    .put("china_mainland", false).put("servers", new org.json.JSONArray().put("s1.publisher.example:5001")));
            appConfigs.put("server_config_test", new JSONObject().put("app_rating_status", "2").put("inform_type", 1)
                    .put("china_mainland", false).put("servers", new org.json.JSONArray().put("test.publisher.example:5001")));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server (once) and points the JVM's HTTP at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops the server; the app's requests then fail as they would with the backend down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received for a path, oldest first. */
    public static synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? exchange.getRequestURI().getHost() : host.replaceFirst(":\\d+$", "");
        Request request = new Request(host, exchange.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Services.parseMultipart(request, type);
        }
        Endpoint endpoint;
        synchronized (Backend.class) {
            received.add(request);
            endpoint = endpoints.get(host + request.path);
        }
        Reply reply;
        try {
            reply = endpoint == null ? new Reply(404, "") : endpoint.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
