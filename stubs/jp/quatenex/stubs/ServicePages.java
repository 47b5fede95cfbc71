/*
 * Local replacement of the cafe web service (SERVICE_URL, served under /service): the page of a cafe
 * (/service/<cafe url>) and of a post (/service/<cafe url>/<post id>) as plain HTML made from the
 * store, which links in the app open and the link scraper reads.
 */
package jp.quatenex.stubs;

import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class ServicePages {

    private final CafeStore store;

    public ServicePages(CafeStore store) {
        this.store = store;
    }

    static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    void register(HttpServer http, final String prefix) {
        http.createContext(prefix, StubServer.safe(he -> {
            Exchange ex = new Exchange(he, prefix);
            String[] seg = ex.path.replaceAll("^/+|/+$", "").split("/");
            Map<String, Object> cafe = seg.length == 0 || seg[0].isEmpty() ? null : store.cafeByUrl(Exchange.decode(seg[0]));
            if (cafe == null) {
                ex.sendText(404, "text/html; charset=UTF-8", "<html><head><title>Not found</title></head><body>No such cafe.</body></html>");
                return;
            }
            boolean open = !"PRIVATE".equals(cafe.get("publicType"));
            StringBuilder sb = new StringBuilder("<html><head>");
            if (seg.length > 1 && seg[1].matches("\\d+")) {
                Map<String, Object> p = store.post(Long.parseLong(seg[1]));
                if (p == null || store.cafeOfPost(p) != Json.num(cafe, "id")) {
                    ex.sendText(404, "text/html; charset=UTF-8", "<html><head><title>Not found</title></head><body>No such post.</body></html>");
                    return;
                }
                String title = Json.str(p, "title") == null || Json.str(p, "title").isEmpty() ? Json.str(cafe, "name") : Json.str(p, "title");
                sb.append("<title>").append(esc(title)).append("</title>");
                List<Object> medias = Json.arr(p.get("medias"));
                if (!medias.isEmpty()) {
                    sb.append("<meta property=\"og:image\" content=\"").append(esc(Views.imageUrl(Json.str(Json.obj(medias.get(0)), "oid")))).append("\">");
                }
                sb.append("</head><body><h1>").append(esc(title)).append("</h1><p>")
                        .append(open ? esc(p.get("text")) : "This cafe is private.").append("</p></body></html>");
            } else {
                sb.append("<title>").append(esc(cafe.get("name"))).append("</title>")
                        .append("<meta property=\"og:image\" content=\"").append(esc(Views.imageUrl(Json.str(cafe, "oid")))).append("\">")
                        .append("</head><body><h1>").append(esc(cafe.get("name"))).append("</h1><p>")
                        .append(esc(cafe.get("description"))).append("</p><ul>");
                if (open) {
                    long id = Json.num(cafe, "id");
                    for (Map<String, Object> p : store.select("posts", x -> store.cafeOfPost(x) == id && !"DELETED".equals(x.get("status")))) {
                        sb.append("<li><a href=\"").append(StubServer.BASE).append("/service/").append(esc(cafe.get("url"))).append('/')
                                .append(Json.num(p, "id")).append("\">").append(esc(p.get("text"))).append("</a></li>");
                    }
                }
                sb.append("</ul></body></html>");
            }
            ex.sendText(200, "text/html; charset=UTF-8", sb.toString());
        }));
    }
}
