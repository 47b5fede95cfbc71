/*
 * Local replacement of the link-scrap server (SCRAP_URL, served under /scrap):
 * GET /scrap/api/v1/pageinfo/get.json?url=<page> -> {"code":0,"message":"","result":{title, summary,
 * image, url, redirected, domain, id}} read from the page itself. Only pages on this machine
 * (127.0.0.1 / localhost) are fetched; any other address answers code 404 "not reachable", and the app
 * then shows the bare link.
 */
package jp.quatenex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public final class ScrapServer {

    void register(HttpServer http, final String prefix) {
        http.createContext(prefix, StubServer.safe(he -> {
            Exchange ex = new Exchange(he, prefix);
            if (!ex.path.startsWith("/api/v1/pageinfo/get.json")) {
                ex.sendJson(404, Json.map("code", 404, "message", "no such path"));
                return;
            }
            String target = ex.param("url");
            ex.sendJson(200, scrap(target));
        }));
    }

    static Object scrap(String target) {
        URL url;
        try {
            url = new URL(target);
        } catch (Exception e) {
            return Json.map("code", 400, "message", "not a URL: " + target, "result", Json.map());
        }
        String host = url.getHost();
        if (!("127.0.0.1".equals(host) || "localhost".equals(host))) {
            return Json.map("code", 404, "message", "not reachable from this machine: " + host, "result", Json.map());
        }
        try {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            int status = c.getResponseCode();
            if (status != 200) {
                return Json.map("code", status, "message", "page answered " + status, "result", Json.map());
            }
            String html;
            try (InputStream in = c.getInputStream()) {
                html = new String(Exchange.readAll(in), Exchange.UTF8);
            }
            String title = find(html, "<title>(.*?)</title>");
            String summary = find(html, "<p>(.*?)</p>");
            String image = find(html, "<meta property=\"og:image\" content=\"([^\"]*)\"");
            return Json.map("code", 0, "message", "", "result", Json.map("id", (long) Math.abs(target.hashCode()),
                    "title", title, "summary", summary, "image", image, "url", target,
                    "redirected", c.getURL().toString(), "domain", host));
        } catch (IOException e) {
            return Json.map("code", 503, "message", e.toString(), "result", Json.map());
        }
    }

    private static String find(String html, String re) {
        Matcher m = Pattern.compile(re, Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").trim() : "";
    }
}
