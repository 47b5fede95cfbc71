/*
 * Stand-in support code for the local cafe API replacement (jp.quatenex.stubs.CafeApiServer): turns
 * store rows into the JSON objects that the app's api/model classes read (field names and value
 * types as those parsers expect them: booleans as JSON booleans, ids and times as numbers).
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Views {

    private final CafeStore store;

    Views(CafeStore store) {
        this.store = store;
    }

    /** The image's base path: the app appends its size spec with no separator ("x/" gives "x/r.73x73"). */
    static String imageUrl(String oid) {
        return oid == null || oid.isEmpty() ? null : StubServer.BASE + "/obs/image/" + oid + "/";
    }

    Map<String, Object> user(String userHash) {
        return user(userHash, 0);
    }

    /** A user; with a cafe id, the nickname and membership in that cafe too. */
    Map<String, Object> user(String userHash, long cafeId) {
        Map<String, Object> u = store.user(userHash);
        if (u == null) {
            return Json.map("userHash", userHash, "name", userHash, "status", "NORMAL");
        }
        Map<String, Object> m = Json.map(
                "userHash", u.get("userHash"),
                "name", u.get("name"),
                "description", u.get("description") == null ? "" : u.get("description"),
                "oid", u.get("oid"),
                "profileImage", imageUrl(Json.str(u, "oid")),
                "thumbnailUrl", imageUrl(Json.str(u, "oid")),
                "created", Json.num(u, "created"),
                "modified", Json.num(u, u.containsKey("modified") ? "modified" : "created"));
        if (cafeId != 0) {
            Map<String, Object> mem = store.member(cafeId, userHash);
            m.put("joined", mem != null);
            if (mem != null) {
                m.put("memberships", mem.get("role"));
                if (mem.get("nickname") != null) {
                    m.put("nickname", mem.get("nickname"));
                }
            }
        }
        return m;
    }

    /** A user in a cafe under the name the app shows for it (UserModel.getUserName): the cafe nickname, else the user's name. */
    Map<String, Object> member(String userHash, long cafeId) {
        Map<String, Object> u = user(userHash, cafeId);
        u.putIfAbsent("nickname", u.get("name"));
        return u;
    }

    Map<String, Object> category(Map<String, Object> c) {
        if (c == null) {
            return Json.map("id", 0, "name", "");
        }
        return Json.map("id", Json.num(c, "id"), "name", c.get("name"), "emojiCode", Json.num(c, "emojiCode"),
                "showOrder", Json.num(c, "showOrder"), "status", "NORMAL", "created", Json.num(c, "created"),
                "modified", Json.num(c, "created"));
    }

    Map<String, Object> board(Map<String, Object> b, String viewer) {
        Map<String, Object> cafe = store.cafe(Json.num(b, "cafeId"));
        List<Map<String, Object>> posts = store.select("posts",
                p -> Json.num(p, "boardId") == Json.num(b, "id") && !"DELETED".equals(p.get("status")));
        long lastPosted = 0;
        for (Map<String, Object> p : posts) {
            lastPosted = Math.max(lastPosted, Json.num(p, "created"));
        }
        String useType = b.get("boardType") == null ? "GENERAL" : Json.str(b, "boardType");
        return Json.map("id", Json.num(b, "id"), "name", b.get("name"), "position", Json.num(b, "position"),
                "type", b.get("mediaType") == null ? "MIX" : b.get("mediaType"),
                "status", b.get("status") == null ? "NORMAL" : b.get("status"),
                "created", created(b, cafe), "modified", created(b, cafe),
                "lastModified", Math.max(lastPosted, created(b, cafe)), "lastPosted", lastPosted,
                "cafe", cafe == null ? null : cafeOfBoard(cafe, viewer),
                "configuration", Json.map("useType", useType, "commentable", !Boolean.FALSE.equals(b.get("commentable")),
                        "likeable", true, "postDefault", Json.bool(b, "postDefault"), "onlyForApp", false,
                        "publicType", b.get("publicType") == null ? "PUBLIC" : b.get("publicType"), "pushable", true,
                        "titleUsable", "NOTICE".equals(useType) || Json.bool(b, "titleUsable"),
                        "customOrderable", false, "activityType", "ACTIVITY"),
                "authorization", Json.map("readableMembershipType", "ALL",
                        "writableMembershipType", writableType(b),
                        "commentableMembershipType", "MEMBER"));
    }

    /** Who writes in the board: managers only in a notice board, else as the board was made or edited (members when not sent). */
    static String writableType(Map<String, Object> b) {
        return "NOTICE".equals(b.get("boardType")) ? "ADMINISTRATOR"
                : b.get("writableType") == null ? "MEMBER" : Json.str(b, "writableType");
    }

    private static long created(Map<String, Object> b, Map<String, Object> cafe) {
        return b.get("created") != null || cafe == null ? Json.num(b, "created") : Json.num(cafe, "created");
    }

    /** What a post's board tells of its cafe; the cafe's own answer gives these too, with the rest. */
    private Map<String, Object> cafeOfBoard(Map<String, Object> c, String viewer) {
        long id = Json.num(c, "id");
        return Json.map("id", id, "url", c.get("url"), "name", c.get("name"),
                "welcomeMessage", c.get("welcomeMessage") == null ? "" : c.get("welcomeMessage"),
                "type", c.get("type") == null ? "C" : c.get("type"),
                "publicType", c.get("publicType") == null ? "PUBLIC" : c.get("publicType"),
                "oid", c.get("oid"), "profileImage", imageUrl(Json.str(c, "oid")),
                "joined", store.member(id, viewer) != null,
                "publicBoardCount", store.count("boards", b -> Json.num(b, "cafeId") == id));
    }

    Map<String, Object> cafe(Map<String, Object> c, String viewer) {
        long id = Json.num(c, "id");
        Map<String, Object> mem = store.member(id, viewer);
        int posts = 0;
        int comments = 0;
        long lastPosted = 0;
        for (Map<String, Object> p : store.select("posts", p -> !"DELETED".equals(p.get("status")))) {
            if (store.cafeOfPost(p) == id) {
                posts++;
                lastPosted = Math.max(lastPosted, Json.num(p, "created"));
                long pid = Json.num(p, "id");
                comments += store.count("comments", x -> Json.num(x, "postId") == pid && !"DELETED".equals(x.get("status")));
            }
        }
        int users = store.count("members", m -> Json.num(m, "cafeId") == id);
        int waiting = store.count("approvals", a -> Json.num(a, "cafeId") == id && "WAIT".equals(a.get("approvalType")));
        List<Object> secondary = Json.arr(c.get("secondlyLanguageCodes"));
        Map<String, Object> m = cafeOfBoard(c, viewer);
        m.putAll(Json.map(
                "description", c.get("description") == null ? "" : c.get("description"),
                "primaryLanguageCode", c.get("primaryLanguageCode") == null ? "ja" : c.get("primaryLanguageCode"),
                "secondlyLanguageCodes", secondary,
                "thumbnailUrl", c.get("thumbnailUrl") != null ? c.get("thumbnailUrl") : imageUrl(Json.str(c, "oid")),
                "category", category(store.byId("categories", Json.num(c, "categoryId"))),
                "owner", member(Json.str(c, "owner"), id),
                "userCount", users, "postCount", posts, "commentCount", comments,
                "cafeStatistics", Json.map("userCount", users, "postCount", posts, "commentCount", comments),
                "newFlag", CafeStore.now() - Json.num(c, "created") < 7L * 24 * 3600 * 1000,
                "joinWaitUserCount", waiting,
                "lastPosted", lastPosted,
                "status", "NORMAL",
                "deleted", false,
                "created", Json.num(c, "created"), "modified", Json.num(c, c.containsKey("modified") ? "modified" : "created")));
        if (mem != null) {
            m.put("priorityType", mem.get("priority") == null ? "NORMAL" : mem.get("priority"));
            if (mem.get("nickname") != null) {
                m.put("nickname", mem.get("nickname"));
            }
            // the viewer's manager rights in the cafe: the owner has them all
            List<Object> rights = new ArrayList<Object>();
            for (Object t : "OWNER".equals(mem.get("role")) ? java.util.Arrays.<Object>asList("ADMINISTRATOR", "CONTENT", "MEMBER")
                    : "ADMINISTRATOR".equals(mem.get("role")) ? Json.arr(mem.get("managerTypes")) : new ArrayList<Object>()) {
                rights.add(Json.map("managerType", t));
            }
            m.put("cafeManagers", rights);
        }
        return m;
    }

    Map<String, Object> media(Map<String, Object> md) {
        String oid = Json.str(md, "oid");
        String type = md.get("type") == null ? "I" : Json.str(md, "type");
        Map<String, Object> m = Json.map("id", Json.num(md, "id"), "type", type, "oid", oid,
                "status", "NORMAL", "created", Json.num(md, "created"));
        String url = md.get("url") != null ? Json.str(md, "url") : imageUrl(oid);
        m.put("url", url);
        String thumbOid = md.get("thumbnailOid") != null ? Json.str(md, "thumbnailOid") : oid;
        m.put("thumbnailUrl", md.get("thumbnailUrl") != null ? md.get("thumbnailUrl") : imageUrl(thumbOid));
        m.put("thumbnailProxyUrl", imageUrl(thumbOid)); // the base the app sizes a stored media's picture from
        if (md.get("thumbnailOid") != null) {
            m.put("thumbnailOid", md.get("thumbnailOid"));
        }
        for (String k : new String[] {"width", "height", "fileSize"}) {
            if (md.get(k) != null) {
                m.put(k, Json.num(md, k));
            }
        }
        for (String k : new String[] {"runningTime", "sourceUrl"}) {
            if (md.get(k) != null) {
                m.put(k, md.get(k));
            }
        }
        if ("I".equals(type) && url != null && !m.containsKey("sourceUrl")) {
            m.put("sourceUrl", url); // a stored photo's own address
        }
        return m;
    }

    Map<String, Object> comment(Map<String, Object> c, long cafeId, int replyCount) {
        long id = Json.num(c, "id");
        Map<String, Object> m = Json.map("id", id, "text", c.get("text"),
                "status", c.get("status") == null ? "NORMAL" : c.get("status"),
                "created", Json.num(c, "created"), "modified", Json.num(c, c.containsKey("modified") ? "modified" : "created"),
                "owner", user(Json.str(c, "owner"), cafeId),
                "linkableUsers", mentioned(c.get("text"), cafeId));
        Map<String, Object> mem = store.member(cafeId, Json.str(c, "owner"));
        if (mem != null && mem.get("nickname") != null) {
            m.put("nickname", mem.get("nickname"));
        }
        if (Json.num(c, "parentId") == 0) {
            List<Map<String, Object>> replies = replies(id);
            m.put("replyCount", replies.size());
            List<Object> shown = new ArrayList<Object>();
            for (int i = 0; i < replies.size() && i < replyCount; i++) {
                shown.add(comment(replies.get(i), cafeId, 0));
            }
            m.put("replies", shown);
        }
        return m;
    }

    /** The users that the text mentions ("@name"), which the app links to their pages (linkableUsers). */
    List<Object> mentioned(Object text, long cafeId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> u : store.select("users", x -> text != null && (text.toString().contains("@" + x.get("name"))
                || text.toString().contains("\uff20" + x.get("name"))))) {
            out.add(user(Json.str(u, "userHash"), cafeId));
        }
        return out;
    }

    /** Replies of a comment, oldest first. */
    List<Map<String, Object>> replies(long commentId) {
        List<Map<String, Object>> r = store.select("comments", x -> Json.num(x, "parentId") == commentId
                && !"DELETED".equals(x.get("status")));
        CafeStore.newestFirst(r);
        java.util.Collections.reverse(r);
        return r;
    }

    /** Top-level comments of a post, oldest first. */
    List<Map<String, Object>> comments(long postId) {
        List<Map<String, Object>> r = store.select("comments", x -> Json.num(x, "postId") == postId
                && Json.num(x, "parentId") == 0 && !"DELETED".equals(x.get("status")));
        CafeStore.newestFirst(r);
        java.util.Collections.reverse(r);
        return r;
    }

    List<Map<String, Object>> likes(long postId) {
        List<Map<String, Object>> r = store.select("likes", x -> Json.num(x, "postId") == postId);
        CafeStore.newestFirst(r);
        return r;
    }

    Map<String, Object> like(Map<String, Object> l, long cafeId) {
        return Json.map("id", Json.num(l, "id"), "owner", user(Json.str(l, "userHash"), cafeId), "status", "NORMAL",
                "created", Json.num(l, "created"), "modified", Json.num(l, "created"));
    }

    Map<String, Object> post(Map<String, Object> p, String viewer, int commentCount, int replyCount, int likeCount) {
        long id = Json.num(p, "id");
        Map<String, Object> board = store.board(Json.num(p, "boardId"));
        long cafeId = board == null ? 0 : Json.num(board, "cafeId");
        List<Map<String, Object>> likes = likes(id);
        List<Map<String, Object>> comments = comments(id);
        int all = store.count("comments", x -> Json.num(x, "postId") == id && !"DELETED".equals(x.get("status")));
        boolean liked = false;
        List<Object> likeUsers = new ArrayList<Object>();
        for (Map<String, Object> l : likes) {
            if (viewer != null && viewer.equals(l.get("userHash"))) {
                liked = true;
            }
            if (likeUsers.size() < likeCount) {
                likeUsers.add(user(Json.str(l, "userHash"), cafeId));
            }
        }
        List<Object> shownComments = new ArrayList<Object>();
        // the newest comments, shown oldest first
        for (int i = Math.max(0, comments.size() - commentCount); i < comments.size(); i++) {
            shownComments.add(comment(comments.get(i), cafeId, replyCount));
        }
        List<Object> medias = new ArrayList<Object>();
        for (Object o : Json.arr(p.get("medias"))) {
            medias.add(media(Json.obj(o)));
        }
        long created = Json.num(p, "created");
        Map<String, Object> m = Json.map("id", id,
                "type", p.get("type") == null ? "M" : p.get("type"),
                "title", p.get("title") == null ? "" : p.get("title"),
                "text", p.get("text") == null ? "" : p.get("text"),
                "status", p.get("status") == null ? "NORMAL" : p.get("status"),
                "created", created, "modified", Json.num(p, p.containsKey("modified") ? "modified" : "created"),
                "board", board == null ? null : board(board, viewer),
                "owner", user(Json.str(p, "owner"), cafeId),
                "likeCount", likes.size(), "liked", liked, "likeUsers", likeUsers,
                "commentCount", comments.size(), "commentReplyTotalCount", all, "comments", shownComments,
                "medias", medias,
                "links", Json.arr(p.get("links")),
                "linkableUsers", mentioned(p.get("text"), cafeId),
                "openable", p.get("openable") == null || Json.bool(p, "openable"),
                "hot", Json.bool(p, "hot") || likes.size() >= 3,
                "newFlag", CafeStore.now() - created < 24L * 3600 * 1000,
                "notice", Json.bool(p, "notice"),
                "customOrder", Json.num(p, "customOrder"),
                "position", Json.num(p, "position"));
        if (Json.bool(p, "hot") || likes.size() >= 3) {
            m.put("hotRegisted", Json.num(p, "hotRegistered") != 0 ? Json.num(p, "hotRegistered") : created);
        }
        Map<String, Object> loc = Json.obj(p.get("location"));
        if (loc.get("name") != null || loc.get("address") != null) {
            Map<String, Object> point = Json.obj(loc.get("point"));
            m.put("location", Json.map("name", loc.get("name"), "address", loc.get("address"),
                    "latitude", point.get("latitude"), "longitude", point.get("longitude")));
        }
        Map<String, Object> mem = store.member(cafeId, Json.str(p, "owner"));
        if (mem != null && mem.get("nickname") != null) {
            m.put("nickname", mem.get("nickname"));
        }
        if (!comments.isEmpty()) {
            m.put("lastestComment", comment(comments.get(comments.size() - 1), cafeId, 0));
        }
        return m;
    }
}
