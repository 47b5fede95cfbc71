/*
 * Local replacement of the cafe API server (BASE_URL / BASE_SECURE_URL of the app's settings, served
 * under /api): answers the paths that the app's jp.quatenex.cafe.android.api classes call, with the
 * {"result": ...} or {"errorCode":..,"errorMessage":..} envelope that their parsers read. Every answer
 * is computed from the in-memory CafeStore: what the app posts is kept, lists and searches are
 * computed, paging follows cursor/fetchSize/directionType, unknown ids answer the not-found error.
 */
package jp.quatenex.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class CafeApiServer {

    final CafeStore store;
    final Views v;
    final Router r = new Router();

    public CafeApiServer(CafeStore store) {
        this.store = store;
        this.v = new Views(store);
        routes();
    }

    void register(HttpServer http, final String prefix) {
        http.createContext(prefix, StubServer.safe(new HttpHandler() {
            @Override
            public void handle(HttpExchange he) throws IOException {
                Exchange ex = new Exchange(he, prefix);
                if (CommonServices.blocks(store, CommonServices.CAFE_API_HOST)) {
                    // a filtering proxy between the phone and the server answers in the server's place
                    CommonServices.sendBlockPage(ex, CommonServices.CAFE_API_HOST);
                    return;
                }
                Object result;
                try {
                    Router.Handler h = r.find(ex);
                    if (h == null) {
                        ex.sendJson(404, error(ApiFailure.NOT_FOUND, "no such API: " + ex.method + " " + ex.path));
                        return;
                    }
                    result = h.handle(ex);
                } catch (ApiFailure f) {
                    ex.sendJson(200, error(f.code, f.getMessage()));
                    return;
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
                String body = Json.write(Json.map("result", result));
                if ("GET".equals(ex.method)) {
                    // conditional GET: the same answer as last time is "not modified"
                    String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
                    he.getResponseHeaders().set("ETag", etag);
                    if (etag.equals(ex.header("If-None-Match"))) {
                        he.sendResponseHeaders(304, -1);
                        he.close();
                        return;
                    }
                }
                ex.send(200, "application/json; charset=UTF-8", body.getBytes(Exchange.UTF8));
            }
        }));
    }

    static Map<String, Object> error(int code, String message) {
        return Json.map("errorCode", code, "errorMessage", message == null ? "" : message);
    }

    // ---- who is asking ----

    /** The signed-in user of the request: the sign-in stand-in's session cookie, else the data file's account. */
    String viewer(Exchange ex) {
        Map<String, Object> session = SignInServices.sessionOf(store, ex);
        if (session != null) {
            return Json.str(session, "userHash");
        }
        return store.me;
    }

    Map<String, Object> cafeOr404(long id) {
        Map<String, Object> c = store.cafe(id);
        if (c == null && store.byId("cafes", id) != null) {
            // a deleted cafe answers with the app's ErrorCode.CAFE_DELETED
            throw new ApiFailure(ApiFailure.CAFE_DELETED, "cafe " + id + " was deleted");
        }
        if (c == null) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no cafe " + id);
        }
        return c;
    }

    Map<String, Object> postOr404(long id) {
        Map<String, Object> p = store.post(id);
        if (p == null) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no post " + id);
        }
        return p;
    }

    Map<String, Object> boardOr404(long id) {
        Map<String, Object> b = store.board(id);
        if (b == null || "DELETED".equals(b.get("status"))) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no board " + id);
        }
        return b;
    }

    Map<String, Object> commentOr404(long id) {
        Map<String, Object> c = store.byId("comments", id);
        if (c == null || "DELETED".equals(c.get("status"))) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no comment " + id);
        }
        return c;
    }

    String role(long cafeId, String user) {
        Map<String, Object> m = store.member(cafeId, user);
        return m == null ? "NONE" : Json.str(m, "role");
    }

    boolean isManager(long cafeId, String user) {
        String role = role(cafeId, user);
        return "OWNER".equals(role) || "ADMINISTRATOR".equals(role);
    }

    void requireManager(long cafeId, String user) {
        if (!isManager(cafeId, user)) {
            throw new ApiFailure(ApiFailure.NO_PRIVILEGES, "only the cafe's managers may do this");
        }
    }

    /** A manager (not the owner) who holds the given right (managerTypes). */
    boolean holdsRight(long cafeId, String user, String right) {
        return "ADMINISTRATOR".equals(role(cafeId, user)) && Json.arr(store.member(cafeId, user).get("managerTypes")).contains(right);
    }

    /** Boards are made, edited and deleted by the owner and by the managers who hold the Boards right (CONTENT). */
    void requireBoardRight(long cafeId, String user, int code) {
        if (!"OWNER".equals(role(cafeId, user)) && !holdsRight(cafeId, user, "CONTENT")) {
            throw new ApiFailure(code, "only the owner and the managers with the Boards right may change boards");
        }
    }

    /** A private cafe shows its contents to members only. */
    void requireReadable(Map<String, Object> cafe, String user) {
        if ("PRIVATE".equals(cafe.get("publicType")) && store.member(Json.num(cafe, "id"), user) == null) {
            throw new ApiFailure(ApiFailure.ACCESS_DENIED, "cafe " + cafe.get("id") + " is private");
        }
    }

    boolean blocked(long cafeId, String user) {
        return store.first("cafeBlacklist", x -> Json.num(x, "cafeId") == cafeId && user.equals(x.get("userHash"))) != null;
    }

    /** A user on the cafe's blocked list joins, writes and comments no more. */
    void requireNotBlocked(long cafeId, String user) {
        if (blocked(cafeId, user)) {
            throw new ApiFailure(ApiFailure.BLOCKED_MEMBER, user + " is blocked in cafe " + cafeId);
        }
    }

    // ---- paging ----

    /**
     * One page of rows in their given order: cursor is the id of the row that the previous page
     * ended with (0 = from the start), directionType N goes on past it, P goes back before it;
     * includeCursor=1 keeps the cursor row. nextCursor is 0 when nothing is left.
     */
    <T> Map<String, Object> page(Exchange ex, List<Map<String, Object>> rows, int defaultSize, String cursorParam,
            Function<Map<String, Object>, Object> render) {
        long cursor = ex.paramLong(cursorParam, 0);
        long size = ex.paramLong("fetchSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        boolean back = "P".equals(ex.param("directionType"));
        boolean include = "1".equals(ex.param("includeCursor")) || "true".equals(ex.param("includeCursor"));
        int at = -1;
        if (cursor != 0) {
            for (int i = 0; i < rows.size(); i++) {
                if (Json.num(rows.get(i), "id") == cursor || ("timestampCursor".equals(cursorParam)
                        && Json.num(rows.get(i), "created") == cursor)) {
                    at = i;
                    break;
                }
            }
        }
        int from;
        int to;
        if (back && at >= 0) {
            to = include ? at + 1 : at;
            from = (int) Math.max(0, to - size);
        } else {
            from = at < 0 ? 0 : (include ? at : at + 1);
            to = (int) Math.min(rows.size(), from + size);
        }
        List<Object> items = new ArrayList<Object>();
        for (int i = from; i < to; i++) {
            items.add(render.apply(rows.get(i)));
        }
        boolean timestamp = "timestampCursor".equals(cursorParam);
        String key = timestamp ? "created" : "id";
        long next = (back ? from > 0 : to < rows.size()) && to > from ? Json.num(rows.get(back ? from : to - 1), key) : 0;
        long prev = to > from ? Json.num(rows.get(back ? to - 1 : from), key) : 0;
        return Json.map("items", items, "nextCursor", next, "previousCursor", prev, "totalCount", rows.size(),
                "nextNewItemCursor", prev);
    }

    static boolean contains(Object field, String q) {
        return field != null && q != null && field.toString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    int intParam(Exchange ex, String name, int dflt) {
        return (int) Math.min(Integer.MAX_VALUE, ex.paramLong(name, dflt));
    }

    Map<String, Object> postView(Exchange ex, Map<String, Object> p) {
        return v.post(p, viewer(ex), intParam(ex, "commentCount", 2), intParam(ex, "replyCount", 2),
                intParam(ex, "likeCount", 7));
    }

    /** A post that its writer or a manager deleted. */
    static boolean deleted(Map<String, Object> post) {
        return "DELETED".equals(post.get("status")) || "DELETED_BY_CAFE_ADMINISTRATOR".equals(post.get("status"));
    }

    List<Map<String, Object>> visiblePosts(Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = store.select("posts", p -> !"DELETED".equals(p.get("status")) && where.test(p));
        CafeStore.newestFirst(rows);
        return rows;
    }

    List<Map<String, Object>> cafesOf(String user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.select("members", x -> user.equals(x.get("userHash")))) {
            Map<String, Object> c = store.cafe(Json.num(m, "cafeId"));
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    long lastPosted(long cafeId) {
        long last = 0;
        for (Map<String, Object> p : visiblePosts(p -> store.cafeOfPost(p) == cafeId)) {
            last = Math.max(last, Json.num(p, "created"));
        }
        return last;
    }

    Map<String, Object> cafeList(Exchange ex, List<Map<String, Object>> cafes, int size) {
        final String me = viewer(ex);
        return page(ex, cafes, size, "cursor", c -> v.cafe(c, me));
    }

    List<Map<String, Object>> publicCafes() {
        return store.select("cafes", c -> !"DELETED".equals(c.get("status")) && !"PRIVATE".equals(c.get("publicType")));
    }

    /**
     * The public cafes in the languages that the request asks for (languages: codes joined by ",",
     * as CafeApiClient.addCommonParams sends them): those whose primary or second languages hold one.
     */
    List<Map<String, Object>> publicCafes(Exchange ex) {
        List<Map<String, Object>> cafes = publicCafes();
        String asked = ex.param("languages");
        if (asked != null && !asked.isEmpty()) {
            List<String> codes = java.util.Arrays.asList(asked.split(","));
            cafes.removeIf(c -> !codes.contains(c.get("primaryLanguageCode") == null ? "ja" : c.get("primaryLanguageCode"))
                    && Collections.disjoint(codes, Json.arr(c.get("secondlyLanguageCodes"))));
        }
        return cafes;
    }

    void sortBy(List<Map<String, Object>> rows, Function<Map<String, Object>, Long> key) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(key.apply(b), key.apply(a));
                return c != 0 ? c : Long.compare(Json.num(b, "id"), Json.num(a, "id"));
            }
        });
    }

    long memberCount(long cafeId) {
        return store.count("members", m -> Json.num(m, "cafeId") == cafeId);
    }

    void notify(String recipient, String type, long postId, String actor) {
        if (recipient == null || recipient.equals(actor)) {
            return;
        }
        Map<String, Object> n = store.first("notifications", x -> recipient.equals(x.get("userHash"))
                && type.equals(x.get("notificationType")) && Json.num(x, "postId") == postId && !Json.bool(x, "readStatus"));
        if (n == null) {
            List<Object> actors = new ArrayList<Object>();
            actors.add(actor);
            store.insert("notifications", Json.map("userHash", recipient, "notificationType", type, "postId", postId,
                    "actors", actors));
        } else {
            List<Object> actors = Json.arr(n.get("actors"));
            actors.remove(actor);
            actors.add(0, actor);
            n.put("actors", actors);
            n.put("created", CafeStore.now());
        }
    }

    private void routes() {
        // the safe-filter check of jp.quatenex.common.android.safefilter: SUCCESS reaches the app
        // only when no filter answers in the server's place (see the filter in register())
        r.get("/safefilter/test", ex -> Json.map("testMessage", "SUCCESS"));
        new CafeRoutes(this).add(r);
        new PostRoutes(this).add(r);
        new UserRoutes(this).add(r);
    }
}
