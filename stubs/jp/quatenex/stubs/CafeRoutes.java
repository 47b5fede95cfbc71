/*
 * Part of the local replacement of the cafe API server (see CafeApiServer): cafes, categories,
 * boards, members and managers, join requests and approvals, blacklists, favourites, hot/new/
 * recommended/related cafe lists, cafe search and the feed of posts per cafe.
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CafeRoutes {

    private final CafeApiServer s;
    private final CafeStore store;
    private final Views v;

    CafeRoutes(CafeApiServer s) {
        this.s = s;
        this.store = s.store;
        this.v = s.v;
    }

    private List<Map<String, Object>> boardsOf(long cafeId) {
        List<Map<String, Object>> b = store.select("boards", x -> Json.num(x, "cafeId") == cafeId
                && !"DELETED".equals(x.get("status")));
        b.sort((a, c) -> Long.compare(Json.num(a, "position"), Json.num(c, "position")));
        return b;
    }

    private List<Object> boardViews(long cafeId, boolean writableOnly, String user) {
        List<Object> out = new ArrayList<Object>();
        boolean manager = s.isManager(cafeId, user);
        boolean member = store.member(cafeId, user) != null;
        for (Map<String, Object> b : boardsOf(cafeId)) {
            if (writableOnly && (!member || ("ADMINISTRATOR".equals(Views.writableType(b)) && !manager))) {
                continue;
            }
            out.add(v.board(b, user));
        }
        return out;
    }

    private Map<String, Object> defaultBoard(long cafeId) {
        List<Map<String, Object>> boards = boardsOf(cafeId);
        for (Map<String, Object> b : boards) {
            if (Json.bool(b, "postDefault")) {
                return b;
            }
        }
        for (Map<String, Object> b : boards) {
            if (!"NOTICE".equals(b.get("boardType"))) {
                return b;
            }
        }
        return boards.isEmpty() ? null : boards.get(0);
    }

    private Map<String, Object> cafeAndBoards(Map<String, Object> cafe, String user) {
        long id = Json.num(cafe, "id");
        Map<String, Object> def = defaultBoard(id);
        // the app reads "postDefaultBoards" as the cafe's board list (CafeAndBoardListModel.getBoards)
        return Json.map("cafe", v.cafe(cafe, user), "boards", boardViews(id, false, user),
                "postDefaultBoards", boardViews(id, false, user),
                "postDefaultBoard", def == null ? null : v.board(def, user));
    }

    /**
     * A page of the member lists and the member search: their screens (CafeMemberLoadTask,
     * CafeManagerListCallback, CafeMemberSearchTask) take previousCursor as the next page's cursor,
     * 0 meaning the last page.
     */
    Map<String, Object> memberPage(Exchange ex, List<Map<String, Object>> rows,
            java.util.function.Function<Map<String, Object>, Object> render) {
        Map<String, Object> page = s.page(ex, rows, 50, "cursor", render);
        page.put("previousCursor", page.get("nextCursor"));
        return page;
    }

    /** Orders members: "old" by join date ascending, "name" by name, otherwise newest first. */
    void sortMembers(List<Map<String, Object>> rows, String sort) {
        if ("name".equalsIgnoreCase(sort) || "nickname".equalsIgnoreCase(sort)) {
            rows.sort((a, b) -> String.valueOf(v.user(Json.str(a, "userHash")).get("name"))
                    .compareToIgnoreCase(String.valueOf(v.user(Json.str(b, "userHash")).get("name"))));
        } else {
            s.sortBy(rows, m -> Json.num(m, "joined"));
            if ("old".equalsIgnoreCase(sort)) {
                java.util.Collections.reverse(rows);
            }
        }
    }

    /** A member as the member lists show it (UserUIModel). */
    Map<String, Object> memberView(Map<String, Object> m) {
        long cafeId = Json.num(m, "cafeId");
        Map<String, Object> u = v.member(Json.str(m, "userHash"), cafeId);
        Map<String, Object> out = Json.map("user", u, "membershipType", m.get("role"), "status", "NORMAL",
                "created", Json.num(m, "joined"), "modified", Json.num(m, "joined"));
        for (String k : new String[] {"userHash", "name", "description", "oid", "profileImage", "thumbnailUrl"}) {
            out.put(k, u.get(k));
        }
        out.put("joined", false);
        return out;
    }

    /**
     * A member as the invite lists show it: its user "joined" when already in the cafe invited to
     * (SearchListAdapter and InviteCafeMemberListActivity read user.isJoined()).
     */
    Map<String, Object> memberView(Map<String, Object> m, long invite) {
        Map<String, Object> out = memberView(m);
        out.remove("joined");
        Json.obj(out.get("user")).put("joined", invite != 0 && store.member(invite, Json.str(m, "userHash")) != null);
        return out;
    }

    Map<String, Object> approvalView(Map<String, Object> a, String viewer) {
        long cafeId = Json.num(a, "cafeId");
        Map<String, Object> cafe = store.cafe(cafeId);
        Map<String, Object> m = store.member(cafeId, Json.str(a, "userHash"));
        return Json.map("id", Json.num(a, "id"), "applyMessage", a.get("applyMessage"),
                "approvalType", a.get("approvalType"), "processMessage", a.get("processMessage"),
                "created", Json.num(a, "created"), "modified", Json.num(a, a.containsKey("modified") ? "modified" : "created"),
                "membershipType", m == null ? "NONE" : m.get("role"),
                "approvalCafe", cafe == null ? null : v.cafe(cafe, viewer),
                "requester", v.user(Json.str(a, "userHash"), cafeId));
    }

    private boolean join(long cafeId, String user, String invitation, boolean viaApproval, String message) {
        Map<String, Object> cafe = s.cafeOr404(cafeId);
        s.requireNotBlocked(cafeId, user);
        if (store.member(cafeId, user) != null) {
            return true;
        }
        boolean invited = invitation != null && store.first("notes", n -> invitation.equals(n.get("invitationKey"))
                && user.equals(n.get("recvUser")) && Json.num(n, "cafeId") == cafeId) != null;
        if ("A".equals(cafe.get("type")) && !invited) {
            if (!viaApproval) {
                // not joined: the app then asks for a join request
                return false;
            }
            Map<String, Object> open = store.first("approvals", a -> Json.num(a, "cafeId") == cafeId
                    && user.equals(a.get("userHash")) && "WAIT".equals(a.get("approvalType")));
            if (open == null) {
                store.insert("approvals", Json.map("cafeId", cafeId, "userHash", user, "applyMessage", message,
                        "approvalType", "WAIT"));
                for (Map<String, Object> m : store.select("members", x -> Json.num(x, "cafeId") == cafeId
                        && ("OWNER".equals(x.get("role")) || "ADMINISTRATOR".equals(x.get("role"))))) {
                    store.insert("notes", Json.map("noteType", "CAFE_JOIN_REQUEST", "sendUser", user, "recvUser", m.get("userHash"),
                            "cafeId", cafeId, "message", message));
                }
            } else if (message != null) {
                open.put("applyMessage", message);
            }
            return true;
        }
        store.insert("members", Json.map("cafeId", cafeId, "userHash", user, "role", "MEMBER",
                "joined", CafeStore.now(), "priority", "NORMAL"));
        return true;
    }

    private Map<String, Object> applyCafeFields(Map<String, Object> row, Map<String, Object> body) {
        for (String k : new String[] {"name", "description", "welcomeMessage", "type", "publicType",
                "primaryLanguageCode", "oid", "thumbnailUrl", "url"}) {
            if (body.get(k) != null) {
                row.put(k, body.get(k));
            }
        }
        if (body.get("secondlyLanguageCodes") != null) {
            row.put("secondlyLanguageCodes", body.get("secondlyLanguageCodes"));
        }
        Map<String, Object> cat = Json.obj(body.get("category"));
        if (cat.get("id") != null) {
            row.put("categoryId", Json.num(cat, "id"));
        }
        Map<String, Object> def = Json.obj(body.get("postDefaultBoard"));
        if (def.get("id") != null) {
            long bid = Json.num(def, "id");
            for (Map<String, Object> b : boardsOf(Json.num(row, "id"))) {
                b.put("postDefault", Json.num(b, "id") == bid);
            }
        }
        row.put("modified", CafeStore.now());
        return row;
    }

    private Map<String, Object> boardFromBody(Map<String, Object> row, Map<String, Object> body) {
        if (body.get("name") != null) {
            row.put("name", body.get("name"));
        }
        if (body.get("type") != null) {
            row.put("mediaType", body.get("type"));
        }
        Map<String, Object> conf = Json.obj(body.get("configuration"));
        if (conf.get("useType") != null) {
            row.put("boardType", conf.get("useType"));
        }
        for (String k : new String[] {"commentable", "titleUsable", "publicType"}) {
            if (conf.get(k) != null) {
                row.put(k, conf.get(k));
            }
        }
        Map<String, Object> auth = Json.obj(body.get("authorization"));
        if (auth.get("writableMembershipType") != null) {
            row.put("writableType", auth.get("writableMembershipType"));
        }
        return row;
    }

    private Map<String, Object> managerDetail(long cafeId, String user, String viewer) {
        Map<String, Object> m = store.member(cafeId, user);
        if (m == null) {
            throw new ApiFailure(ApiFailure.NOT_FOUND, user + " is not a member of cafe " + cafeId);
        }
        List<Object> types = new ArrayList<Object>();
        for (Object t : Json.arr(m.get("managerTypes"))) {
            types.add(Json.map("managerType", t));
        }
        Map<String, Object> cafe = store.cafe(cafeId);
        return Json.map("user", v.user(user, cafeId), "cafeManagers", types,
                "userActivityCafe", activity(m, viewer, cafe), "created", Json.num(m, "joined"),
                "modified", Json.num(m, "joined"), "membershipType", m.get("role"),
                "modifiableManagerAuth", "OWNER".equals(s.role(cafeId, viewer)) && !"OWNER".equals(m.get("role")));
    }

    /** A user's activity in one cafe (ActivityCafeModel). */
    Map<String, Object> activity(Map<String, Object> m, String viewer, Map<String, Object> cafe) {
        long cafeId = Json.num(m, "cafeId");
        String user = Json.str(m, "userHash");
        List<Map<String, Object>> posts = s.visiblePosts(p -> user.equals(p.get("owner")) && store.cafeOfPost(p) == cafeId);
        long lastPost = posts.isEmpty() ? 0 : Json.num(posts.get(0), "created");
        int comments = 0;
        long lastComment = 0;
        for (Map<String, Object> c : store.select("comments", c -> user.equals(c.get("owner")) && !"DELETED".equals(c.get("status")))) {
            Map<String, Object> p = store.post(Json.num(c, "postId"));
            if (p != null && store.cafeOfPost(p) == cafeId) {
                comments++;
                lastComment = Math.max(lastComment, Json.num(c, "created"));
            }
        }
        int likes = 0;
        long lastLike = 0;
        for (Map<String, Object> l : store.select("likes", l -> user.equals(l.get("userHash")))) {
            Map<String, Object> p = store.post(Json.num(l, "postId"));
            if (p != null && store.cafeOfPost(p) == cafeId) {
                likes++;
                lastLike = Math.max(lastLike, Json.num(l, "created"));
            }
        }
        return Json.map("id", cafeId, "cafe", cafe == null ? null : v.cafe(cafe, viewer), "userHash", user,
                "postCount", posts.size(), "commentCount", comments, "likeCount", likes,
                "lastPostModified", lastPost, "lastCommentModified", lastComment, "lastLikeModified", lastLike,
                "activityModifiedTimestamp", Math.max(Math.max(lastPost, lastComment), Math.max(lastLike, Json.num(m, "joined"))),
                "joined", true, "manager", "OWNER".equals(m.get("role")) || "ADMINISTRATOR".equals(m.get("role")),
                "membershipType", m.get("role"), "status", "NORMAL",
                "created", Json.num(m, "joined"), "modified", Json.num(m, "joined"));
    }

    private List<Map<String, Object>> hot(Exchange ex) {
        List<Map<String, Object>> cafes = s.publicCafes(ex);
        s.sortBy(cafes, c -> {
            long id = Json.num(c, "id");
            long week = CafeStore.now() - 7L * 24 * 3600 * 1000;
            return (long) s.visiblePosts(p -> store.cafeOfPost(p) == id && Json.num(p, "created") > week).size() * 1000
                    + s.memberCount(id);
        });
        return cafes;
    }

    private Map<String, Object> feed(Exchange ex, boolean hot) {
        String me = s.viewer(ex);
        List<Object> items = new ArrayList<Object>();
        int size = s.intParam(ex, "fetchSize", 3);
        for (String idText : (ex.param("cafeIds") == null ? "" : ex.param("cafeIds")).split(",")) {
            long id;
            try {
                id = Long.parseLong(idText.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Map<String, Object> cafe = store.cafe(id);
            if (cafe == null) {
                items.add(Json.map("status", "DELETED", "cafe", Json.map("id", id), "posts", Json.map("items", new ArrayList<Object>())));
                continue;
            }
            List<Map<String, Object>> posts = s.visiblePosts(p -> store.cafeOfPost(p) == id);
            if (hot) {
                s.sortBy(posts, p -> (long) v.likes(Json.num(p, "id")).size());
            }
            if ("PRIVATE".equals(cafe.get("publicType")) && store.member(id, me) == null) {
                continue;
            }
            List<Object> shown = new ArrayList<Object>();
            for (int i = 0; i < posts.size() && i < size; i++) {
                shown.add(s.postView(ex, posts.get(i)));
            }
            items.add(Json.map("cafe", v.cafe(cafe, me), "status", "NORMAL",
                    "posts", Json.map("items", shown, "nextCursor", posts.size() > size ? Json.num(posts.get(size - 1), "id") : 0)));
        }
        return Json.map("items", items);
    }

    void add(Router r) {
        // ---- cafes ----
        r.get("/cafe/url/{s}", ex -> {
            Map<String, Object> c = store.cafeByUrl(ex.group(1));
            if (c == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no cafe " + ex.group(1));
            }
            if ("cafe".equals(ex.param("r"))) {
                return v.cafe(c, s.viewer(ex));
            }
            return cafeAndBoards(c, s.viewer(ex));
        });
        r.get("/cafe/validate/name", ex -> {
            String name = ex.param("value");
            return name != null && !name.trim().isEmpty() && name.length() <= 60
                    && store.first("cafes", c -> name.equalsIgnoreCase(Json.str(c, "name"))
                            || name.equalsIgnoreCase(Json.str(c, "url"))) == null;
        });
        r.get("/cafe/cafeNboards/{n}", ex -> {
            Map<String, Object> c = s.cafeOr404(ex.groupLong(1));
            return cafeAndBoards(c, s.viewer(ex));
        });
        r.get("/cafe/{n}", ex -> {
            Map<String, Object> c = s.cafeOr404(ex.groupLong(1));
            Map<String, Object> view = v.cafe(c, s.viewer(ex));
            view.put("boards", boardViews(ex.groupLong(1), false, s.viewer(ex)));
            return view;
        });
        r.post("/cafe", ex -> {
            Map<String, Object> body = ex.jsonObject();
            String name = Json.str(body, "name");
            if (name == null || name.trim().isEmpty()) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "a cafe needs a name");
            }
            if (store.first("cafes", c -> name.equalsIgnoreCase(Json.str(c, "name"))) != null) {
                throw new ApiFailure(ApiFailure.CONFLICT, "a cafe named " + name + " exists");
            }
            String me = s.viewer(ex);
            Map<String, Object> row = Json.map("id", store.nextId(), "owner", me, "created", CafeStore.now());
            applyCafeFields(row, body);
            if (row.get("url") == null) {
                row.put("url", name);
            }
            store.insert("cafes", row);
            long id = Json.num(row, "id");
            store.insert("members", Json.map("cafeId", id, "userHash", me, "role", "OWNER", "joined", CafeStore.now()));
            store.insert("boards", Json.map("cafeId", id, "name", "Notice", "boardType", "NOTICE", "position", 0));
            store.insert("boards", Json.map("cafeId", id, "name", "Free talk", "boardType", "GENERAL", "position", 1,
                    "postDefault", true));
            return v.cafe(row, me);
        });
        r.put("/cafe/{n}", ex -> {
            long id = ex.groupLong(1);
            Map<String, Object> row = s.cafeOr404(id);
            s.requireManager(id, s.viewer(ex));
            applyCafeFields(row, ex.jsonObject());
            return v.cafe(row, s.viewer(ex));
        });
        r.put("/cafe/{n}/read", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            Map<String, Object> m = store.member(id, s.viewer(ex));
            if (m != null) {
                m.put("lastRead", CafeStore.now());
            }
            return m != null;
        });
        r.put("/cafe/{n}/boardorder", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            s.requireManager(id, s.viewer(ex));
            for (Object o : Json.arr(ex.jsonObject().get("boards"))) {
                Map<String, Object> want = Json.obj(o);
                Map<String, Object> b = store.board(Json.num(want, "id"));
                if (b == null || Json.num(b, "cafeId") != id) {
                    throw new ApiFailure(ApiFailure.NOT_FOUND, "no board " + want.get("id") + " in cafe " + id);
                }
                b.put("position", Json.num(want, "position"));
            }
            return true;
        });
        r.get("/categories", ex -> {
            List<Map<String, Object>> cats = store.select("categories", null);
            cats.sort((a, b) -> Long.compare(Json.num(a, "showOrder"), Json.num(b, "showOrder")));
            List<Object> items = new ArrayList<Object>();
            long ts = 0;
            for (Map<String, Object> c : cats) {
                items.add(v.category(c));
                ts = Math.max(ts, Json.num(c, "created"));
            }
            return Json.map("items", items, "timestamp", ts);
        });
        r.get("/category/{n}/cafes", ex -> {
            long cat = ex.groupLong(1);
            List<Map<String, Object>> cafes = s.publicCafes(ex);
            cafes.removeIf(c -> Json.num(c, "categoryId") != cat);
            s.sortBy(cafes, c -> s.memberCount(Json.num(c, "id")));
            return s.cafeList(ex, cafes, 20);
        });
        r.get("/{s}/cafes/combine", ex -> {
            // the segment is the caller's login token: the joined cafes (items), the favourite
            // ones for the header strip (joinedCafes) and cafes to suggest (relatedCafes)
            String me = s.viewer(ex);
            List<Map<String, Object>> cafes = s.cafesOf(me);
            s.sortBy(cafes, c -> s.lastPosted(Json.num(c, "id")));
            Map<String, Object> out = s.cafeList(ex, cafes, 100);
            List<Object> favorite = new ArrayList<Object>();
            for (Map<String, Object> c : cafes) {
                if ("HIGH".equals(store.member(Json.num(c, "id"), me).get("priority"))) {
                    favorite.add(v.cafe(c, me));
                }
            }
            List<Object> related = new ArrayList<Object>();
            for (Map<String, Object> c : s.publicCafes()) {
                if (store.member(Json.num(c, "id"), me) == null) {
                    related.add(v.cafe(c, me));
                }
            }
            out.put("joinedCafes", favorite);
            out.put("relatedCafes", related);
            return out;
        });
        r.get("/representCafes", ex -> {
            // one representative cafe per category: the one with the most members
            List<Object> items = new ArrayList<Object>();
            long only = ex.paramLong("categoryId", 0);
            for (Map<String, Object> k : store.select("categories", null)) {
                long cat = Json.num(k, "id");
                if (only != 0 && cat != only) {
                    continue;
                }
                List<Map<String, Object>> cafes = s.publicCafes(ex);
                cafes.removeIf(c -> Json.num(c, "categoryId") != cat);
                if (cafes.isEmpty()) {
                    continue;
                }
                s.sortBy(cafes, c -> s.memberCount(Json.num(c, "id")));
                Map<String, Object> c = cafes.get(0);
                String img = Views.imageUrl(Json.str(c, "oid"));
                items.add(Json.map("id", Json.num(c, "id"), "cafeId", Json.num(c, "id"), "categoryId", cat,
                        "userCount", s.memberCount(Json.num(c, "id")), "showYn", "Y", "matchLanguage", true,
                        "small320", img, "small480", img, "small640", img, "big320", img, "big480", img, "big640", img,
                        "created", Json.num(c, "created")));
            }
            return Json.map("items", items, "nextCursor", 0, "previousCursor", 0, "totalCount", items.size(),
                    "timestamp", CafeStore.now());
        });
        r.get("/hiroba/cafes/hot", ex -> s.cafeList(ex, hot(ex), 20));
        r.get("/hiroba/cafes/new", ex -> {
            List<Map<String, Object>> cafes = s.publicCafes(ex);
            CafeStore.newestFirst(cafes);
            return s.cafeList(ex, cafes, 20);
        });
        r.get("/cafes/osusume", ex -> {
            String me = s.viewer(ex);
            List<Map<String, Object>> cafes = s.publicCafes(ex);
            cafes.removeIf(c -> store.member(Json.num(c, "id"), me) != null);
            s.sortBy(cafes, c -> s.memberCount(Json.num(c, "id")));
            return s.cafeList(ex, cafes, 20);
        });
        r.get("/cafes/joined/newposted", ex -> {
            String me = s.viewer(ex);
            List<Map<String, Object>> cafes = s.cafesOf(me);
            cafes.removeIf(c -> {
                Map<String, Object> m = store.member(Json.num(c, "id"), me);
                return s.lastPosted(Json.num(c, "id")) <= Json.num(m, "lastRead");
            });
            s.sortBy(cafes, c -> s.lastPosted(Json.num(c, "id")));
            return s.cafeList(ex, cafes, 100);
        });
        r.get("/cafes/favorite", ex -> {
            String me = s.viewer(ex);
            List<Map<String, Object>> cafes = s.cafesOf(me);
            cafes.removeIf(c -> "ZERO".equals(store.member(Json.num(c, "id"), me).get("priority")));
            s.sortBy(cafes, c -> {
                Object p = store.member(Json.num(c, "id"), me).get("priority");
                return ("HIGH".equals(p) ? 2L : "LOW".equals(p) ? 0L : 1L) * (1L << 50) + s.lastPosted(Json.num(c, "id"));
            });
            return s.cafeList(ex, cafes, 100);
        });
        r.get("/cafes/favorite/zero", ex -> {
            String me = s.viewer(ex);
            List<Map<String, Object>> cafes = s.cafesOf(me);
            cafes.removeIf(c -> !"ZERO".equals(store.member(Json.num(c, "id"), me).get("priority")));
            return s.cafeList(ex, cafes, 100);
        });
        r.get("/cafes/related/{n}", ex -> {
            long id = ex.groupLong(1);
            Map<String, Object> cafe = s.cafeOr404(id);
            Set<String> members = new LinkedHashSet<String>();
            for (Map<String, Object> m : store.select("members", m -> Json.num(m, "cafeId") == id)) {
                members.add(Json.str(m, "userHash"));
            }
            List<Map<String, Object>> cafes = s.publicCafes();
            cafes.removeIf(c -> Json.num(c, "id") == id || (Json.num(c, "categoryId") != Json.num(cafe, "categoryId")
                    && store.first("members", m -> Json.num(m, "cafeId") == Json.num(c, "id")
                            && members.contains(Json.str(m, "userHash"))) == null));
            return s.cafeList(ex, cafes, 20);
        });
        for (final String kind : new String[] {"high", "zero", "low"}) {
            r.post("/favorite/" + kind + "/{n}", ex -> {
                long id = ex.groupLong(1);
                s.cafeOr404(id);
                Map<String, Object> m = store.member(id, s.viewer(ex));
                if (m == null) {
                    throw new ApiFailure(ApiFailure.ACCESS_DENIED, "not a member of cafe " + id);
                }
                m.put("priority", kind.toUpperCase());
                return "low".equals(kind) ? (Object) Boolean.TRUE : Json.map("priorityType", kind.toUpperCase(), "cafeId", id);
            });
            if (!"low".equals(kind)) {
                r.delete("/favorite/" + kind + "/{n}", ex -> {
                    long id = ex.groupLong(1);
                    Map<String, Object> m = store.member(id, s.viewer(ex));
                    if (m == null || !kind.toUpperCase().equals(m.get("priority"))) {
                        return false;
                    }
                    m.put("priority", "NORMAL");
                    return true;
                });
            }
        }

        // ---- boards ----
        r.get("/{n}/boards", ex -> {
            long id = ex.groupLong(1);
            Map<String, Object> cafe = s.cafeOr404(id);
            s.requireReadable(cafe, s.viewer(ex));
            return Json.map("items", boardViews(id, false, s.viewer(ex)));
        });
        r.get("/{n}/boards/writable", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            return Json.map("items", boardViews(id, true, s.viewer(ex)));
        });
        r.get("/board/{n}", ex -> {
            Map<String, Object> b = store.board(ex.groupLong(1));
            if (b == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no board " + ex.group(1));
            }
            return b.get("status") == null ? "NORMAL" : b.get("status");
        });
        r.post("/board", ex -> {
            Map<String, Object> body = ex.jsonObject();
            long cafeId = Json.num(Json.obj(body.get("cafe")), "id");
            if (cafeId == 0) {
                cafeId = ex.paramLong("cafeId", 0);
            }
            s.cafeOr404(cafeId);
            s.requireBoardRight(cafeId, s.viewer(ex), ApiFailure.BOARD_NO_CREATING_PRIVILEGES);
            Map<String, Object> row = Json.map("cafeId", cafeId, "position", (long) boardsOf(cafeId).size());
            boardFromBody(row, body);
            if (row.get("name") == null) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "a board needs a name");
            }
            if (boardsOf(cafeId).stream().anyMatch(b -> row.get("name").equals(b.get("name")))) {
                throw new ApiFailure(ApiFailure.BOARD_NAME_MUST_BE_UNIQUE, "a board named " + row.get("name") + " exists");
            }
            return v.board(store.insert("boards", row), s.viewer(ex));
        });
        r.put("/board/{n}", ex -> {
            Map<String, Object> row = s.boardOr404(ex.groupLong(1));
            s.requireBoardRight(Json.num(row, "cafeId"), s.viewer(ex), ApiFailure.BOARD_NO_CREATING_PRIVILEGES);
            return v.board(boardFromBody(row, ex.jsonObject()), s.viewer(ex));
        });
        r.delete("/board/{n}", ex -> {
            long id = ex.groupLong(1);
            Map<String, Object> row = s.boardOr404(id);
            s.requireBoardRight(Json.num(row, "cafeId"), s.viewer(ex), ApiFailure.BOARD_NO_DELETE_PRIVILEGES);
            if (store.first("posts", p -> Json.num(p, "boardId") == id && !CafeApiServer.deleted(p)) != null) {
                throw new ApiFailure(ApiFailure.UNABLE_TO_DELETE_HAS_POST, "board " + id + " still holds posts");
            }
            if (boardsOf(Json.num(row, "cafeId")).size() == 1) {
                throw new ApiFailure(ApiFailure.UNABLE_TO_DELETE_LAST_BOARD, "board " + id + " is the cafe's last board");
            }
            row.put("status", "DELETED");
            return "DELETED";
        });

        // ---- members ----
        r.get("/cafe/{n}/member/joined", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            return store.member(id, s.viewer(ex)) != null;
        });
        r.post("/cafe/{n}/member", ex -> join(ex.groupLong(1), s.viewer(ex), ex.param("invitation"), false, null));
        r.post("/cafe/{n}/approvalHistory/member", ex -> join(ex.groupLong(1), s.viewer(ex), ex.param("invitation"), true, null));
        r.post("/cafe/approvalHistory/request", ex -> {
            Map<String, Object> body = ex.jsonObject();
            long id = Json.num(Json.obj(body.get("approvalCafe")), "id");
            return join(id, s.viewer(ex), null, true, Json.str(body, "applyMessage"));
        });
        r.delete("/cafe/{n}/member/{s}", ex -> {
            long id = ex.groupLong(1);
            String who = ex.group(2);
            s.cafeOr404(id);
            String me = s.viewer(ex);
            if (!who.equals(me)) {
                s.requireManager(id, me);
            }
            if ("OWNER".equals(s.role(id, who))) {
                throw new ApiFailure(ApiFailure.CAFE_HAS_MEMBERS, "the owner cannot leave the cafe");
            }
            return store.delete("members", m -> Json.num(m, "cafeId") == id && who.equals(m.get("userHash"))) > 0;
        });
        r.get("/cafe/{n}/members", ex -> {
            long id = ex.groupLong(1);
            Map<String, Object> cafe = s.cafeOr404(id);
            s.requireReadable(cafe, s.viewer(ex));
            String q = ex.param("q");
            long invite = ex.paramLong("inviteCafeId", 0);
            List<Map<String, Object>> rows = store.select("members", m -> Json.num(m, "cafeId") == id
                    && (q == null || q.isEmpty() || CafeApiServer.contains(store.user(Json.str(m, "userHash")).get("name"), q)
                            || CafeApiServer.contains(m.get("nickname"), q)));
            sortMembers(rows, ex.param("sort"));
            return memberPage(ex, rows, m -> memberView(m, invite));
        });
        r.get("/cafe/{n}/members/manager", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            List<Map<String, Object>> rows = store.select("members", m -> Json.num(m, "cafeId") == id
                    && ("OWNER".equals(m.get("role")) || "ADMINISTRATOR".equals(m.get("role"))));
            return memberPage(ex, rows, this::memberView);
        });
        r.get("/cafe/{n}/members/black", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            s.requireManager(id, s.viewer(ex));
            List<Map<String, Object>> rows = store.select("cafeBlacklist", b -> Json.num(b, "cafeId") == id);
            CafeStore.newestFirst(rows);
            return memberPage(ex, rows, b -> {
                Map<String, Object> u = v.user(Json.str(b, "userHash"));
                // the name the blocked member had in the cafe
                u.put("nickname", b.get("nickname") != null ? b.get("nickname") : u.get("name"));
                return Json.map("user", u, "userHash", u.get("userHash"), "name", u.get("name"),
                        "profileImage", u.get("profileImage"), "membershipType", "BLOCK", "status", "NORMAL",
                        "created", Json.num(b, "created"));
            });
        });
        Router.Handler block = ex -> {
            long id = ex.groupLong(1);
            // the by-name route (BlockUserTask) names the user by user name, the other by hash
            boolean byName = ex.path.contains("/blacklist/user/");
            Map<String, Object> named = byName ? store.userByName(ex.group(2)) : null;
            String who = byName ? (named == null ? null : Json.str(named, "userHash")) : ex.group(2);
            s.cafeOr404(id);
            s.requireManager(id, s.viewer(ex));
            if (who == null) {
                throw new ApiFailure(ApiFailure.USER_NOT_EXIST, "no user named " + ex.group(2));
            }
            if ("OWNER".equals(s.role(id, who))) {
                throw new ApiFailure(byName ? ApiFailure.OWNER_CANNOT_BE_BANNED : ApiFailure.ACCESS_DENIED, "the owner cannot be blocked");
            }
            boolean blocked = s.blocked(id, who);
            if (byName && blocked) {
                throw new ApiFailure(ApiFailure.BLOCKED_MEMBER, who + " is already blocked");
            }
            Map<String, Object> mem = store.member(id, who);
            store.delete("members", m -> Json.num(m, "cafeId") == id && who.equals(m.get("userHash")));
            Map<String, Object> b = blocked ? null
                    : store.insert("cafeBlacklist", Json.map("cafeId", id, "userHash", who, "nickname", mem == null ? null : mem.get("nickname")));
            if (!byName) {
                return Boolean.TRUE;
            }
            // the user as the Blocked tab's row shows them: the name they had in the cafe, and the time of the block
            Map<String, Object> u = v.user(who);
            u.put("nickname", b.get("nickname") != null ? b.get("nickname") : u.get("name"));
            u.put("created", Json.num(b, "created"));
            return u;
        };
        r.put("/cafe/{n}/member/blacklist/{s}", block);
        r.put("/cafe/{n}/member/blacklist/user/{s}", block);
        r.delete("/cafe/{n}/member/blacklist/{s}", ex -> {
            long id = ex.groupLong(1);
            String who = ex.group(2);
            s.requireManager(id, s.viewer(ex));
            return store.delete("cafeBlacklist", b -> Json.num(b, "cafeId") == id && who.equals(b.get("userHash"))) > 0;
        });
        r.get("/cafe/{n}/member/{s}/detail", ex -> {
            long id = ex.groupLong(1);
            String who = ex.group(2);
            Map<String, Object> cafe = s.cafeOr404(id);
            Map<String, Object> m = store.member(id, who);
            Map<String, Object> b = store.first("cafeBlacklist", x -> Json.num(x, "cafeId") == id && who.equals(x.get("userHash")));
            if (m == null && b != null) {
                // a blocked member (the Blocked tab's row): as of the block
                m = Json.map("cafeId", id, "userHash", who, "role", "BLOCK", "joined", Json.num(b, "created"));
            }
            if (m == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, who + " is not a member of cafe " + id);
            }
            Map<String, Object> a = store.first("approvals", x -> Json.num(x, "cafeId") == id && who.equals(x.get("userHash")));
            return Json.map("user", v.user(who, id), "userActivityCafe", activity(m, s.viewer(ex), cafe),
                    "approvalHistory", a == null ? null : approvalView(a, s.viewer(ex)),
                    "membershipType", m.get("role"), "membershipLevel", "OWNER".equals(m.get("role")) ? 3 : "ADMINISTRATOR".equals(m.get("role")) ? 2 : 1,
                    "created", Json.num(m, "joined"), "modified", Json.num(m, "joined"),
                    "modifiableManagerAuth", "OWNER".equals(s.role(id, s.viewer(ex))) && !"OWNER".equals(m.get("role")));
        });
        r.get("/cafe/{n}/member/manager/auth/{s}/detail", ex -> managerDetail(ex.groupLong(1), ex.group(2), s.viewer(ex)));
        r.put("/cafe/{n}/member/manager/auth/{s}", ex -> {
            long id = ex.groupLong(1);
            String who = ex.group(2);
            s.cafeOr404(id);
            String myRole = s.role(id, s.viewer(ex));
            // a manager who holds the Managers right makes a plain member a manager; a manager's rights are the owner's to change
            boolean managesManagers = s.holdsRight(id, s.viewer(ex), "ADMINISTRATOR");
            if (!"OWNER".equals(myRole) && !(managesManagers && "MEMBER".equals(s.role(id, who)))) {
                throw new ApiFailure(ApiFailure.NO_PRIVILEGES, "only the owner, or a manager of managers for a plain member, hands out manager rights");
            }
            Map<String, Object> m = store.member(id, who);
            if (m == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, who + " is not a member of cafe " + id);
            }
            List<Object> types = Json.arr(ex.json());
            boolean wasManager = "ADMINISTRATOR".equals(m.get("role"));
            List<Object> added = new ArrayList<Object>(types);
            added.removeAll(Json.arr(m.get("managerTypes")));
            List<Object> removed = new ArrayList<Object>(Json.arr(m.get("managerTypes")));
            removed.removeAll(types);
            m.put("managerTypes", types);
            m.put("role", types.isEmpty() ? "MEMBER" : "ADMINISTRATOR");
            store.insert("notes", Json.map("noteType", wasManager ? "CAFE_MANAGER_AUTH_CHANGE" : "CAFE_MANAGER_AUTH_APPOINTMENT",
                    "sendUser", s.viewer(ex), "recvUser", who, "cafeId", id,
                    "message", "manager rights: " + types, "addedManagers", added, "removedManagers", removed));
            return true;
        });
        r.delete("/cafe/{n}/member/manager/auth/{s}", ex -> {
            long id = ex.groupLong(1);
            String who = ex.group(2);
            if (!"OWNER".equals(s.role(id, s.viewer(ex)))) {
                throw new ApiFailure(ApiFailure.NO_PRIVILEGES, "only the owner takes manager rights");
            }
            Map<String, Object> m = store.member(id, who);
            if (m == null || !"ADMINISTRATOR".equals(m.get("role"))) {
                return false;
            }
            m.put("role", "MEMBER");
            m.put("managerTypes", new ArrayList<Object>());
            return true;
        });

        // ---- join requests ----
        r.get("/{n}/approvalHistories/{s}", ex -> {
            long id = ex.groupLong(1);
            s.cafeOr404(id);
            s.requireManager(id, s.viewer(ex));
            String code = ex.group(2);
            String type = "W".equals(code) ? "WAIT" : "R".equals(code) ? "REJECT" : "A".equals(code) ? "APPROVED" : code;
            List<Map<String, Object>> rows = store.select("approvals", a -> Json.num(a, "cafeId") == id && type.equals(a.get("approvalType")));
            CafeStore.newestFirst(rows);
            String me = s.viewer(ex);
            Map<String, Object> page = s.page(ex, rows, 50, ex.param("timestampCursor") != null ? "timestampCursor" : "cursor",
                    a -> approvalView(a, me));
            page.put("totalUnreadCount", rows.size());
            return page;
        });
        r.get("/cafe/{n}/approvalHistory/detail/{n}", ex -> {
            Map<String, Object> a = store.byId("approvals", ex.groupLong(2));
            if (a == null || Json.num(a, "cafeId") != ex.groupLong(1)) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no join request " + ex.group(2));
            }
            return approvalView(a, s.viewer(ex));
        });
        r.post("/cafe/approvalHistory/admin/process", ex -> {
            Map<String, Object> body = ex.jsonObject();
            long key = Json.num(Json.obj(body.get("approvalCafe")), "id");
            String who = Json.str(Json.obj(body.get("requester")), "userHash");
            String action = Json.str(body, "approvalType");
            Map<String, Object> a = store.first("approvals", x -> "WAIT".equals(x.get("approvalType"))
                    && (Json.num(x, "id") == key || (Json.num(x, "cafeId") == key && who != null && who.equals(x.get("userHash")))));
            if (a == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no waiting join request " + key);
            }
            long cafeId = Json.num(a, "cafeId");
            s.requireManager(cafeId, s.viewer(ex));
            a.put("approvalType", "APPROVED".equals(action) ? "APPROVED" : "REJECT");
            a.put("processMessage", body.get("processMessage"));
            a.put("modified", CafeStore.now());
            if ("APPROVED".equals(action) && store.member(cafeId, Json.str(a, "userHash")) == null) {
                store.insert("members", Json.map("cafeId", cafeId, "userHash", a.get("userHash"), "role", "MEMBER",
                        "joined", CafeStore.now(), "priority", "NORMAL"));
            }
            store.insert("notes", Json.map("noteType", "APPROVED".equals(action) ? "CAFE_JOIN_ALLOW" : "CAFE_JOIN_DENY", "sendUser", s.viewer(ex), "recvUser", a.get("userHash"),
                    "cafeId", cafeId, "message", body.get("processMessage"), "success", "APPROVED".equals(action)));
            return true;
        });

        // ---- invitations ----
        r.post("/invite", ex -> {
            Map<String, Object> body = ex.jsonObject();
            long cafeId = Json.num(Json.obj(body.get("cafe")), "id");
            if (cafeId == 0) {
                cafeId = Json.num(body, "cafeId");
            }
            if (cafeId == 0 && ex.header("X-CAFE") != null) {
                cafeId = Long.parseLong(ex.header("X-CAFE").trim());
            }
            s.cafeOr404(cafeId);
            String me = s.viewer(ex);
            List<String> invitees = new ArrayList<String>();
            collectUserHashes(body, invitees);
            invitees.remove(me);
            for (String who : invitees) {
                final long cid = cafeId;
                if (store.user(who) != null && store.member(cid, who) == null) {
                    store.insert("notes", Json.map("noteType", "INVITATION", "sendUser", me, "recvUser", who, "cafeId", cid,
                            "message", body.get("message"), "invitationKey", "inv-" + store.nextId()));
                }
            }
            // friends of an SNS or LINE account (InviteSnsFriendsActivity, InviteLineFriendsActivity): one per friend's id
            for (String kind : new String[] {"facebookUsers", "twitterUsers", "lineUsers"}) {
                for (Object f : Json.arr(body.get(kind))) {
                    Object id = "lineUsers".equals(kind) ? Json.obj(f).get("mid") : Json.obj(f).get("userId");
                    store.insert("snsInvitations", Json.map("provider", kind, "sendUser", me, "snsUserId",
                            id, "cafeId", cafeId, "message", body.get("message")));
                }
            }
            return true;
        });

        // ---- cafe search and feeds ----
        r.get("/search/cafe", ex -> {
            String q = ex.param("q");
            List<Map<String, Object>> cafes = s.publicCafes(ex);
            cafes.removeIf(c -> !(CafeApiServer.contains(c.get("name"), q) || CafeApiServer.contains(c.get("description"), q)
                    || CafeApiServer.contains(c.get("url"), q)));
            s.sortBy(cafes, c -> s.memberCount(Json.num(c, "id")));
            String me = s.viewer(ex);
            return s.page(ex, cafes, 20, "cursor", c -> searched(v.cafe(c, me), q));
        });
        r.get("/hiroba/posts/hot", ex -> feed(ex, true));
        r.get("/hiroba/posts/new", ex -> feed(ex, false));
        r.get("/cafe/joined/posts/new", ex -> feed(ex, false));
    }

    /** The markers around the words found, as "opening.closing" in highlightTags. */
    static final String HIGHLIGHT_TAGS = "<em>.</em>";

    /** The text with each match of q (any case) between the markers. */
    static String highlight(Object text, String q) {
        String s = text == null ? "" : text.toString();
        return q == null || q.isEmpty() ? s
                : s.replaceAll("(?i)(" + java.util.regex.Pattern.quote(q) + ")", "<em>$1</em>");
    }

    /** A cafe as the search finds it: its name and description with the words found marked. */
    static Map<String, Object> searched(Map<String, Object> view, String q) {
        view.put("highlightName", highlight(view.get("name"), q));
        view.put("passageDescription", highlight(view.get("description"), q));
        view.put("highlightTags", HIGHLIGHT_TAGS);
        return view;
    }

    static void collectUserHashes(Object node, List<String> out) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : Json.obj(node).entrySet()) {
                if ("userHash".equals(e.getKey()) && e.getValue() instanceof String) {
                    out.add((String) e.getValue());
                } else {
                    collectUserHashes(e.getValue(), out);
                }
            }
        } else if (node instanceof List) {
            for (Object o : Json.arr(node)) {
                if (o instanceof String && ((String) o).startsWith("u-")) {
                    out.add((String) o);
                } else {
                    collectUserHashes(o, out);
                }
            }
        }
    }
}
