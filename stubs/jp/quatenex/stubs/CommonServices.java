/*
 * Local replacement of the servers of jp.quatenex.common.android, serving what the store holds (the
 * data file's notices, helps, popupNotices, versionInfo, safeFilter):
 *   notice board (BBSNOTICE_URL = .../bbsnotice):
 *     GET /bbsnotice/board/<app>/<lang>?page=&pageSize=   XML list of documents, newest first
 *     GET /bbsnotice/count/<app>/<lang>/<lastUpdateTime>/  <info>n</info>: notices newer than the time
 *     GET /bbsnotice/document/<app>/<lang>/<documentId>/   XML of one document with its contents
 *   help board (BBSHELP_URL = .../help/viewHelpPage.do): GET ?serviceId=&platform=&lang= -> HTML page
 *   popup notices (APPNOTICE_URL = .../appnotice): GET|POST /appnotice/notice/list.nhn -> XML notices
 *   version info (VERSIONINFO_URL = .../appnotice/njapp/get.nhn): GET ?appId=&lng= -> XML njapp
 *   safe filter (SAFEFILTER_URL = .../safefilter): GET /safefilter/<host>/<path> stands for the
 *     filtering network: hosts in safeFilter.blockedHosts answer 403 with a block page, api.* hosts
 *     answer {"result":{"testMessage":"SUCCESS"}}, other hosts a small HTML page. With the cafe API's
 *     host (api.community.example) in blockedHosts, the filter also stands before /api: every request
 *     there gets the block page instead of the API's answer (CafeApiServer).
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class CommonServices {

    private final CafeStore store;

    public CommonServices(CafeStore store) {
        this.store = store;
    }

    static String esc(Object o) {
        return ServicePages.esc(o);
    }

    private List<Map<String, Object>> notices() {
        List<Map<String, Object>> rows = store.select("notices", null);
        CafeStore.newestFirst(rows);
        return rows;
    }

    private static String document(Map<String, Object> n, boolean full) {
        String body = Json.str(n, "body") == null ? "" : Json.str(n, "body");
        long t = Json.num(n, "created");
        return "<document><documentId>" + Json.num(n, "id") + "</documentId><seq>" + Json.num(n, "id") + "</seq>"
                + "<originalDocumentId>" + Json.num(n, "id") + "</originalDocumentId><userNick>cafe</userNick>"
                + "<title>" + esc(n.get("title")) + "</title><contentsSnippet>" + esc(body.length() > 40 ? body.substring(0, 40) : body)
                + "</contentsSnippet>" + (full ? "<contents>" + esc(body) + "</contents>" : "")
                + "<createTime>" + t + "</createTime><modifyTime>" + Json.num(n, n.containsKey("modified") ? "modified" : "created")
                + "</modifyTime></document>";
    }

    void register(HttpServer http) {
        final String xml = "application/xml; charset=UTF-8";
        http.createContext("/bbsnotice", StubServer.safe(he -> {
            Exchange ex = new Exchange(he, "/bbsnotice");
            String[] seg = ex.path.replaceAll("^/+|/+$", "").split("/");
            if (seg.length >= 3 && "board".equals(seg[0])) {
                List<Map<String, Object>> rows = notices();
                // pages count from 0
                int page = (int) Math.max(0, ex.paramLong("page", 0));
                int size = (int) Math.max(1, ex.paramLong("pageSize", 15));
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><total>")
                        .append(rows.size()).append("</total><page>").append(page).append("</page><pageSize>").append(size)
                        .append("</pageSize><documents>");
                for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
                    sb.append(document(rows.get(i), false));
                }
                ex.sendText(200, xml, sb.append("</documents></response>").toString());
            } else if (seg.length >= 4 && "count".equals(seg[0])) {
                long since = seg[3].matches("\\d+") ? Long.parseLong(seg[3]) : 0;
                int n = store.count("notices", r -> Json.num(r, "created") > since);
                ex.sendText(200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><info>" + n + "</info></response>");
            } else if (seg.length >= 4 && "document".equals(seg[0]) && seg[3].matches("\\d+")) {
                Map<String, Object> n = store.byId("notices", Long.parseLong(seg[3]));
                if (n == null) {
                    ex.sendText(404, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><msg>no such document</msg></response>");
                    return;
                }
                ex.sendText(200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><documents>" + document(n, true)
                        + "</documents></response>");
            } else {
                ex.sendText(404, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><msg>no such path</msg></response>");
            }
        }));
        http.createContext("/help", StubServer.safe(he -> {
            Exchange ex = new Exchange(he, "/help");
            StringBuilder sb = new StringBuilder("<html><head><title>Help</title></head><body><h1>Help (")
                    .append(esc(ex.param("serviceId"))).append(", ").append(esc(ex.param("lang"))).append(")</h1>");
            for (Map<String, Object> h : store.select("helps", null)) {
                sb.append("<h2>").append(esc(h.get("title"))).append("</h2><p>").append(esc(h.get("body"))).append("</p>");
            }
            ex.sendText(200, "text/html; charset=UTF-8", sb.append("</body></html>").toString());
        }));
        http.createContext("/appnotice", StubServer.safe(he -> {
            Exchange ex = new Exchange(he, "/appnotice");
            if (ex.path.startsWith("/notice/list")) {
                // a <msg> outside the notices is the client's sign of a server error: none on success
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><notices>");
                String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
                for (Map<String, Object> n : store.select("popupNotices", null)) {
                    boolean on = now.compareTo(Json.str(n, "open")) >= 0 && now.compareTo(Json.str(n, "close")) <= 0;
                    sb.append("<notice><seq>").append(Json.num(n, "id")).append("</seq><type>").append(esc(n.get("type")))
                            .append("</type><title>").append(esc(n.get("title"))).append("</title><content>").append(esc(n.get("content")))
                            .append("</content><linkURL>").append(esc(n.get("link"))).append("</linkURL><status>").append(on ? "ON" : "OFF")
                            .append("</status><open>").append(esc(n.get("open"))).append("</open><close>").append(esc(n.get("close")))
                            .append("</close><displayInterval>").append(esc(n.get("displayInterval"))).append("</displayInterval>")
                            .append("<updateVersion>").append(esc(n.get("updateVersion"))).append("</updateVersion>")
                            .append("<targetVersion>").append(esc(n.get("targetVersion"))).append("</targetVersion>")
                            .append("<osVersion>").append(esc(n.get("osVersion"))).append("</osVersion>")
                            .append("<forceUpdate>").append(n.get("forceUpdate") == null ? "N" : esc(n.get("forceUpdate")))
                            .append("</forceUpdate></notice>");
                }
                ex.sendText(200, xml, sb.append("</notices></result>").toString());
            } else if (ex.path.startsWith("/njapp/get")) {
                Map<String, Object> v = Json.obj(store.value("versionInfo"));
                String app = ex.param("appId");
                if (app != null && !app.isEmpty() && !app.equals(v.get("appId"))) {
                    ex.sendText(200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><msg>unknown app " + esc(app) + "</msg></result>");
                    return;
                }
                ex.sendText(200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><njapp><appid>" + esc(v.get("appId"))
                        + "</appid><version>" + esc(v.get("version")) + "</version><versionCode>" + Json.num(v, "versionCode")
                        + "</versionCode><marketlink>" + esc(v.get("marketLink")) + "</marketlink></njapp></result>");
            } else {
                ex.sendText(404, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><msg>no such path</msg></result>");
            }
        }));
        http.createContext("/safefilter", StubServer.safe(he -> {
            Exchange ex = new Exchange(he, "/safefilter");
            String rest = ex.path.replaceAll("^/+", "");
            String host = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
            if (blocks(store, host)) {
                sendBlockPage(ex, host);
            } else if (host.startsWith("api.")) {
                ex.sendJson(200, Json.map("result", Json.map("testMessage", "SUCCESS")));
            } else {
                ex.sendText(200, "text/html; charset=UTF-8", "<html><head><title>" + esc(host) + "</title></head><body>"
                        + esc(host) + " answers through the safe filter.</body></html>");
            }
        }));
    }

    /** The cafe API's host as the filtering network knows it (the network test's CAFE2 target). */
    static final String CAFE_API_HOST = "api.community.example";

    static boolean blocks(CafeStore store, String host) {
        return new ArrayList<Object>(Json.arr(Json.obj(store.value("safeFilter")).get("blockedHosts"))).contains(host);
    }

    /** What the filter answers in place of a blocked host's answer. */
    static void sendBlockPage(Exchange ex, String host) throws java.io.IOException {
        ex.sendText(403, "text/html; charset=UTF-8", "<html><head><title>Blocked</title></head><body>"
                + esc(host) + " is blocked by the safe filter.</body></html>");
    }
}
