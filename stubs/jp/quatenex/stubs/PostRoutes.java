/*
 * Part of the local replacement of the cafe API server (see CafeApiServer): posts (lists, detail,
 * slides, writing, editing, deleting), comments and replies, likes, reports, a user's posts in a
 * cafe, and post search.
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PostRoutes {

    private final CafeApiServer s;
    private final CafeStore store;
    private final Views v;

    PostRoutes(CafeApiServer s) {
        this.s = s;
        this.store = s.store;
        this.v = s.v;
    }

    /** The post rows of a board or a whole cafe, as the request filters them. */
    private List<Map<String, Object>> postsFor(Exchange ex, long boardId, long cafeId, boolean hot) {
        // PAST: posts written up to the end of startDate (yyyyMMdd, or epoch millis)
        String startDate = ex.param("startDate");
        long until = Long.MAX_VALUE;
        if (startDate != null && startDate.matches("\\d{8}")) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
                until = f.parse(startDate).getTime() + 24L * 3600 * 1000;
            } catch (java.text.ParseException e) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "bad startDate " + startDate);
            }
        } else if (startDate != null && startDate.matches("\\d{9,}")) {
            until = Long.parseLong(startDate);
        }
        final long to = until;
        boolean noticeOnly = "true".equals(ex.param("noticeView"));
        List<Map<String, Object>> rows = s.visiblePosts(p -> (boardId == 0 || Json.num(p, "boardId") == boardId)
                && (cafeId == 0 || store.cafeOfPost(p) == cafeId)
                && Json.num(p, "created") < to
                && (!noticeOnly || Json.bool(p, "notice")));
        if ("comment".equals(ex.param("sortType"))) {
            // NEWCOMMENT: by the time of the latest comment, posts without comments last
            s.sortBy(rows, p -> {
                long last = 0;
                for (Map<String, Object> c : store.select("comments", c -> Json.num(c, "postId") == Json.num(p, "id")
                        && !"DELETED".equals(c.get("status")))) {
                    last = Math.max(last, Json.num(c, "created"));
                }
                return last;
            });
        }
        if (hot) {
            rows.removeIf(p -> !(Json.bool(p, "hot") || v.likes(Json.num(p, "id")).size() >= 3));
            s.sortBy(rows, p -> (long) v.likes(Json.num(p, "id")).size());
        }
        return rows;
    }

    private Map<String, Object> postList(Exchange ex, List<Map<String, Object>> rows) {
        return s.page(ex, rows, 20, "cursor", p -> s.postView(ex, p));
    }

    private Map<String, Object> readablePost(Exchange ex, long id) {
        Map<String, Object> p = s.postOr404(id);
        Map<String, Object> cafe = s.cafeOr404(store.cafeOfPost(p));
        s.requireReadable(cafe, s.viewer(ex));
        return p;
    }

    /** A post's detail: a post that is gone, or a private cafe's to a non-member, answers the codes the app's PostDocumentLoader shows as "This content is not shown.". */
    private Map<String, Object> shownPost(Exchange ex, long id) {
        try {
            return readablePost(ex, id);
        } catch (ApiFailure f) {
            throw f.code == ApiFailure.NOT_FOUND ? new ApiFailure(ApiFailure.POST_NOT_EXIST, f.getMessage())
                    : f.code == ApiFailure.ACCESS_DENIED ? new ApiFailure(ApiFailure.NOT_A_MEMBER, f.getMessage()) : f;
        }
    }

    /** A post that takes comments, replies and likes: as shownPost, and not one that its writer or a manager deleted. */
    private Map<String, Object> writablePost(Exchange ex, long id) {
        Map<String, Object> p = shownPost(ex, id);
        if (CafeApiServer.deleted(p)) {
            throw new ApiFailure(ApiFailure.POST_NOT_EXIST, "post " + id + " was deleted");
        }
        return p;
    }

    /** Checks that the viewer may write in the board, and returns its cafe id. */
    private long requireWriter(Map<String, Object> board, String user) {
        long cafeId = Json.num(board, "cafeId");
        s.cafeOr404(cafeId);
        s.requireNotBlocked(cafeId, user);
        if (store.member(cafeId, user) == null) {
            throw new ApiFailure(ApiFailure.NOT_A_MEMBER, "only members of cafe " + cafeId + " may write");
        }
        if ("ADMINISTRATOR".equals(Views.writableType(board)) && !s.isManager(cafeId, user)) {
            throw new ApiFailure(ApiFailure.NO_WRITE_PRIVILEGES, "only managers write in board " + board.get("id"));
        }
        return cafeId;
    }

    private Map<String, Object> fillPost(Map<String, Object> row, Map<String, Object> body) {
        for (String k : new String[] {"type", "title", "text", "location", "links"}) {
            // a write that sets no type sends ContentType.UNDEFINED's "" (the move to another board)
            if (body.containsKey(k) && !("type".equals(k) && "".equals(body.get(k)))) {
                row.put(k, body.get(k));
            }
        }
        for (String k : new String[] {"openable", "hot", "notice"}) {
            if (body.containsKey(k)) {
                row.put(k, Json.bool(body, k));
            }
        }
        if (body.containsKey("medias")) {
            List<Object> medias = new ArrayList<Object>();
            for (Object o : Json.arr(body.get("medias"))) {
                Map<String, Object> m = Json.obj(o);
                m.put("id", store.nextId());
                m.put("created", CafeStore.now());
                medias.add(m);
            }
            row.put("medias", medias);
        }
        return row;
    }

    private void summon(Map<String, Object> body, long postId, String actor) {
        List<Object> named = new ArrayList<Object>(Json.arr(body.get("checkedUserList")));
        // and the "@nickname(id)" that the chooser of members who share a nickname writes in the text
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[@\uff20][^\\s\u3000]*\\(([^\\s\u3000()]+)\\)")
                .matcher(String.valueOf(body.get("text")));
        while (m.find()) {
            named.add(m.group(1));
        }
        for (Object o : named) {
            String who = o instanceof Map ? Json.str(Json.obj(o), "userHash") : String.valueOf(o);
            // the app sends the names (user ids) the writer picked from the suggestions
            Map<String, Object> u = store.user(who) != null ? store.user(who) : store.userByName(who);
            if (u != null) {
                s.notify(Json.str(u, "userHash"), "SUMMON", postId, actor);
            }
        }
    }

    private Map<String, Object> navigable(Exchange ex, Map<String, Object> p, List<Map<String, Object>> order) {
        Map<String, Object> out = Json.map("item", detail(ex, p));
        int at = -1;
        for (int i = 0; i < order.size(); i++) {
            if (Json.num(order.get(i), "id") == Json.num(p, "id")) {
                at = i;
            }
        }
        if (at > 0) {
            out.put("prevItem", s.postView(ex, order.get(at - 1)));
            out.put("previousCursor", Json.num(order.get(at - 1), "id"));
        }
        if (at >= 0 && at + 1 < order.size()) {
            out.put("nextItem", s.postView(ex, order.get(at + 1)));
            out.put("nextCursor", Json.num(order.get(at + 1), "id"));
        }
        return out;
    }

    /**
     * The slide of a notification's post (NN): its neighbours are the viewer's neighbouring notifications, in the
     * order of the Notifications list, each with its kind by name. The app names the notification shown by its post
     * and the first letter of its kind (NotificationSlideQuery).
     */
    private Map<String, Object> notificationSlide(Exchange ex, long id) {
        List<Map<String, Object>> order = new UserRoutes(s).notificationsOf(s.viewer(ex));
        String kind = String.valueOf(ex.param("notificationType"));
        int at = -1;
        for (int i = 0; i < order.size(); i++) {
            if (Json.num(order.get(i), "postId") == id) {
                order.get(i).put("readStatus", true); // opened, the viewer's notifications of the post are read, as the app's list marks them
                if (at < 0 && Json.str(order.get(i), "notificationType").startsWith(kind)) { // the newest such, as the list shows it first
                    at = i;
                }
            }
        }
        Map<String, Object> out = Json.map("item", detail(ex, shownPost(ex, id))); // after the loop: read even when not shown
        if (at > 0) {
            Map<String, Object> n = order.get(at - 1);
            out.put("prevItem", s.postView(ex, store.post(Json.num(n, "postId"))));
            out.put("previousCursor", Json.num(n, "postId"));
            out.put("prevNotificationType", n.get("notificationType"));
        }
        if (at >= 0 && at + 1 < order.size()) {
            Map<String, Object> n = order.get(at + 1);
            out.put("nextItem", s.postView(ex, store.post(Json.num(n, "postId"))));
            out.put("nextCursor", Json.num(n, "postId"));
            out.put("nextNotificationType", n.get("notificationType"));
        }
        return out;
    }

    /** A post with its comments, from commentCursor when the request names one. */
    private Map<String, Object> detail(Exchange ex, Map<String, Object> p) {
        Map<String, Object> view = v.post(p, s.viewer(ex), s.intParam(ex, "commentCount", 20),
                s.intParam(ex, "replyCount", 20), s.intParam(ex, "likeCount", 20));
        long cursor = ex.paramLong("commentCursor", 0);
        if (cursor != 0) {
            long cafeId = store.cafeOfPost(p);
            List<Object> shown = new ArrayList<Object>();
            List<Map<String, Object>> comments = v.comments(Json.num(p, "id"));
            int n = s.intParam(ex, "commentCount", 20);
            for (Map<String, Object> c : comments) {
                if (Json.num(c, "id") >= cursor && shown.size() < n) {
                    shown.add(v.comment(c, cafeId, s.intParam(ex, "replyCount", 20)));
                }
            }
            view.put("comments", shown);
        }
        store.first("posts", x -> x == p).put("views", Json.num(p, "views") + 1);
        return view;
    }

    void add(Router r) {
        // ---- lists ----
        r.get("/{n}/posts", ex -> {
            Map<String, Object> b = s.boardOr404(ex.groupLong(1));
            s.requireReadable(s.cafeOr404(Json.num(b, "cafeId")), s.viewer(ex));
            return postList(ex, postsFor(ex, ex.groupLong(1), 0, false));
        });
        r.get("/{n}/hot/posts", ex -> {
            Map<String, Object> b = s.boardOr404(ex.groupLong(1));
            s.requireReadable(s.cafeOr404(Json.num(b, "cafeId")), s.viewer(ex));
            return postList(ex, postsFor(ex, ex.groupLong(1), 0, true));
        });
        r.get("/{n}/posts/all", ex -> {
            s.requireReadable(s.cafeOr404(ex.groupLong(1)), s.viewer(ex));
            return postList(ex, postsFor(ex, 0, ex.groupLong(1), false));
        });
        r.get("/{n}/hot/posts/all", ex -> {
            s.requireReadable(s.cafeOr404(ex.groupLong(1)), s.viewer(ex));
            return postList(ex, postsFor(ex, 0, ex.groupLong(1), true));
        });
        for (final String kind : new String[] {"posts", "commentedposts", "likedposts"}) {
            r.get("/user/{s}/" + kind, ex -> {
                String who = ex.group(1);
                long cafeId = ex.paramLong("cafeId", 0);
                if (cafeId != 0) {
                    s.requireReadable(s.cafeOr404(cafeId), s.viewer(ex));
                }
                List<Map<String, Object>> rows = s.visiblePosts(p -> {
                    if (cafeId != 0 && store.cafeOfPost(p) != cafeId) {
                        return false;
                    }
                    long pid = Json.num(p, "id");
                    if ("posts".equals(kind)) {
                        return who.equals(p.get("owner"));
                    } else if ("commentedposts".equals(kind)) {
                        return store.first("comments", c -> Json.num(c, "postId") == pid && who.equals(c.get("owner"))
                                && !"DELETED".equals(c.get("status"))) != null;
                    }
                    return store.first("likes", l -> Json.num(l, "postId") == pid && who.equals(l.get("userHash"))) != null;
                });
                return postList(ex, rows);
            });
        }

        // ---- one post ----
        r.get("/post/{n}", ex -> detail(ex, shownPost(ex, ex.groupLong(1))));
        // the play address of a post's video (VideoApiImpl.requestPlayUrl: /media/video/play/{post}/{media})
        r.get("/media/video/play/{n}/{n}", ex -> {
            for (Object o : Json.arr(readablePost(ex, ex.groupLong(1)).get("medias"))) {
                Map<String, Object> md = Json.obj(o);
                if (Json.num(md, "id") == ex.groupLong(2) && "V".equals(md.get("type"))) {
                    return Json.map("videoId", md.get("oid"), "videoUrl", StubServer.BASE + "/obs/image/" + md.get("oid"),
                            "expireSecond", 43200);
                }
            }
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no video " + ex.group(2) + " in post " + ex.group(1));
        });
        r.get("/post/{n}/blind", ex -> {
            Map<String, Object> p = store.byId("posts", ex.groupLong(1));
            if (p == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no post " + ex.group(1));
            }
            return v.post(p, s.viewer(ex), 0, 0, 0);
        });
        r.get("/post/{n}/slide/{s}", ex -> {
            if ("NN".equals(ex.group(2))) {
                return notificationSlide(ex, ex.groupLong(1));
            }
            Map<String, Object> p = shownPost(ex, ex.groupLong(1));
            String who = ex.param("userHash");
            long cafeId = store.cafeOfPost(p);
            List<Map<String, Object>> order;
            if (who != null && !who.isEmpty()) {
                order = s.visiblePosts(x -> who.equals(x.get("owner")) && store.cafeOfPost(x) == cafeId);
            } else if ("JN".equals(ex.group(2))) {
                String me = s.viewer(ex);
                order = s.visiblePosts(x -> store.member(store.cafeOfPost(x), me) != null);
            } else {
                order = s.visiblePosts(x -> Json.num(x, "boardId") == Json.num(p, "boardId"));
            }
            return navigable(ex, p, order);
        });
        r.post("/post", ex -> {
            Map<String, Object> body = ex.jsonObject();
            Map<String, Object> board = s.boardOr404(Json.num(Json.obj(body.get("board")), "id"));
            String me = s.viewer(ex);
            requireWriter(board, me);
            String key = Json.str(body, "appUniqueKey");
            if (key != null && !key.isEmpty()) {
                Map<String, Object> same = store.first("posts", x -> key.equals(x.get("appUniqueKey"))
                        && me.equals(x.get("owner")));
                if (same != null) {
                    return v.post(same, me, 2, 2, 7); // a resent write keeps the first post
                }
            }
            if (Json.str(body, "text") == null || (Json.str(body, "text").trim().isEmpty()
                    && Json.arr(body.get("medias")).isEmpty())) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "a post needs text or media");
            }
            Map<String, Object> row = Json.map("id", store.nextId(), "boardId", Json.num(board, "id"), "owner", me,
                    "appUniqueKey", key, "created", CafeStore.now());
            fillPost(row, body);
            store.insert("posts", row);
            summon(body, Json.num(row, "id"), me);
            return v.post(row, me, 2, 2, 7);
        });
        r.put("/post/{n}", ex -> {
            Map<String, Object> row = s.postOr404(ex.groupLong(1));
            String me = s.viewer(ex);
            // a content manager moves others' posts to another board the same way (PostDetailActivity)
            if (!me.equals(row.get("owner")) && !s.isManager(store.cafeOfPost(row), me)) {
                throw new ApiFailure(ApiFailure.ACCESS_DENIED, "only the writer or a manager edits a post");
            }
            Map<String, Object> body = ex.jsonObject();
            long boardId = Json.num(Json.obj(body.get("board")), "id");
            if (boardId != 0 && boardId != Json.num(row, "boardId")) {
                Map<String, Object> board = s.boardOr404(boardId);
                if (Json.num(board, "cafeId") != store.cafeOfPost(row)) {
                    throw new ApiFailure(ApiFailure.BAD_REQUEST, "a post stays in its cafe");
                }
                requireWriter(board, me);
                row.put("boardId", boardId);
            }
            fillPost(row, body);
            row.put("modified", CafeStore.now());
            return v.post(row, me, 2, 2, 7);
        });
        r.delete("/post/{n}", ex -> {
            Map<String, Object> row = store.byId("posts", ex.groupLong(1));
            if (row == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no post " + ex.group(1));
            }
            String me = s.viewer(ex);
            if (CafeApiServer.deleted(row)) {
                return row.get("status");
            }
            if (me.equals(row.get("owner"))) {
                row.put("status", "DELETED");
            } else if (s.isManager(store.cafeOfPost(row), me)) {
                row.put("status", "DELETED_BY_CAFE_ADMINISTRATOR");
            } else {
                throw new ApiFailure(ApiFailure.NO_DELETE_PRIVILEGES, "only the writer or a manager deletes a post");
            }
            row.put("modified", CafeStore.now());
            return row.get("status");
        });
        r.post("/declaration", ex -> {
            Map<String, Object> body = ex.jsonObject();
            long postId = Json.num(body, "postId");
            s.postOr404(postId);
            store.insert("declarations", Json.map("cafeId", Json.num(body, "cafeId"), "postId", postId,
                    "userHash", s.viewer(ex)));
            return true;
        });

        // ---- comments and replies ----
        r.get("/{n}/comments", ex -> {
            Map<String, Object> p = readablePost(ex, ex.groupLong(1));
            long cafeId = store.cafeOfPost(p);
            List<Map<String, Object>> rows = v.comments(Json.num(p, "id"));
            // CommentListLoadTask pages with directionType P from the oldest comment it shows to the
            // older ones (oldest first), and takes previousCursor as the cursor of the page before
            // them, 0 when there is none; otherwise the newest page
            boolean older = "P".equals(ex.param("directionType")) && ex.paramLong("cursor", 0) != 0;
            if (!older) {
                java.util.Collections.reverse(rows);
            }
            int replies = s.intParam(ex, "replyCount", 20);
            Map<String, Object> page = s.page(ex, rows, 20, "cursor", c -> v.comment(c, cafeId, replies));
            if (older) {
                page.put("previousCursor", page.get("nextCursor"));
            } else {
                java.util.Collections.reverse(Json.arr(page.get("items")));
            }
            if (!rows.isEmpty()) {
                page.put("lastestComment", v.comment(rows.get(older ? rows.size() - 1 : 0), cafeId, 0));
            }
            return page;
        });
        r.get("/{n}/replies", ex -> {
            Map<String, Object> c = s.commentOr404(ex.groupLong(1));
            long cafeId = store.cafeOfPost(readablePost(ex, Json.num(c, "postId")));
            return s.page(ex, v.replies(Json.num(c, "id")), 20, "cursor", x -> v.comment(x, cafeId, 0));
        });
        r.get("/comment/{n}/blind", ex -> {
            Map<String, Object> c = store.byId("comments", ex.groupLong(1));
            if (c == null) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no comment " + ex.group(1));
            }
            Map<String, Object> p = store.byId("posts", Json.num(c, "postId"));
            return v.comment(c, p == null ? 0 : store.cafeOfPost(p), 20);
        });
        r.post("/comment", ex -> {
            Map<String, Object> body = ex.jsonObject();
            return writeComment(ex, Json.num(Json.obj(body.get("post")), "id"), 0, body);
        });
        r.post("/reply", ex -> {
            Map<String, Object> body = ex.jsonObject();
            Map<String, Object> parent = Json.obj(body.get("parentComment"));
            Map<String, Object> c = s.commentOr404(Json.num(parent, "id"));
            if (Json.num(c, "parentId") != 0) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "a reply answers a comment, not a reply");
            }
            return writeComment(ex, Json.num(c, "postId"), Json.num(c, "id"), body);
        });
        for (final String kind : new String[] {"comment", "reply"}) {
            r.delete("/" + kind + "/{n}", ex -> {
                Map<String, Object> c = s.commentOr404(ex.groupLong(1));
                Map<String, Object> p = store.byId("posts", Json.num(c, "postId"));
                String me = s.viewer(ex);
                // the post's writer deletes the comments on it too (CommentLongClickListener)
                boolean mine = me.equals(c.get("owner")) || (p != null && me.equals(p.get("owner")));
                if (!mine && !(p != null && s.isManager(store.cafeOfPost(p), me))) {
                    throw new ApiFailure(ApiFailure.NO_DELETE_PRIVILEGES, "only the writer or a manager deletes a " + kind);
                }
                c.put("status", mine ? "DELETED" : "DELETED_BY_CAFE_ADMINISTRATOR");
                return true;
            });
        }
        r.get("/artist/{n}/comments_replies/{s}", ex -> artistComments(ex));
        r.get("/artist/{n}/comments/{s}", ex -> artistComments(ex));

        // ---- likes ----
        r.get("/{n}/likes", ex -> {
            Map<String, Object> p = shownPost(ex, ex.groupLong(1));
            long cafeId = store.cafeOfPost(p);
            return s.page(ex, v.likes(Json.num(p, "id")), 20, "cursor", l -> v.like(l, cafeId));
        });
        r.post("/{n}/like", ex -> {
            Map<String, Object> p = writablePost(ex, ex.groupLong(1));
            String me = s.viewer(ex);
            long pid = Json.num(p, "id");
            if (store.first("likes", l -> Json.num(l, "postId") == pid && me.equals(l.get("userHash"))) == null) {
                store.insert("likes", Json.map("postId", pid, "userHash", me));
                s.notify(Json.str(p, "owner"), "LIKE", pid, me);
            }
            return true;
        });
        r.delete("/{n}/like", ex -> {
            long pid = ex.groupLong(1);
            String me = s.viewer(ex);
            s.postOr404(pid);
            return store.delete("likes", l -> Json.num(l, "postId") == pid && me.equals(l.get("userHash"))) > 0;
        });

        // ---- search ----
        r.get("/search/posts", ex -> searchPosts(ex, 0));
        r.get("/search/{n}/posts", ex -> {
            s.requireReadable(s.cafeOr404(ex.groupLong(1)), s.viewer(ex));
            return searchPosts(ex, ex.groupLong(1));
        });
        r.get("/search/hiroba", ex -> {
            String q = ex.param("q");
            List<Map<String, Object>> cafes = s.publicCafes(ex);
            cafes.removeIf(c -> !(CafeApiServer.contains(c.get("name"), q) || CafeApiServer.contains(c.get("description"), q)));
            String me = s.viewer(ex);
            Map<String, Object> cafePage = new java.util.LinkedHashMap<String, Object>();
            List<Object> items = new ArrayList<Object>();
            int n = s.intParam(ex, "cafeFetchSize", 3);
            for (int i = 0; i < cafes.size() && i < n; i++) {
                items.add(CafeRoutes.searched(s.v.cafe(cafes.get(i), me), q));
            }
            cafePage.put("items", items);
            cafePage.put("totalCount", cafes.size());
            cafePage.put("nextCursor", cafes.size() > n ? Json.num(cafes.get(n - 1), "id") : 0);
            return Json.map("searchCafes", cafePage, "searchPosts", searchPosts(ex, 0));
        });
    }

    private Map<String, Object> writeComment(Exchange ex, long postId, long parentId, Map<String, Object> body) {
        Map<String, Object> p = writablePost(ex, postId);
        long cafeId = store.cafeOfPost(p);
        String me = s.viewer(ex);
        s.requireNotBlocked(cafeId, me);
        // a cafe that needs approval ("A") takes members' comments only; any other takes anyone's, as its like does
        if (store.member(cafeId, me) == null && "A".equals(s.cafeOr404(cafeId).get("type"))) {
            throw new ApiFailure(ApiFailure.NOT_A_MEMBER, "only members of cafe " + cafeId + " may comment");
        }
        String text = Json.str(body, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiFailure(ApiFailure.BAD_REQUEST, "a comment needs text");
        }
        List<Object> duplicated = duplicatedMentions(cafeId, text, body);
        if (!duplicated.isEmpty()) {
            return Json.map("duplicatedUserList", duplicated); // nothing is written until the writer picks
        }
        String key = Json.str(body, "appUniqueKey");
        Map<String, Object> same = key == null || key.isEmpty() ? null
                : store.first("comments", c -> key.equals(c.get("appUniqueKey")) && me.equals(c.get("owner")));
        Map<String, Object> row = same != null ? same : store.insert("comments", Json.map("postId", postId,
                "parentId", parentId, "owner", me, "text", text, "appUniqueKey", key));
        if (same == null) {
            s.notify(Json.str(p, "owner"), "COMMENT", postId, me);
            if (parentId != 0) {
                s.notify(Json.str(s.commentOr404(parentId), "owner"), "COMMENT", postId, me);
            }
            // the others who took part in the post hear of it too
            for (Map<String, Object> c : store.select("comments", c -> Json.num(c, "postId") == postId)) {
                String who = Json.str(c, "owner");
                if (!who.equals(p.get("owner"))) {
                    s.notify(who, "JOINPOST_COMMENT", postId, me);
                }
            }
            summon(body, postId, me);
        }
        return v.comment(row, cafeId, 20);
    }

    /**
     * "@word" mentions the writer did not pick from the suggestions (checkedUserList) whose word is the
     * nickname of several members of the cafe: each with its candidates, for the writer to choose.
     */
    private List<Object> duplicatedMentions(long cafeId, String text, Map<String, Object> body) {
        List<Object> out = new ArrayList<Object>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[@\uff20]([^\\s\u3000]+)").matcher(text);
        while (m.find()) {
            final String word = m.group(1);
            if (Json.arr(body.get("checkedUserList")).contains(word)) {
                continue;
            }
            List<Object> users = new ArrayList<Object>();
            for (Map<String, Object> member : store.select("members", x -> Json.num(x, "cafeId") == cafeId
                    && word.equals(x.get("nickname")))) {
                Map<String, Object> u = v.user(Json.str(member, "userHash"), cafeId);
                // the names the chooser's rows show (SummonChoiceAdapter), as the member search gives them
                u.put("highlightName", u.get("name"));
                u.put("highlightNickname", member.get("nickname"));
                u.put("highlightTags", CafeRoutes.HIGHLIGHT_TAGS);
                users.add(u);
            }
            if (users.size() > 1) {
                out.add(Json.map("query", word, "regExp", "[@\uff20]" + java.util.regex.Pattern.quote(word) + "(?![^\\s\u3000])",
                        "userList", users));
            }
        }
        return out;
    }

    private Map<String, Object> artistComments(Exchange ex) {
        long cafeId = ex.groupLong(1);
        String who = ex.group(2);
        s.requireReadable(s.cafeOr404(cafeId), s.viewer(ex));
        List<Map<String, Object>> rows = store.select("comments", c -> who.equals(c.get("owner"))
                && Json.num(c, "parentId") == 0 && !"DELETED".equals(c.get("status"))
                && store.post(Json.num(c, "postId")) != null && store.cafeOfPost(store.post(Json.num(c, "postId"))) == cafeId);
        CafeStore.newestFirst(rows);
        int replies = s.intParam(ex, "replyCount", 20);
        return s.page(ex, rows, 20, "cursor", c -> v.comment(c, cafeId, replies));
    }

    private Map<String, Object> searchPosts(Exchange ex, long cafeId) {
        String q = ex.param("q");
        String me = s.viewer(ex);
        List<Map<String, Object>> rows = s.visiblePosts(p -> {
            long c = store.cafeOfPost(p);
            Map<String, Object> cafe = store.cafe(c);
            return cafe != null && !CafeApiServer.deleted(p) && (cafeId == 0 || c == cafeId)
                    && (!"PRIVATE".equals(cafe.get("publicType")) || store.member(c, me) != null)
                    && (CafeApiServer.contains(p.get("text"), q) || CafeApiServer.contains(p.get("title"), q));
        });
        int passage = s.intParam(ex, "postPassageSize", 100);
        Map<String, Object> page = new java.util.LinkedHashMap<String, Object>(s.page(ex, rows,
                s.intParam(ex, "postFetchSize", 20), "cursor", p -> {
                    Map<String, Object> view = s.postView(ex, p);
                    String text = Json.str(p, "text");
                    view.put("passageText", CafeRoutes.highlight(text.length() > passage ? text.substring(0, passage) : text, q));
                    view.put("highlightTitle", CafeRoutes.highlight(p.get("title"), q));
                    view.put("highlightTags", CafeRoutes.HIGHLIGHT_TAGS);
                    List<Object> medias = Json.arr(view.get("medias"));
                    view.put("mediaCount", medias.size());
                    if (!medias.isEmpty()) {
                        view.put("thumbnailMedia", medias.get(0));
                    }
                    return view;
                }));
        return page;
    }
}
