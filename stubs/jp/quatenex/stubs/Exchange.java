/*
 * Stand-in support code: one HTTP request as the local replacement servers of stubs/ see it
 * (method, path below the server's prefix, query, JSON or form body, cookies, the signed-in user).
 */
package jp.quatenex.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class Exchange {
    static final Charset UTF8 = Charset.forName("UTF-8");

    public final HttpExchange http;
    public final String method;
    /** Path below the context prefix, e.g. "/post/12" for /api/post/12. */
    public final String path;
    public final Map<String, String> query;
    public final byte[] bodyBytes;
    private Object json;
    private boolean jsonRead;
    /** Path groups captured by the route that matched. */
    public String[] groups = new String[0];

    Exchange(HttpExchange http, String prefix) throws IOException {
        this.http = http;
        this.method = http.getRequestMethod().toUpperCase();
        String raw = http.getRequestURI().getRawPath();
        String p = raw.startsWith(prefix) ? raw.substring(prefix.length()) : raw;
        this.path = p.isEmpty() ? "/" : p;
        this.query = parseForm(http.getRequestURI().getRawQuery());
        this.bodyBytes = readAll(http.getRequestBody());
    }

    public String body() {
        return new String(bodyBytes, UTF8);
    }

    /** The body as JSON (object or array), or null when it is empty or not JSON. */
    public Object json() {
        if (!jsonRead) {
            jsonRead = true;
            try {
                json = Json.parse(body());
            } catch (IllegalArgumentException e) {
                json = null;
            }
        }
        return json;
    }

    public Map<String, Object> jsonObject() {
        return Json.obj(json());
    }

    /** Query parameters, then form parameters of a url-encoded body. */
    public String param(String name) {
        String v = query.get(name);
        if (v == null) {
            String ct = header("Content-Type");
            if (ct == null || ct.contains("x-www-form-urlencoded")) {
                v = parseForm(body()).get(name);
            }
        }
        return v;
    }

    public long paramLong(String name, long dflt) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public String group(int i) {
        return groups[i - 1];
    }

    public long groupLong(int i) {
        try {
            return Long.parseLong(groups[i - 1]);
        } catch (NumberFormatException e) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, "not a number: " + groups[i - 1]);
        }
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        java.util.List<String> all = http.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String line : all) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            http.getResponseHeaders().set("Content-Type", contentType);
        }
        if ("HEAD".equals(method)) {
            http.sendResponseHeaders(status, -1);
        } else {
            http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = http.getResponseBody();
            out.write(body);
        }
        http.close();
    }

    public void sendJson(int status, Object value) throws IOException {
        send(status, "application/json; charset=UTF-8", Json.write(value).getBytes(UTF8));
    }

    public void sendText(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(UTF8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String encode(String s) {
        try {
            return s == null ? null : java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
