/*
 * Plain stand-ins of the sign-in services the app calls (not rebuilt services): the login server of
 * jp.quatenex.android.common.login (LOGIN_SERVER_URL -> /login/: RSA key, password/OAuth/OpenID/LINE
 * login, join, my-info, session check, password change, LINE mid link, member pages), a Facebook
 * Graph-like server (/facebook/) and a Twitter-like OAuth 1.0a + REST server (/twitter/). Accounts are
 * the data file's users; the made-up SNS account (snsAccount) signs in as the data file's "me".
 * Sessions are kept in the store's "sessions" table and sent as the QSES cookie.
 */
package jp.quatenex.stubs;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

import com.sun.net.httpserver.HttpServer;

public final class SignInServices {

    public static final String SESSION_COOKIE = "QSES";
    /** The cookie the app's login module checks (PersistentLogin.getAuthCookie); same token as QSES. */
    public static final String AUTH_COOKIE = "NJID_AUT";
    static final int SUCCESS = 1;
    static final int UNREGISTERED_EMAIL = 203;
    static final int UNREGISTERED_OAUTH = 204;
    static final int PASSWORD_BLANK = 300;
    static final int PASSWORD_INVALID = 301;
    static final int IN_PENALTY = 400;
    static final int LOGIN_PARAMETER_INVALID = 600;

    private final CafeStore store;
    private final KeyPair rsa;
    private final String keyName = "stubkey1";

    public SignInServices(CafeStore store) {
        this.store = store;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            this.rsa = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(HttpServer http) {
        serve(http, "/login", loginRoutes(), false);
        serve(http, "/facebook", facebookRoutes(), true);
        serve(http, "/twitter", twitterRoutes(), true);
    }

    private void serve(HttpServer http, final String prefix, final Router r, final boolean jsonErrors) {
        http.createContext(prefix, StubServer.safe(he -> {
            Exchange ex = new Exchange(he, prefix);
            try {
                Router.Handler h = r.find(ex);
                if (h == null) {
                    ex.sendJson(404, Json.map("error", "no such path " + ex.path));
                    return;
                }
                Object out = h.handle(ex);
                if (out instanceof Reply) {
                    ((Reply) out).send(ex);
                } else if (out instanceof String) {
                    ex.sendText(200, "text/html; charset=UTF-8", (String) out);
                } else {
                    ex.sendJson(200, out);
                }
            } catch (ApiFailure f) {
                if (!jsonErrors) {
                    // the login module reads the outcome from this header, always with HTTP 200
                    ex.http.getResponseHeaders().set("Nid_login_result", Integer.toString(f.code));
                }
                ex.sendJson(jsonErrors ? 400 : 200, Json.map("error", f.getMessage(), "errorCode", f.code,
                        "message", Exchange.encode(f.getMessage())));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }));
    }

    /** An answer with its own status, headers and body. */
    static final class Reply {
        int status = 200;
        final List<String[]> headers = new ArrayList<String[]>();
        String contentType = "application/json; charset=UTF-8";
        String body = "";

        Reply header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        void send(Exchange ex) throws IOException {
            for (String[] h : headers) {
                ex.http.getResponseHeaders().add(h[0], h[1]);
            }
            ex.sendText(status, contentType, body);
        }
    }

    // ---- sessions ----

    String newSession(String userHash, String via) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.insert("sessions", Json.map("token", token, "userHash", userHash, "via", via));
        return token;
    }

    Map<String, Object> session(Exchange ex) {
        return sessionOf(store, ex);
    }

    /** The session that the request's QSES or NJID_AUT cookie names, or null. */
    static Map<String, Object> sessionOf(CafeStore store, Exchange ex) {
        for (String name : new String[] {SESSION_COOKIE, AUTH_COOKIE}) {
            String token = ex.cookie(name);
            if (token != null) {
                Map<String, Object> s = store.first("sessions", x -> token.equals(x.get("token")));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private String decrypt(String hex) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] cipherText = new byte[hex.length() / 2];
            for (int i = 0; i < cipherText.length; i++) {
                cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] plain = c.doFinal(cipherText);
            return new String(Base64.decodeBase64(plain), Exchange.UTF8);
        } catch (Exception e) {
            throw new ApiFailure(LOGIN_PARAMETER_INVALID, "cannot decrypt the login parameter");
        }
    }

    private Reply loginResult(int code, String userHash, String message, String via) {
        Reply r = new Reply().header("Nid_login_result", Integer.toString(code));
        if (code == SUCCESS) {
            String token = newSession(userHash, via);
            r.header("Nid_hash", userHash);
            for (String[] c : sessionCookies(token)) {
                r.header("Set-Cookie", c[0] + "=" + c[1] + "; Path=/; Max-Age=" + c[2]);
            }
            r.body = Json.write(Json.map("result", "success"));
        } else {
            r.body = Json.write(Json.map("result", "fail", "message", Exchange.encode(message)));
        }
        return r;
    }

    /**
     * QSES and NJID_AUT with the same token, valid for 30 days. The lifetime goes as Max-Age: the app's
     * HttpClient 4.0.3 cannot read an Expires date of four-digit years and drops such a cookie.
     */
    static String[][] sessionCookies(String token) {
        String maxAge = Long.toString(30L * 24 * 3600);
        return new String[][] {{SESSION_COOKIE, token, maxAge}, {AUTH_COOKIE, token, maxAge}};
    }

    private Map<String, Object> account(String provider) {
        return Json.obj(Json.obj(store.value("snsAccount")).get(provider));
    }

    /** Splits "NNNfirstsecond" (N digits of length) into first and second. */
    private static String[] split(String raw, int digits) {
        int len = Integer.parseInt(raw.substring(0, digits));
        return new String[] {raw.substring(digits, digits + len), raw.substring(digits + len)};
    }

    private Router loginRoutes() {
        Router r = new Router();
        r.get("/keys", ex -> {
            RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
            return Json.map("rsa_key", keyName + "," + pub.getModulus().toString(16) + "," + pub.getPublicExponent().toString(16));
        });
        r.post("/apiLogin.nhn", ex -> {
            if (!keyName.equals(ex.param("rsaKeyName"))) {
                return loginResult(LOGIN_PARAMETER_INVALID, null, "unknown key", "password");
            }
            String[] idPass = split(decrypt(ex.param("encryptedLoginParam")), 2);
            // the login screen URL-encodes both before they go in the payload
            idPass[0] = Exchange.decode(idPass[0]);
            idPass[1] = Exchange.decode(idPass[1]);
            if (idPass[1].isEmpty()) {
                return loginResult(PASSWORD_BLANK, null, "password is blank", "password");
            }
            Map<String, Object> u = store.userByName(idPass[0]);
            if (u == null) {
                u = store.user(idPass[0]);
            }
            if (u == null) {
                u = store.first("users", x -> idPass[0].equalsIgnoreCase(Json.str(x, "email")));
            }
            if (u == null) {
                return loginResult(UNREGISTERED_EMAIL, null, "no such account", "password");
            }
            if (!idPass[1].equals(u.get("password"))) {
                return loginResult(PASSWORD_INVALID, null, "wrong password", "password");
            }
            if (Json.bool(u, "penalty")) {
                return loginResult(IN_PENALTY, null, "this account is suspended", "password");
            }
            return loginResult(SUCCESS, Json.str(u, "userHash"), null, "password");
        });
        r.post("/apiOAuthLogin.nhn", ex -> {
            String type = ex.param("oauthType") == null ? "" : ex.param("oauthType").toLowerCase();
            String[] tokenSecret = split(decrypt(ex.param("encryptedLoginParam")), 3);
            Map<String, Object> acc = account(type.contains("face") ? "facebook" : "twitter");
            String token = Json.str(acc, acc.containsKey("accessToken") ? "accessToken" : "token");
            Map<String, Object> linked = store.first("oauthLinks", t -> tokenSecret[0].equals(t.get("token")));
            if (linked != null) {
                return loginResult(SUCCESS, Json.str(linked, "userHash"), null, "oauth");
            }
            Map<String, Object> issued = store.first("oauthTokens", t -> tokenSecret[0].equals(t.get("token")));
            // the made-up SNS account (and the tokens the Facebook/Twitter stand-ins issue for it) is "me"
            if (!tokenSecret[0].equals(token) && issued == null) {
                return loginResult(UNREGISTERED_OAUTH, null, "no account for this " + type + " token", "oauth");
            }
            return loginResult(SUCCESS, store.me, null, "oauth");
        });
        r.post("/apiOpenIdLogin.nhn", ex -> {
            String[] openIdMid = split(decrypt(ex.param("encryptedLoginParam")), 3);
            Map<String, Object> u = store.first("users", x -> openIdMid[0].equals(x.get("openId")));
            return u == null ? loginResult(UNREGISTERED_OAUTH, null, "no account for this OpenID", "openid")
                    : loginResult(SUCCESS, Json.str(u, "userHash"), null, "openid");
        });
        r.post("/apiLineLogin.nhn", ex -> {
            String mid = decrypt(ex.param("encryptedLoginParam"));
            Map<String, Object> c = store.first("lineConnections", x -> mid.equals(x.get("lineMid")));
            Map<String, Object> u = c != null ? store.user(Json.str(c, "userHash"))
                    : store.first("users", x -> mid.equals(x.get("mid")));
            if (u == null && mid.equals(Json.str(account("line"), "mid"))) {
                u = store.user(store.me);
            }
            return u == null ? loginResult(UNREGISTERED_OAUTH, null, "no account for this LINE user", "line")
                    : loginResult(SUCCESS, Json.str(u, "userHash"), null, "line");
        });
        for (String join : new String[] {"apiJoin.nhn", "apiOAuthJoin.nhn", "apiOpenIdJoin.nhn", "apiLineJoin.nhn"}) {
            r.post("/" + join, ex -> {
                String email = ex.param("email");
                String nickname = ex.param("nickname");
                Map<String, Object> errors = Json.map();
                if (nickname == null || nickname.trim().isEmpty()) {
                    errors.put("nickname", "[\"the name is blank\"]");
                } else if (store.userByName(nickname) != null) {
                    errors.put("nickname", "[\"the name is taken\"]");
                }
                if (email != null && store.first("users", x -> email.equalsIgnoreCase(Json.str(x, "email"))) != null) {
                    errors.put("email", "[\"the address is registered\"]");
                }
                if ("apiJoin.nhn".equals(join) && (ex.param("password") == null || ex.param("password").length() < 4)) {
                    errors.put("password", "[\"the password is too short\"]");
                }
                if (!errors.isEmpty()) {
                    return Json.map("result", "fail", "message", errors);
                }
                String hash = "u-" + Long.toString(store.nextId(), 36);
                Map<String, Object> user = store.insert("users", Json.map("userHash", hash, "name", nickname,
                        "email", email == null ? null : Exchange.decode(email),
                        "password", ex.param("password") == null ? null : Exchange.decode(ex.param("password")),
                        "description", ""));
                String joinParam = ex.param("encryptedJoinParam");
                if (joinParam != null) {
                    String raw = decrypt(joinParam);
                    if ("apiLineJoin.nhn".equals(join)) {
                        user.put("mid", raw);
                    } else if ("apiOpenIdJoin.nhn".equals(join)) {
                        String[] openIdMid = split(raw, 3);
                        user.put("openId", openIdMid[0]);
                        user.put("mid", openIdMid[1]);
                    } else {
                        String[] tokenSecret = split(raw, 3);
                        store.insert("oauthLinks", Json.map("userHash", hash, "oauthType", ex.param("oauthType"),
                                "token", tokenSecret[0], "secret", tokenSecret[1]));
                    }
                }
                return Json.map("result", "success", "hash", hash);
            });
        }
        r.get("/api/myInfo.nhn", ex -> {
            Map<String, Object> s = session(ex);
            if (s == null) {
                return Json.map("error", "Internal Error");
            }
            Map<String, Object> u = store.user(Json.str(s, "userHash"));
            Map<String, Object> c = store.first("lineConnections", x -> u.get("userHash").equals(x.get("userHash")));
            return Json.map("result", Json.map("hash", u.get("userHash"), "nickname", u.get("name"),
                    "email", u.get("email"), "deviceEmail", u.get("deviceEmail"), "accessToken", s.get("token"),
                    "mid", c == null ? u.get("mid") : c.get("lineMid"), "openId", u.get("openId"),
                    "lineId", c == null ? "" : c.get("lineMid"), "notRegisterPassword", u.get("password") == null));
        });
        r.get("/api/certStatus.nhn", ex -> session(ex) == null ? Json.map("error", "not logged in")
                : Json.map("result", "OK"));
        // OpenID sign-in pages (WebView): signing in sets NJID_SAT_OPENID = Base64("SUCCESS|openId|mid|nickname"),
        // or UNREGISTERED|openId|mid|nickname for an OpenID no account is linked to
        r.get("/m/openid/appLogin/{s}", ex -> openIdPage(ex.group(1)));
        r.get("/m/openid/login/{s}", ex -> openIdPage(ex.group(1)));
        r.get("/m/openid/signin/{s}", ex -> {
            String provider = ex.group(1);
            String openId = ex.param("openId") == null ? provider + "-" + store.me : ex.param("openId");
            Map<String, Object> u = store.first("users", x -> openId.equals(x.get("openId")));
            String mid = "mid-" + openId;
            Reply rep = new Reply();
            rep.contentType = "text/html; charset=UTF-8";
            String status = u == null ? "UNREGISTERED" : "SUCCESS";
            String value = Base64.encodeBase64String((status + "|" + openId + "|" + (u == null ? mid : u.get("mid") == null ? mid : u.get("mid"))
                    // an OpenID that no account has: the provider's name of it ("livedoor-newbie" -> "newbie")
                    + "|" + (u == null ? openId.substring(openId.indexOf('-') + 1) : u.get("name"))).getBytes(Exchange.UTF8)).trim();
            rep.header("Set-Cookie", "NJID_SAT_OPENID=" + value + "; Path=/");
            rep.header("Set-Cookie", "njid_inf=" + status + "; Path=/");
            if (u != null) {
                for (String[] c : sessionCookies(newSession(Json.str(u, "userHash"), "openid"))) {
                    rep.header("Set-Cookie", c[0] + "=" + c[1] + "; Path=/; Max-Age=" + c[2]);
                }
            }
            rep.body = "<html><body>" + status + "</body></html>";
            return rep;
        });
        r.post("/apiChangePassword.nhn", ex -> {
            Map<String, Object> s = session(ex);
            if (s == null) {
                return Json.map("message", Json.map("login", "not logged in"));
            }
            Map<String, Object> u = store.user(Json.str(s, "userHash"));
            String current = ex.param("password");
            String next = ex.param("newPassword");
            if (u.get("password") != null && !u.get("password").equals(current)) {
                return Json.map("message", Json.map("password", "the current password is wrong"));
            }
            if (next == null || next.length() < 4 || !next.equals(ex.param("newPasswordConfirm"))) {
                return Json.map("message", Json.map("password", "the new passwords differ or are too short"));
            }
            u.put("password", next);
            return Json.map("result", newSession(Json.str(u, "userHash"), "password"));
        });
        r.get("/api/updateMid.nhn", ex -> {
            Map<String, Object> s = session(ex);
            if (s == null) {
                return Json.map("error", "not logged in", "errorCode", 301);
            }
            String mid = ex.param("mid");
            Map<String, Object> u = store.user(Json.str(s, "userHash"));
            u.put("mid", mid);
            return Json.map("result", Json.map("hash", u.get("userHash"), "mid", mid));
        });
        r.get("/member/{s}", ex -> "<html><body><h1>" + ex.group(1).replace(".nhn", "") + "</h1>"
                + "<p>Local account page of the sign-in stand-in.</p></body></html>");
        return r;
    }

    private String openIdPage(String provider) {
        String openId = provider + "-" + store.me;
        return "<html><head><title>" + ServicePages.esc(provider) + " sign-in</title></head><body>"
                + "<a href=\"" + StubServer.BASE + "/login/m/openid/signin/" + ServicePages.esc(provider) + "?openId="
                + ServicePages.esc(openId) + "\">Sign in as " + ServicePages.esc(openId) + "</a></body></html>";
    }

    private Router facebookRoutes() {
        Router r = new Router();
        // Accepts the configured accessToken or any token issued by this stub, and such a token
        // never stops working even though the issue handler reports an expires_in lifetime;
        // Facebook rejects a token once it has expired.
        Router.Handler me = ex -> {
            Map<String, Object> acc = account("facebook");
            String token = ex.param("access_token");
            if (token == null || !(token.equals(acc.get("accessToken"))
                    || store.first("oauthTokens", t -> token.equals(t.get("token"))) != null)) {
                throw new ApiFailure(190, "Invalid OAuth access token.");
            }
            // The fields parameter is ignored and the same three keys always come back, whereas
            // the Graph API returns only the fields a request names.
            return Json.map("id", acc.get("id"), "name", acc.get("name"), "email", acc.get("email"));
        };
        r.get("/me", me);
        r.get("/v2.0/me", me);
        // Every friend in snsFriends comes back in one answer with no paging links, unlike the
        // Graph API, which pages friend lists.
        r.get("/me/friends", ex -> {
            me.handle(ex);
            List<Object> data = new ArrayList<Object>();
            for (Object o : Json.arr(Json.obj(store.value("snsFriends")).get("facebook"))) {
                Map<String, Object> f = Json.obj(o);
                data.add(Json.map("id", f.get("userId"), "name", f.get("displayName")));
            }
            return Json.map("data", data, "summary", Json.map("total_count", data.size()));
        });
        r.post("/me/feed", ex -> {
            me.handle(ex);
            Map<String, Object> row = store.insert("snsPosts", Json.map("kind", "facebook", "message", ex.param("message"),
                    "link", ex.param("link")));
            return Json.map("id", account("facebook").get("id") + "_" + row.get("id"));
        });
        // Only client_id is checked: client_secret, redirect_uri and any code are ignored, a new
        // token is made on every call, and all four permissions are granted. Facebook's token
        // endpoint requires the app secret and a valid code or token.
        Router.Handler issue = ex -> {
            if (ex.param("client_id") == null || ex.param("client_id").isEmpty()) {
                throw new ApiFailure(101, "Missing client_id parameter.");
            }
            String token = "fb-" + UUID.randomUUID();
            store.insert("oauthTokens", Json.map("provider", "facebook", "token", token, "clientId", ex.param("client_id")));
            List<Object> permissions = new ArrayList<Object>();
            permissions.add("public_profile");
            permissions.add("email");
            permissions.add("user_friends");
            permissions.add("publish_actions");
            return Json.map("access_token", token, "token_type", "bearer", "expires_in", 5183944, "permissions", permissions);
        };
        r.get("/oauth/access_token", issue);
        r.post("/oauth/access_token", issue);
        return r;
    }

    private Router twitterRoutes() {
        Router r = new Router();
        // No OAuth signature, consumer key, nonce or timestamp is checked, so unsigned requests
        // get a request token; Twitter rejects such requests.
        r.post("/oauth/request_token", ex -> {
            String token = "rt-" + UUID.randomUUID();
            store.insert("oauthTokens", Json.map("provider", "twitter", "request", token,
                    "callback", callbackOf(ex)));
            Reply rep = new Reply();
            rep.contentType = "text/plain";
            rep.body = "oauth_token=" + token + "&oauth_token_secret=rs-" + token + "&oauth_callback_confirmed=true";
            return rep;
        });
        // No authorization page is shown: a known request token gets its verifier at once and a
        // 302 to the callback, and the same token can be authorized again. On Twitter the user
        // signs in and approves first.
        Router.Handler authorize = ex -> {
            String token = ex.param("oauth_token");
            Map<String, Object> t = store.first("oauthTokens", x -> token != null && token.equals(x.get("request")));
            if (t == null) {
                throw new ApiFailure(401, "unknown request token");
            }
            t.put("verifier", "v-" + token);
            if (ex.param("deny") != null) {
                return "<html><body>Access denied.</body></html>";
            }
            String cb = Json.str(t, "callback");
            String target = (cb == null || cb.isEmpty() || "oob".equals(cb) ? StubServer.BASE + "/twitter/oauth/done" : cb)
                    + (cb != null && cb.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=v-" + token;
            Reply rep = new Reply();
            rep.status = 302;
            rep.contentType = "text/html";
            rep.header("Location", target);
            rep.body = "<html><body><a href=\"" + target + "\">Authorize</a></body></html>";
            return rep;
        };
        r.get("/oauth/authorize", authorize);
        r.get("/oauth/authenticate", authorize);
        r.get("/callback", ex -> "<html><body>Signed in with Twitter (" + ServicePages.esc(ex.param("oauth_verifier")) + ")</body></html>");
        r.get("/oauth/done", ex -> "<html><body>PIN " + ex.param("oauth_verifier") + "</body></html>");
        // The oauth_verifier is never compared and the request token stays usable after the
        // exchange. Every exchange returns the one configured account token, while Twitter
        // requires the verifier and uses a request token only once.
        r.post("/oauth/access_token", ex -> {
            String auth = ex.header("Authorization");
            String headerToken = auth == null ? null : oauthParam(auth, "oauth_token");
            String token = headerToken != null ? headerToken : ex.param("oauth_token");
            Map<String, Object> acc = account("twitter");
            Map<String, Object> t = store.first("oauthTokens", x -> token != null && token.equals(x.get("request")));
            if (t == null) {
                throw new ApiFailure(401, "unknown request token");
            }
            t.put("token", acc.get("token"));
            Reply rep = new Reply();
            rep.contentType = "text/plain";
            rep.body = "oauth_token=" + acc.get("token") + "&oauth_token_secret=" + acc.get("secret") + "&user_id="
                    + acc.get("id") + "&screen_name=" + acc.get("screenName");
            return rep;
        });
        r.get("/1.1/account/verify_credentials.json", ex -> twitterUser(requireTwitter(ex)));
        // screen_name and user_id are ignored; the configured account is always returned, unlike
        // Twitter, which returns the user the request names.
        r.get("/1.1/users/show.json", ex -> {
            requireTwitter(ex);
            return twitterUser(account("twitter"));
        });
        // All friends come in one page with both cursors fixed at 0, and ids are counted from 1 in
        // list order instead of being the friends' own ids.
        r.get("/1.1/friends/list.json", ex -> {
            requireTwitter(ex);
            List<Object> users = new ArrayList<Object>();
            long i = 1;
            for (Object o : Json.arr(Json.obj(store.value("snsFriends")).get("twitter"))) {
                Map<String, Object> f = Json.obj(o);
                users.add(twitterUser(Json.map("id", i++, "screenName", f.get("name"), "name", f.get("displayName"))));
            }
            return Json.map("users", users, "next_cursor", 0, "previous_cursor", 0);
        });
        // Identical statuses are accepted again and created_at is fixed text, not the time of
        // posting; Twitter rejects a duplicate status and stamps the real time.
        r.post("/1.1/statuses/update.json", ex -> {
            Map<String, Object> acc = requireTwitter(ex);
            Map<String, Object> row = store.insert("snsPosts", Json.map("kind", "twitter", "message", ex.param("status")));
            return Json.map("id", Json.num(row, "id"), "id_str", String.valueOf(row.get("id")), "text", ex.param("status"),
                    "created_at", "Mon Dec 14 00:00:00 +0000 2026", "user", twitterUser(acc));
        });
        return r;
    }

    private static String callbackOf(Exchange ex) {
        String auth = ex.header("Authorization");
        String cb = auth == null ? null : oauthParam(auth, "oauth_callback");
        return cb != null ? cb : ex.param("oauth_callback");
    }

    static String oauthParam(String header, String name) {
        for (String part : header.replaceFirst("^OAuth\\s*", "").split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return Exchange.decode(kv[1].replace("\"", ""));
            }
        }
        return null;
    }

    /**
     * Only the oauth_token in the Authorization header is compared with the configured token; the
     * signature and the other OAuth fields are not verified as Twitter does.
     */
    private Map<String, Object> requireTwitter(Exchange ex) {
        Map<String, Object> acc = account("twitter");
        String auth = ex.header("Authorization");
        String token = auth == null ? null : oauthParam(auth, "oauth_token");
        if (token == null || !token.equals(acc.get("token"))) {
            throw new ApiFailure(89, "Invalid or expired token.");
        }
        return acc;
    }

    /**
     * followers_count and friends_count are always 0. An id that is not a number becomes the
     * absolute hash code of its text.
     */
    private static Map<String, Object> twitterUser(Map<String, Object> acc) {
        Object id = acc.get("id") instanceof Number ? acc.get("id") : (long) Math.abs(String.valueOf(acc.get("id")).hashCode());
        return Json.map("id", id, "id_str", String.valueOf(id), "screen_name", acc.get("screenName"), "name", acc.get("name"),
                "profile_image_url", Views.imageUrl("img-tw-" + acc.get("screenName")),
                "created_at", "Mon Dec 14 00:00:00 +0000 2026", "followers_count", 0, "friends_count", 0);
    }
}
