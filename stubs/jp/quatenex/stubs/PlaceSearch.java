/*
 * Local replacement of the place search that the post's map calls (a local search service of the
 * Google AJAX Local Search kind; LOCAL_SEARCH_URL, served under /places):
 * GET /places/search/local?q=<words>&sll=<lat>,<lng>[&rsz=large] -> the places of the data file's
 * "places" table whose name or address holds every word asked, nearest to sll first (8 at most for
 * rsz=large, else 4), with the area that holds them (none found: the area asked, sspn around sll).
 * The keys are the ones that the app's reader (LocalDBResponseModelParser) takes each field from: the place's name under "GsearchResultClass",
 * its address under "titleNoFormatting", its point under "lat"/"lng"; the area's centre and span
 * under viewport "center" and "span" (with its corners "sw" and "ne").
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class PlaceSearch {

    private final CafeStore store;

    PlaceSearch(CafeStore store) {
        this.store = store;
    }

    void register(HttpServer http, final String prefix) {
        http.createContext(prefix, StubServer.safe(he -> {
            Exchange ex = new Exchange(he, prefix);
            if (!"/search/local".equals(ex.path)) {
                ex.sendJson(404, Json.map("responseData", null, "responseDetails", "no such path", "responseStatus", 404));
                return;
            }
            String q = ex.param("q") == null ? "" : ex.param("q").trim();
            if (q.isEmpty()) {
                ex.sendJson(200, Json.map("responseData", null, "responseDetails", "invalid query", "responseStatus", 400));
                return;
            }
            ex.sendJson(200, search(q, ex.param("sll"), ex.param("sspn"), "large".equals(ex.param("rsz")) ? 8 : 4));
        }));
    }

    Map<String, Object> search(String q, String sll, String sspn, int max) {
        final double[] near = point(sll);
        String[] words = q.toLowerCase(Locale.ROOT).split("\\s+");
        List<Map<String, Object>> found = store.select("places", p -> {
            String text = (Json.str(p, "name") + " " + Json.str(p, "address")).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (!text.contains(w)) {
                    return false;
                }
            }
            return true;
        });
        found.sort(Comparator.comparingDouble(p -> Math.hypot(lat(p) - near[0], lng(p) - near[1])));
        if (found.size() > max) {
            found = found.subList(0, max);
        }
        List<Object> results = new ArrayList<Object>();
        // no place found: the area asked
        double[] span = point(sspn);
        double s = near[0] - span[0] / 2, w = near[1] - span[1] / 2, n = near[0] + span[0] / 2, e = near[1] + span[1] / 2;
        if (!found.isEmpty()) {
            s = 90;
            w = 180;
            n = -90;
            e = -180;
        }
        for (Map<String, Object> p : found) {
            results.add(Json.map("GsearchResultClass", p.get("name"), "titleNoFormatting", p.get("address"),
                    "lat", lat(p), "lng", lng(p)));
            s = Math.min(s, lat(p));
            n = Math.max(n, lat(p));
            w = Math.min(w, lng(p));
            e = Math.max(e, lng(p));
        }
        Map<String, Object> data = Json.map("results", results,
                "cursor", Json.map("estimatedResultCount", results.size(), "currentPageIndex", 0),
                "viewport", Json.map("center", Json.map("lat", (s + n) / 2, "lng", (w + e) / 2),
                        "span", Json.map("lat", n - s, "lng", e - w),
                        "sw", Json.map("lat", s, "lng", w), "ne", Json.map("lat", n, "lng", e)));
        return Json.map("responseData", data, "responseDetails", null, "responseStatus", 200);
    }

    private static double[] point(String latLng) {
        try {
            String[] parts = latLng.split(",");
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return new double[] {0, 0};
        }
    }

    private static double lat(Map<String, Object> p) {
        return ((Number) p.get("lat")).doubleValue();
    }

    private static double lng(Map<String, Object> p) {
        return ((Number) p.get("lng")).doubleValue();
    }
}
