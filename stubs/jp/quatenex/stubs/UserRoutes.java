/*
 * Part of the local replacement of the cafe API server (see CafeApiServer): users and the signed-in
 * user's settings, nicknames, push settings, user blacklist, user/member/approval/summon search,
 * notes, notifications, badges, SNS links and the account SDK (LINE) connection and friends.
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserRoutes {

    private static final String[] CONFIGURATION_DEFAULTS = {"commentNotifiable", "likeNotifiable", "summonNotifiable",
        "joinPostCommentNotifiable", "androidCommentPushable", "androidLikePushable", "androidSummonPushable",
        "androidJoinPostCommentPushable", "androidCommentSoundable", "androidLikeSoundable", "androidSummonSoundable",
        "androidJoinPostCommentSoundable", "cafeOpenable", "postOpenable", "lineConnectionable"};
    private static final String[] NOTE_DEFAULTS = {"noteCafeJoinRequestNotifiable", "noteCafeJoinResponseNotifiable",
        "noteInvitationNotifiable", "noteCafeManagerAuthChangeNotifiable", "androidNoteCafeJoinRequestPushable",
        "androidNoteCafeJoinResponsePushable", "androidNoteInvitationPushable", "androidNoteCafeManagerAuthChangePushable",
        "androidNoteCafeJoinRequestSoundable", "androidNoteCafeJoinResponseSoundable", "androidNoteInvitationSoundable",
        "androidNoteCafeManagerAuthChangeSoundable"};

    private final CafeApiServer s;
    private final CafeStore store;
    private final Views v;

    UserRoutes(CafeApiServer s) {
        this.s = s;
        this.store = s.store;
        this.v = s.v;
    }

    private Map<String, Object> userOr404(String hashOrName) {
        Map<String, Object> u = store.user(hashOrName);
        if (u == null) {
            u = store.userByName(hashOrName);
        }
        if (u == null) {
            throw new ApiFailure(ApiFailure.USER_NOT_EXIST, "no user " + hashOrName);
        }
        return u;
    }

    /** Settings of a user, made with their defaults on first use. */
    private Map<String, Object> settings(Map<String, Object> u, String key, String[] defaults) {
        Map<String, Object> conf = Json.obj(u.get(key));
        if (!(u.get(key) instanceof Map)) {
            for (String k : defaults) {
                conf.put(k, true);
            }
            u.put(key, conf);
        }
        return conf;
    }

    private Map<String, Object> myInfo(Map<String, Object> u) {
        Map<String, Object> m = v.user(Json.str(u, "userHash"));
        m.put("configuration", settings(u, "configuration", CONFIGURATION_DEFAULTS));
        m.put("noteConfiguration", settings(u, "noteConfiguration", NOTE_DEFAULTS));
        m.put("primaryLanguageCode", u.get("primaryLanguageCode") == null ? "ja" : u.get("primaryLanguageCode"));
        m.put("secondlyLanguageCodes", Json.arr(u.get("secondlyLanguageCodes")));
        m.put("appUserModeTypeNew", u.get("appMode") == null ? "A" : u.get("appMode"));
        Map<String, Object> stats = Json.map("cafeCount", s.cafesOf(Json.str(u, "userHash")).size());
        m.put("userStatistics", stats);
        return m;
    }

    private Map<String, Object> self(Exchange ex, String hashOrName) {
        Map<String, Object> u = userOr404(hashOrName);
        if (!u.get("userHash").equals(s.viewer(ex))) {
            throw new ApiFailure(ApiFailure.ACCESS_DENIED, "only the user changes their own settings");
        }
        return u;
    }

    private Map<String, Object> nickname(long cafeId, String user) {
        Map<String, Object> m = store.member(cafeId, user);
        return Json.map("cafeId", cafeId, "userHash", user, "nickname", m == null ? null : m.get("nickname"),
                "status", m == null ? "NONE" : "NORMAL", "created", m == null ? 0 : Json.num(m, "joined"),
                "modified", m == null ? 0 : Json.num(m, m.containsKey("nicknameModified") ? "nicknameModified" : "joined"));
    }

    private Map<String, Object> note(Map<String, Object> n) {
        long cafeId = Json.num(n, "cafeId");
        Map<String, Object> cafe = store.cafe(cafeId);
        String key = Json.str(n, "invitationKey");
        Map<String, Object> out = Json.map("id", Json.num(n, "id"), "noteType", n.get("noteType"),
                "message", n.get("message"), "readStatus", Json.bool(n, "readStatus"),
                "success", Json.bool(n, "success"), "invitationKey", key,
                "validInvitationKey", key != null && cafe != null && store.member(cafeId, Json.str(n, "recvUser")) == null,
                "created", Json.num(n, "created"), "modified", Json.num(n, "created"),
                "sendUser", v.member(Json.str(n, "sendUser"), cafeId), "recvUser", v.user(Json.str(n, "recvUser")),
                "cafe", cafe == null ? null : v.cafe(cafe, Json.str(n, "recvUser")));
        if (n.get("addedManagers") != null) {
            out.put("cafeManagerChangeInfo", Json.map("addedManagers", n.get("addedManagers"),
                    "removedManagers", n.get("removedManagers") == null ? new ArrayList<Object>() : n.get("removedManagers")));
        }
        return out;
    }

    private List<Map<String, Object>> notesOf(String user) {
        List<Map<String, Object>> rows = store.select("notes", n -> user.equals(n.get("recvUser")) && !Json.bool(n, "deleted"));
        CafeStore.newestFirst(rows);
        return rows;
    }

    private Map<String, Object> notification(Map<String, Object> n, String viewer) {
        List<Object> users = new ArrayList<Object>();
        for (Object a : Json.arr(n.get("actors"))) {
            Map<String, Object> u = v.user(String.valueOf(a));
            users.add(Json.map("userHash", u.get("userHash"), "name", u.get("name"), "oid", u.get("oid"),
                    "profileImage", u.get("profileImage"), "status", "NORMAL"));
        }
        return Json.map("id", Json.num(n, "id"), "notificationType", n.get("notificationType"),
                "readStatus", Json.bool(n, "readStatus"), "uniqueUsersCount", users.size(), "notificationUsers", users,
                "post", v.post(store.post(Json.num(n, "postId")), viewer, 0, 0, 0),
                "created", Json.num(n, "created"), "modified", Json.num(n, "created"));
    }

    List<Map<String, Object>> notificationsOf(String user) {
        List<Map<String, Object>> rows = store.select("notifications", n -> user.equals(n.get("userHash"))
                && store.first("posts", p -> Json.num(p, "id") == Json.num(n, "postId") && !CafeApiServer.deleted(p)) != null);
        CafeStore.newestFirst(rows);
        return rows;
    }

    private Map<String, Object> uiUser(Map<String, Object> u, long cafeId) {
        Map<String, Object> view = v.user(Json.str(u, "userHash"), cafeId);
        Map<String, Object> m = store.member(cafeId, Json.str(u, "userHash"));
        Map<String, Object> out = new LinkedHashMap<String, Object>(view);
        out.put("user", view);
        out.put("membershipType", m == null ? "NONE" : m.get("role"));
        out.put("status", "NORMAL");
        out.put("id", (long) Math.abs(Json.str(u, "userHash").hashCode()));
        return out;
    }

    /**
     * A found user's row as SearchListAdapter reads its name: the markers under "name" (getUserId),
     * the name with the words found marked under "highlightName" (getProfileUrl); UserUIModel
     * reads a flat "name" after "user" into the user too.
     */
    private static Map<String, Object> found(Map<String, Object> row, String q) {
        Map<String, Object> user = Json.obj(row.get("user"));
        row.put("name", CafeRoutes.HIGHLIGHT_TAGS);
        user.put("highlightName", CafeRoutes.highlight(user.get("name"), q));
        user.put("highlightTags", CafeRoutes.HIGHLIGHT_TAGS);
        user.put("name", CafeRoutes.HIGHLIGHT_TAGS);
        return row;
    }

    private Map<String, Object> suggest(Exchange ex, long cafeId, String q) {
        long postId = ex.paramLong("postId", 0);
        String me = s.viewer(ex);
        List<Map<String, Object>> rows = store.select("members", m -> Json.num(m, "cafeId") == cafeId
                && !me.equals(m.get("userHash"))
                && (q == null || CafeApiServer.contains(store.user(Json.str(m, "userHash")).get("name"), q)
                        || CafeApiServer.contains(m.get("nickname"), q)));
        // people in the conversation first
        if (postId != 0) {
            s.sortBy(rows, m -> store.first("comments", c -> Json.num(c, "postId") == postId
                    && m.get("userHash").equals(c.get("owner"))) != null ? 1L : 0L);
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> m : rows) {
            Map<String, Object> u = v.user(Json.str(m, "userHash"), cafeId);
            u.put("highlightName", u.get("name"));
            u.put("highlightNickname", m.get("nickname"));
            u.put("joined", true);
            items.add(u);
        }
        return Json.map("items", items, "totalCount", items.size(), "nextCursor", 0, "previousCursor", 0);
    }

    void add(Router r) {
        // ---- user blacklist (before /user/{s}) ----
        r.get("/user/blacklist", ex -> {
            String me = s.viewer(ex);
            List<Map<String, Object>> rows = store.select("userBlacklist", b -> me.equals(b.get("owner")));
            CafeStore.newestFirst(rows);
            return s.page(ex, rows, 100, "cursor", b -> Json.map("blockUser", v.user(Json.str(b, "userHash")),
                    "created", Json.num(b, "created")));
        });
        r.put("/user/blacklist/{s}", ex -> {
            String me = s.viewer(ex);
            String who = Json.str(userOr404(ex.group(1)), "userHash");
            if (who.equals(me)) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "one cannot block oneself");
            }
            if (store.first("userBlacklist", b -> me.equals(b.get("owner")) && who.equals(b.get("userHash"))) == null) {
                store.insert("userBlacklist", Json.map("owner", me, "userHash", who));
            }
            return true;
        });
        r.delete("/user/blacklist/{s}", ex -> {
            String me = s.viewer(ex);
            String who = ex.group(1);
            return store.delete("userBlacklist", b -> me.equals(b.get("owner")) && who.equals(b.get("userHash"))) > 0;
        });

        // ---- account SDK (LINE) connection ----
        r.get("/user/connection/line", ex -> {
            Map<String, Object> c = store.first("lineConnections", x -> s.viewer(ex).equals(x.get("userHash")));
            return c == null ? (Object) Boolean.FALSE : c;
        });
        r.post("/user/connection/line", ex -> {
            Map<String, Object> body = ex.jsonObject();
            String me = s.viewer(ex);
            if (Json.str(body, "accessToken") == null || Json.str(body, "lineMid") == null) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "accessToken and lineMid are needed");
            }
            store.delete("lineConnections", x -> me.equals(x.get("userHash")));
            return store.insert("lineConnections", Json.map("userHash", me, "lineMid", body.get("lineMid"),
                    "accessToken", body.get("accessToken"), "refreshToken", body.get("refreshToken"),
                    "expireTime", body.get("expireTime")));
        });
        r.delete("/user/connection/line", ex -> {
            String me = s.viewer(ex);
            return store.delete("lineConnections", x -> me.equals(x.get("userHash"))) > 0;
        });
        r.get("/user/lineFriend/friends", ex -> {
            if (store.first("lineConnections", x -> s.viewer(ex).equals(x.get("userHash"))) == null) {
                throw new ApiFailure(ApiFailure.LINE_NOT_CONNECTED, "the user has not linked LINE");
            }
            long cafeId = ex.paramLong("cafeId", 0);
            List<Object> items = new ArrayList<Object>();
            for (Object o : Json.arr(Json.obj(store.value("snsFriends")).get("line"))) {
                Map<String, Object> f = Json.obj(o);
                String hash = Json.str(f, "cafeUserHash");
                Map<String, Object> u = hash == null ? null : store.user(hash);
                items.add(Json.map("mid", f.get("mid"), "displayName", f.get("displayName"),
                        "pictureUrl", Views.imageUrl("img-" + f.get("mid")), "cafeUserHash", hash,
                        "cafeUserName", u == null ? null : u.get("name"), "oid", u == null ? null : u.get("oid"),
                        "joined", cafeId != 0 && hash != null && store.member(cafeId, hash) != null,
                        "newCafeuse", u == null));
            }
            return Json.map("items", items);
        });

        // ---- users and settings ----
        r.get("/user/name/{s}", ex -> v.user(Json.str(userOr404(ex.group(1)), "userHash")));
        r.get("/user/{s}", ex -> {
            Map<String, Object> u = userOr404(ex.group(1));
            return u.get("userHash").equals(s.viewer(ex)) ? myInfo(u) : v.user(Json.str(u, "userHash"));
        });
        r.put("/user/{s}", ex -> {
            Map<String, Object> u = self(ex, ex.group(1));
            Map<String, Object> body = ex.jsonObject();
            for (String k : new String[] {"description", "oid", "thumbnailUrl"}) {
                if (body.get(k) != null) {
                    u.put(k, body.get(k));
                }
            }
            // the app sends the picture it keeps (oid or URL) with every save: none means deleted
            if (body.get("oid") == null && body.get("thumbnailUrl") == null) {
                u.remove("oid");
                u.remove("thumbnailUrl");
            }
            u.put("modified", CafeStore.now());
            return myInfo(u);
        });
        r.put("/user/{s}/language", ex -> {
            Map<String, Object> u = self(ex, ex.group(1));
            Map<String, Object> body = ex.jsonObject();
            if (body.get("primaryLanguageCode") != null) {
                u.put("primaryLanguageCode", body.get("primaryLanguageCode"));
            }
            if (body.get("secondlyLanguageCodes") != null) {
                u.put("secondlyLanguageCodes", body.get("secondlyLanguageCodes"));
            }
            return myInfo(u);
        });
        r.put("/user/{s}/configuration/{s}", ex -> {
            Map<String, Object> u = self(ex, ex.group(1));
            settings(u, "configuration", CONFIGURATION_DEFAULTS).putAll(ex.jsonObject());
            return myInfo(u);
        });
        r.get("/user/{s}/noteConfiguration", ex -> settings(userOr404(ex.group(1)), "noteConfiguration", NOTE_DEFAULTS));
        r.put("/user/{s}/noteConfiguration/{s}", ex -> {
            Map<String, Object> u = self(ex, ex.group(1));
            settings(u, "noteConfiguration", NOTE_DEFAULTS).putAll(ex.jsonObject());
            return true;
        });
        r.put("/user/{s}/appMode", ex -> {
            Map<String, Object> u = self(ex, ex.group(1));
            u.put("appMode", ex.jsonObject().get("appUserModeTypeNew"));
            return myInfo(u);
        });
        r.get("/user/{s}/activityCafes", ex -> {
            Map<String, Object> u = userOr404(ex.group(1));
            String me = s.viewer(ex);
            CafeRoutes cafes = new CafeRoutes(s);
            List<Map<String, Object>> rows = store.select("members", m -> u.get("userHash").equals(m.get("userHash"))
                    && store.cafe(Json.num(m, "cafeId")) != null);
            s.sortBy(rows, m -> Json.num(m, "joined"));
            // the cursor of this list is a cafe id
            List<Map<String, Object>> byCafe = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : rows) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(m);
                row.put("id", Json.num(m, "cafeId"));
                byCafe.add(row);
            }
            Map<String, Object> page = s.page(ex, byCafe, 100, "cursor", m -> cafes.activity(m, me, store.cafe(Json.num(m, "cafeId"))));
            page.put("unchecked", 0);
            return page;
        });
        r.get("/user/{s}/activity/{n}", ex -> {
            Map<String, Object> u = userOr404(ex.group(1));
            long cafeId = ex.groupLong(2);
            Map<String, Object> cafe = s.cafeOr404(cafeId);
            Map<String, Object> m = store.member(cafeId, Json.str(u, "userHash"));
            if (m == null) {
                return Json.map("id", cafeId, "cafe", v.cafe(cafe, s.viewer(ex)), "userHash", u.get("userHash"),
                        "joined", false, "membershipType", "NONE", "postCount", 0, "commentCount", 0, "likeCount", 0);
            }
            return new CafeRoutes(s).activity(m, s.viewer(ex), cafe);
        });

        // ---- nicknames (per cafe) ----
        r.get("/user/{n}/nickname", ex -> {
            long cafeId = ex.groupLong(1);
            s.cafeOr404(cafeId);
            String who = ex.param("userHash") == null || ex.param("userHash").isEmpty() ? s.viewer(ex) : ex.param("userHash");
            return nickname(cafeId, who);
        });
        Router.Handler setNick = ex -> {
            long cafeId = ex.groupLong(1);
            s.cafeOr404(cafeId);
            String me = s.viewer(ex);
            Map<String, Object> m = store.member(cafeId, me);
            if (m == null) {
                throw new ApiFailure(ApiFailure.NOT_A_MEMBER_USER, "only members have a nickname in cafe " + cafeId);
            }
            String nick = "DELETE".equals(ex.method) ? null : Json.str(ex.jsonObject(), "nickname");
            if (nick != null && store.first("members", x -> Json.num(x, "cafeId") == cafeId && x != m
                    && nick.equals(x.get("nickname"))) != null) {
                // the message that NickNameChangeTask tells apart
                throw new ApiFailure(ApiFailure.CONFLICT, "duplicate nickname");
            }
            if (nick == null || nick.trim().isEmpty()) {
                m.remove("nickname");
            } else {
                m.put("nickname", nick);
            }
            m.put("nicknameModified", CafeStore.now());
            return nickname(cafeId, me);
        };
        r.post("/user/{n}/nickname", setNick);
        r.put("/user/{n}/nickname", setNick);
        r.delete("/user/{n}/nickname", setNick);

        // ---- push settings ----
        r.post("/push/setting", ex -> {
            Map<String, Object> body = ex.jsonObject();
            String token = Json.str(body, "deviceToken");
            if (token == null || token.isEmpty()) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "deviceToken is needed");
            }
            store.delete("pushSettings", x -> token.equals(x.get("deviceToken")));
            Map<String, Object> row = store.insert("pushSettings", Json.map("deviceToken", token,
                    "pushAppType", body.get("pushAppType"), "deviceType", body.get("deviceType"), "userHash", s.viewer(ex)));
            return Json.map("deviceToken", row.get("deviceToken"), "pushAppType", row.get("pushAppType"),
                    "deviceType", row.get("deviceType"));
        });
        r.delete("/push/setting/deviceTokenHash/{s}/{s}", ex -> {
            String token = ex.group(1);
            return store.delete("pushSettings", x -> token.equals(x.get("deviceToken"))) > 0;
        });
        r.delete("/push/setting/{s}/{s}", ex -> {
            String token = ex.group(1);
            String who = ex.param("userHash");
            return store.delete("pushSettings", x -> token.equals(x.get("deviceToken"))
                    && (who == null || who.isEmpty() || who.equals(x.get("userHash")) || who.equals(x.get("pushAppType")))) > 0;
        });
        r.get("/push/setting/{s}/{s}", ex -> {
            String token = ex.group(1);
            return store.delete("pushSettings", x -> token.equals(x.get("deviceToken"))) > 0;
        });

        // ---- user search ----
        r.get("/search/user", ex -> {
            String q = ex.param("q");
            long cafeId = ex.paramLong("cafeId", 0);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : store.select("users", u -> CafeApiServer.contains(u.get("name"), q))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(u);
                row.put("id", (long) Math.abs(Json.str(u, "userHash").hashCode()));
                rows.add(row);
            }
            return s.page(ex, rows, 20, "cursor", u -> found(uiUser(u, cafeId), q));
        });
        r.get("/search/cafemember/{n}", ex -> {
            long cafeId = ex.groupLong(1);
            s.cafeOr404(cafeId);
            String q = ex.param("q");
            long invite = ex.paramLong("inviteCafeId", 0);
            List<Map<String, Object>> rows = store.select("members", m -> Json.num(m, "cafeId") == cafeId
                    && (CafeApiServer.contains(store.user(Json.str(m, "userHash")).get("name"), q)
                            || CafeApiServer.contains(m.get("nickname"), q)));
            CafeRoutes cafes = new CafeRoutes(s);
            cafes.sortMembers(rows, ex.param("cafeMemberSortType"));
            // the invite screen's rows as its SearchListAdapter reads them; the cafe's own member
            // screens (CafeMemberListAdapter, the user's page) read the plain name
            return cafes.memberPage(ex, rows, m -> invite == 0 ? cafes.memberView(m, invite) : found(cafes.memberView(m, invite), q));
        });
        r.get("/search/approvalHistories/{n}", ex -> {
            long cafeId = ex.groupLong(1);
            s.cafeOr404(cafeId);
            s.requireManager(cafeId, s.viewer(ex));
            String q = ex.param("q");
            String code = ex.param("approvalHistoryType");
            String type = "R".equals(code) ? "REJECT" : "A".equals(code) ? "APPROVED" : "WAIT";
            List<Map<String, Object>> rows = store.select("approvals", a -> Json.num(a, "cafeId") == cafeId
                    && type.equals(a.get("approvalType"))
                    && (q == null || q.isEmpty() || CafeApiServer.contains(v.user(Json.str(a, "userHash")).get("name"), q)));
            CafeStore.newestFirst(rows);
            CafeRoutes cafes = new CafeRoutes(s);
            String me = s.viewer(ex);
            return s.page(ex, rows, 50, "cursor", a -> cafes.approvalView(a, me));
        });
        r.get("/search/summonSuggest/{n}/{n}", ex -> suggest(ex, ex.groupLong(1), ex.param("q")));
        r.get("/search/summonSuggestNoKeyword/{n}/{n}", ex -> suggest(ex, ex.groupLong(1), null));

        // ---- notes ----
        // a pull (refresh) answers the newest page, as the list's first load
        Router.Handler receivedNotes = ex -> s.page(ex, notesOf(s.viewer(ex)), 20, "cursor", this::note);
        r.get("/note/received", receivedNotes);
        r.get("/app/refresh/notes", receivedNotes);
        r.get("/note/{n}/slide", ex -> {
            List<Map<String, Object>> rows = notesOf(s.viewer(ex));
            long id = ex.groupLong(1);
            for (int i = 0; i < rows.size(); i++) {
                if (Json.num(rows.get(i), "id") == id) {
                    rows.get(i).put("readStatus", true);
                    return Json.map("item", note(rows.get(i)), "prevItem", i > 0 ? note(rows.get(i - 1)) : null,
                            "nextItem", i + 1 < rows.size() ? note(rows.get(i + 1)) : null);
                }
            }
            throw new ApiFailure(ApiFailure.NOT_FOUND, "no note " + id);
        });
        r.put("/note/{n}", ex -> {
            Map<String, Object> n = store.byId("notes", ex.groupLong(1));
            if (n == null || !s.viewer(ex).equals(n.get("recvUser"))) {
                throw new ApiFailure(ApiFailure.NOT_FOUND, "no note " + ex.group(1));
            }
            n.put("readStatus", true);
            return n.get("invitationKey") != null && store.cafe(Json.num(n, "cafeId")) != null
                    && store.member(Json.num(n, "cafeId"), s.viewer(ex)) == null;
        });
        r.delete("/note/{n}", ex -> {
            long id = ex.groupLong(1);
            String me = s.viewer(ex);
            Map<String, Object> n = store.first("notes", x -> Json.num(x, "id") == id && me.equals(x.get("recvUser")));
            if (n == null) {
                return false;
            }
            n.put("deleted", true);
            return true;
        });

        // ---- notifications and badges ----
        Router.Handler myNotifications = ex -> {
            String me = s.viewer(ex);
            return s.page(ex, notificationsOf(me), 20, "timestampCursor", n -> notification(n, me));
        };
        r.get("/app/notifications", myNotifications);
        r.get("/app/refresh/notifications", myNotifications);
        r.get("/app/badge/info", ex -> {
            String me = s.viewer(ex);
            List<Object> notif = new ArrayList<Object>();
            String[][] kinds = {{"COMMENT", "comment"}, {"LIKE", "like"}, {"SUMMON", "summon"}, {"JOINPOST_COMMENT", "joinpost_comment"}};
            List<Map<String, Object>> unread = notificationsOf(me);
            unread.removeIf(n -> Json.bool(n, "readStatus"));
            for (String[] k : kinds) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(unread);
                rows.removeIf(n -> !k[0].equals(n.get("notificationType")));
                long last = 0;
                for (Map<String, Object> n : rows) {
                    last = Math.max(last, Json.num(n, "created"));
                }
                notif.add(Json.map("notificationType", k[1], "totalCount", rows.size(), "modifiedTime", last));
            }
            List<Object> notes = new ArrayList<Object>();
            String[][] noteKinds = {{"INVITATION", "note_invitation"}, {"CAFE_JOIN_REQUEST", "note_cafe_join_request"},
                {"CAFE_JOIN_ALLOW|CAFE_JOIN_DENY", "note_cafe_join_response"},
                {"CAFE_MANAGER_AUTH_APPOINTMENT|CAFE_MANAGER_AUTH_CHANGE", "note_cafe_manager_auth_change"},
                {"ADMIN_OPERATION", "note_admin_operation"}};
            for (String[] k : noteKinds) {
                List<Map<String, Object>> rows = store.select("notes", n -> me.equals(n.get("recvUser"))
                        && String.valueOf(n.get("noteType")).matches(k[0]) && !Json.bool(n, "readStatus") && !Json.bool(n, "deleted"));
                long last = 0;
                for (Map<String, Object> n : rows) {
                    last = Math.max(last, Json.num(n, "created"));
                }
                notes.add(Json.map("notificationType", k[1], "totalCount", rows.size(), "modifiedTime", last));
            }
            return Json.map("userName", v.user(me).get("name"), "notificationBadgeInfos", notif, "noteBadgeInfos", notes);
        });

        // ---- SNS links ----
        r.put("/social/connect", ex -> {
            Map<String, Object> body = ex.jsonObject();
            String me = s.viewer(ex);
            String provider = Json.str(body, "providerType");
            if (provider == null || Json.str(body, "providerUserId") == null) {
                throw new ApiFailure(ApiFailure.BAD_REQUEST, "providerType and providerUserId are needed");
            }
            store.delete("snsConnections", x -> me.equals(x.get("userHash")) && provider.equalsIgnoreCase(Json.str(x, "providerType")));
            Map<String, Object> row = store.insert("snsConnections", Json.map("userHash", me, "providerType", provider,
                    "providerUserId", body.get("providerUserId"), "displayName", body.get("displayName")));
            return snsInfo(row);
        });
        r.get("/social/connect", ex -> {
            String me = s.viewer(ex);
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> c : store.select("snsConnections", x -> me.equals(x.get("userHash")))) {
                items.add(snsInfo(c));
            }
            return Json.map("items", items);
        });
        // the app's QueryApiClient sends DELETE (SnsDisconnectTask): the link to that provider goes
        r.delete("/social/connect/{s}", ex -> {
            String me = s.viewer(ex);
            String provider = ex.group(1);
            return store.delete("snsConnections", x -> me.equals(x.get("userHash"))
                    && provider.equalsIgnoreCase(Json.str(x, "providerType"))) > 0;
        });
        r.get("/social/connect/check", ex -> {
            String provider = ex.param("providerType");
            String id = ex.param("providerUserId");
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> c : store.select("snsConnections", x -> provider != null
                    && provider.equalsIgnoreCase(Json.str(x, "providerType")) && id != null && id.equals(x.get("providerUserId")))) {
                items.add(snsInfo(c));
            }
            return Json.map("items", items);
        });
        r.get("/social/{s}/friends", ex -> {
            String provider = ex.group(1).toLowerCase();
            if (ex.param("accessToken") == null || ex.param("accessToken").isEmpty()) {
                throw new ApiFailure(ApiFailure.AUTH, "no access token for " + provider);
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            long i = 0;
            for (Object o : Json.arr(Json.obj(store.value("snsFriends")).get(provider))) {
                Map<String, Object> f = new LinkedHashMap<String, Object>(Json.obj(o));
                f.put("id", ++i);
                rows.add(f);
            }
            Map<String, Object> page = s.page(ex, rows, 100, "cursor", f -> Json.map("userId", f.get("userId"),
                    "name", f.get("name"), "displayName", f.get("displayName"), "status", f.get("status"),
                    "imageUrl", Views.imageUrl("img-" + f.get("userId")), "profileUrl", StubServer.BASE + "/" + provider + "/" + f.get("userId"),
                    "description", ""));
            page.put("nextGlobalCursor", page.get("nextCursor"));
            page.put("previousGlobalCursor", page.get("previousCursor"));
            return page;
        });
        r.post("/social/announce/combine", ex -> {
            Map<String, Object> body = ex.jsonObject();
            store.insert("snsPosts", Json.map("kind", "announce", "userHash", s.viewer(ex), "body", body));
            // one result per provider sent to: 200, shared
            List<Object> items = new ArrayList<Object>();
            for (Object c : Json.arr(body.get("userConnections"))) {
                items.add(Json.map("providerType", Json.obj(c).get("providerType"), "code", 200));
            }
            return Json.map("items", items, "totalCount", items.size(), "nextCursor", 0, "previousCursor", 0);
        });
        r.post("/social/{s}/share", ex -> {
            store.insert("snsPosts", Json.map("kind", ex.group(1), "userHash", s.viewer(ex), "body", ex.jsonObject()));
            return true;
        });
    }

    private Map<String, Object> snsInfo(Map<String, Object> row) {
        return Json.map("providerType", row.get("providerType"), "providerUserId", row.get("providerUserId"),
                "displayName", row.get("displayName"), "user", v.user(Json.str(row, "userHash")));
    }
}
