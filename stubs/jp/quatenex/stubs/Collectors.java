/*
 * Local replacement of the crash-report collector (jp.quatenex.android.crashreport, served under
 * /crash, e.g. POST /crash/creport) and the tracking collectors (jp.quatenex.android.nstat, served
 * under /nstat, e.g. POST /nstat/cc and GET /nstat/m?u=...). They keep every request they receive;
 * a run reads them back in-process with StubServer.get().collectors().received("crash"|"nstat"), or
 * over HTTP with GET /crash/_received and GET /nstat/_received (JSON list).
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class Collectors {

    private final Map<String, List<Map<String, Object>>> received = new java.util.concurrent.ConcurrentHashMap<String, List<Map<String, Object>>>();

    /** What one collector has received, oldest first: method, path, query and form/JSON fields, body. */
    public List<Map<String, Object>> received(String collector) {
        List<Map<String, Object>> l = received.get(collector);
        if (l == null) {
            return Collections.emptyList();
        }
        synchronized (l) {
            return new ArrayList<Map<String, Object>>(l);
        }
    }

    public Collectors() {
        for (String name : new String[] {"crash", "nstat"}) {
            received.put(name, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
        }
    }

    void register(HttpServer http) {
        for (final String name : new String[] {"crash", "nstat"}) {
            final List<Map<String, Object>> list = received.get(name);
            final String prefix = "/" + name;
            http.createContext(prefix, StubServer.safe(he -> {
                Exchange ex = new Exchange(he, prefix);
                if ("/_received".equals(ex.path) && "GET".equals(ex.method)) {
                    ex.sendJson(200, received(name));
                    return;
                }
                Map<String, Object> fields = Json.map();
                fields.putAll(ex.query);
                String ct = ex.header("Content-Type");
                if (ct == null || ct.contains("x-www-form-urlencoded")) {
                    fields.putAll(Exchange.parseForm(ex.body()));
                } else if (ct.contains("json")) {
                    fields.putAll(ex.jsonObject());
                }
                Map<String, Object> entry = Json.map("method", ex.method, "path", ex.path, "fields", fields,
                        "body", ex.body(), "userAgent", ex.header("User-Agent"), "received", CafeStore.now());
                list.add(entry);
                if ("/m".equals(ex.path) && ex.cookie("NNB") == null) {
                    // the tracking id cookie, handed out on the first call
                    he.getResponseHeaders().add("Set-Cookie", "NNB=" + Long.toHexString(Double.doubleToLongBits(Math.random()))
                            + "; Path=/");
                }
                if ("/cc".equals(ex.path) || ex.path.startsWith("/creport")) {
                    ex.sendText(200, "text/plain", "OK");
                } else {
                    // a tracking pixel
                    ex.send(200, "image/gif", new byte[] {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
                        33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59});
                }
            }));
        }
    }
}
