/*
 * In-memory store of the local replacement servers in stubs/ (replaces the cafe service's database):
 * tables of rows (JSON-like maps) loaded from the made-up data file data/cafe-data.json, changed by
 * what the app sends. Every answer of the replacement servers is computed from it.
 */
package jp.quatenex.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public final class CafeStore {

    /** Where the data file stands: on the class path, else below the working directory. */
    public static final String DATA_RESOURCE = "/jp/quatenex/stubs/data/cafe-data.json";
    public static final String DATA_FILE = "stubs/jp/quatenex/stubs/data/cafe-data.json";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private Map<String, Object> data;
    private final AtomicLong ids = new AtomicLong(10000);
    private static final AtomicLong lastNow = new AtomicLong();
    /** The account that the sign-in stand-ins hand out, and whom requests without a session act as. */
    public final String me;

    CafeStore(Map<String, Object> data) {
        String m = Json.str(data, "me");
        this.me = m == null ? "u-me" : m;
        fill(data);
    }

    private synchronized void fill(Map<String, Object> data) {
        this.data = data;
        tables.clear();
        long max = 0;
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object o : Json.arr(e.getValue())) {
                    if (o instanceof Map) {
                        Map<String, Object> row = Json.obj(o);
                        rows.add(row);
                        max = Math.max(max, Json.num(row, "id"));
                    }
                }
                if (!rows.isEmpty() || Json.arr(e.getValue()).isEmpty()) {
                    tables.put(e.getKey(), rows);
                }
            }
        }
        // ids only grow, also across a reset
        ids.set(Math.max(ids.get(), Math.max(max, 10000)));
        for (Map<String, Object> member : table("members")) {
            if (!member.containsKey("id")) {
                member.put("id", nextId());
            }
        }
    }

    /**
     * Puts every table back as the data file has it (what the app sent is dropped), so that a test
     * that writes leaves the store as the next test expects it.
     */
    public void reset() {
        fill(load().data);
    }

    public static CafeStore load() {
        String text = null;
        try {
            String prop = System.getProperty("stubs.data");
            InputStream in = prop != null ? new FileInputStream(prop) : StubServer.resource(DATA_RESOURCE);
            if (in == null) {
                File f = new File(DATA_FILE);
                if (!f.exists()) {
                    f = new File(new File(System.getProperty("user.dir")).getParentFile(), "main/" + DATA_FILE);
                }
                in = new FileInputStream(f);
            }
            try {
                text = new String(Exchange.readAll(in), Exchange.UTF8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stub data file " + DATA_FILE, e);
        }
        return new CafeStore(Json.obj(Json.parse(text)));
    }

    /** A value of the data file that is not a table (e.g. versionInfo, snsFriends). */
    public Object value(String key) {
        return data.get(key);
    }

    private final Map<String, Object> services = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    /** Keeps a server part (e.g. "obs") for the others to reach. */
    public void put(String name, Object service) {
        services.put(name, service);
    }

    public Object service(String name) {
        return services.get(name);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The time, never the same twice: the app pages a user's notifications by their times (timestampCursor). */
    public static long now() {
        return lastNow.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
    }

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            tables.put(name, t);
        }
        return t;
    }

    public synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (where == null || where.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
        for (Map<String, Object> row : table(table)) {
            if (where.test(row)) {
                return row;
            }
        }
        return null;
    }

    public Map<String, Object> byId(String table, long id) {
        return first(table, r -> Json.num(r, "id") == id);
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id") && !"users".equals(table)) {
            row.put("id", nextId());
        }
        if (!row.containsKey("created")) {
            row.put("created", now());
        }
        table(table).add(row);
        return row;
    }

    public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
        int n = 0;
        for (java.util.Iterator<Map<String, Object>> it = table(table).iterator(); it.hasNext();) {
            if (where.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public synchronized int count(String table, Predicate<Map<String, Object>> where) {
        return select(table, where).size();
    }

    // ---- common look-ups ----

    public Map<String, Object> user(String userHash) {
        return first("users", r -> userHash != null && userHash.equals(r.get("userHash")));
    }

    public Map<String, Object> userByName(String name) {
        return first("users", r -> name != null && name.equals(r.get("name")));
    }

    public Map<String, Object> cafe(long id) {
        return first("cafes", r -> Json.num(r, "id") == id && !"DELETED".equals(r.get("status")));
    }

    public Map<String, Object> cafeByUrl(String url) {
        return first("cafes", r -> url != null && url.equals(r.get("url")) && !"DELETED".equals(r.get("status")));
    }

    public Map<String, Object> member(long cafeId, String userHash) {
        return first("members", r -> Json.num(r, "cafeId") == cafeId && userHash != null
                && userHash.equals(r.get("userHash")));
    }

    public Map<String, Object> board(long id) {
        return byId("boards", id);
    }

    public Map<String, Object> post(long id) {
        return first("posts", r -> Json.num(r, "id") == id && !"DELETED".equals(r.get("status")));
    }

    /** The cafe id of a post, through its board. */
    public long cafeOfPost(Map<String, Object> post) {
        Map<String, Object> b = board(Json.num(post, "boardId"));
        return b == null ? 0 : Json.num(b, "cafeId");
    }

    /** Newest first: by created time, then id, both descending. */
    public static void newestFirst(List<Map<String, Object>> rows) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Json.num(b, "created"), Json.num(a, "created"));
                return c != 0 ? c : Long.compare(Json.num(b, "id"), Json.num(a, "id"));
            }
        });
    }
}
