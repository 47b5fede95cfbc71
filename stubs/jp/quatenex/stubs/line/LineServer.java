/*
 * Plain stand-in of the LINE account server that jp.quatenex.line.android.sdk signs in against (it
 * replaces the channel web login page and the channel API of the real sign-in service). Two made-up
 * accounts with their profiles and friends: ACCOUNT_* below (the one that the data file's hana has
 * linked) and UNLINKED_* (one that no user has linked yet); OTPs, request tokens and access tokens are
 * issued and checked in memory. Served under /line/ on the stub server (StubServer registers it):
 *   POST   /line/api/v1/oauth/otp          channelId                     -> {otp, otpId}
 *   GET    /line/channel/dialog/oauth/login?channelId&otpId             -> login form (web login)
 *   POST   /line/channel/dialog/oauth/login  channelId, otpId, id, password
 *                                            -> 302 /line/channel/dialog/oauth/loginResult?status=0&otpId&requestToken
 *   POST   /line/api/v1/oauth/accessToken  channelId, requestToken, otp  -> {mid, accessToken, expire, refreshToken}
 *   GET    /line/api/v1/profile, /line/api/v1/friends   (X-Line-ChannelToken header)
 *   DELETE /line/api/v1/oauth/logout       (X-Line-ChannelToken header)   -> {result: "OK"}
 * The app-to-app login has no LINE app here: whoever plays it posts the same login form and hands
 * the redirect's parameters to LineAuthCompleteActivity.
 */
package jp.quatenex.stubs.line;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class LineServer {

    public static final String ACCOUNT_LOGIN_ID = "hana@line.example";
    public static final String ACCOUNT_PASSWORD = "line-pass";
    public static final String ACCOUNT_MID = "line-me";
    public static final String ACCOUNT_NAME = "Hana Example";
    public static final String UNLINKED_LOGIN_ID = "nao@line.example";
    public static final String UNLINKED_PASSWORD = "line-pass-nao";
    public static final String UNLINKED_MID = "line-nao";
    public static final String UNLINKED_NAME = "Nao Example";

    private static final String[][] FRIENDS = {
        {"line-3001", "Haru"},
        {"line-3002", "Iori"},
    };

    /** Access tokens live 30 days. */
    private static final long EXPIRE_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /** otpId -> {otp, channelId} */
    private static final Map<String, String[]> otps = new ConcurrentHashMap<String, String[]>();
    /** requestToken -> otpId */
    private static final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
    /** requestToken -> mid of the account that signed in */
    private static final Map<String, String> requestAccounts = new ConcurrentHashMap<String, String>();
    /** accessToken -> mid (the session) */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    private LineServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/line/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    api(ex, ex.getRequestURI().getPath().substring("/line/api".length()));
                } catch (RuntimeException e) {
                    send(ex, 500, "application/json", json("error", String.valueOf(e)));
                }
            }
        });
        server.createContext("/line/channel/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    channel(ex, ex.getRequestURI().getPath().substring("/line/channel".length()));
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain", String.valueOf(e));
                }
            }
        });
    }

    private static void api(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> params = params(ex);
        if ("POST".equals(method) && "/v1/oauth/otp".equals(path)) {
            String channelId = params.get("channelId");
            if (isEmpty(channelId)) {
                send(ex, 400, "application/json", json("error", "channelId is required"));
                return;
            }
            String otpId = UUID.randomUUID().toString();
            String otp = UUID.randomUUID().toString().replace("-", "");
            otps.put(otpId, new String[] {otp, channelId});
            sendJson(ex, json("otp", otp, "otpId", otpId));
        } else if ("POST".equals(method) && "/v1/oauth/accessToken".equals(path)) {
            String requestToken = params.get("requestToken");
            String mid = requestToken == null ? null : requestAccounts.remove(requestToken);
            String otpId = requestToken == null ? null : requestTokens.remove(requestToken);
            String[] otp = otpId == null ? null : otps.remove(otpId);
            if (otp == null || !otp[0].equals(params.get("otp")) || !otp[1].equals(params.get("channelId"))) {
                send(ex, 400, "application/json", json("error", "invalid request token, otp or channel"));
                return;
            }
            String accessToken = "line-at-" + UUID.randomUUID();
            // The expire value sent back is never checked afterwards, so a session here lasts
            // until logout or until the process ends. A real access token stops working once it
            // expires. The refresh token is made up on the spot and not stored, so it can never be
            // exchanged.
            sessions.put(accessToken, mid);
            sendJson(ex, "{\"mid\":\"" + mid + "\",\"accessToken\":\"" + accessToken
                    + "\",\"expire\":" + (System.currentTimeMillis() + EXPIRE_MILLIS)
                    + ",\"refreshToken\":\"line-rt-" + UUID.randomUUID() + "\"}");
        } else if ("DELETE".equals(method) && "/v1/oauth/logout".equals(path)) {
            String token = ex.getRequestHeaders().getFirst("X-Line-ChannelToken");
            if (token == null || sessions.remove(token) == null) {
                send(ex, 401, "application/json", json("error", "invalid channel token"));
                return;
            }
            sendJson(ex, json("result", "OK"));
        } else if ("GET".equals(method) && ("/v1/profile".equals(path) || "/v1/friends".equals(path))) {
            String token = ex.getRequestHeaders().getFirst("X-Line-ChannelToken");
            if (token == null || !sessions.containsKey(token)) {
                send(ex, 401, "application/json", json("error", "invalid channel token"));
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/line/channel/picture/";
            if ("/v1/profile".equals(path)) {
                String mid = sessions.get(token);
                // The status message is always empty here. The real profile carries the user's own
                // status message.
                sendJson(ex, json("mid", mid, "displayName", ACCOUNT_MID.equals(mid) ? ACCOUNT_NAME : UNLINKED_NAME,
                        "pictureUrl", base + mid + ".png", "statusMessage", ""));
            } else {
                // Every session gets the same two fixed friends, whichever account signed in. The
                // LINE service returns the signed-in user's own friend list.
                StringBuilder b = new StringBuilder("{\"count\":" + FRIENDS.length + ",\"friends\":[");
                for (int i = 0; i < FRIENDS.length; i++) {
                    b.append(i == 0 ? "" : ",").append(json("mid", FRIENDS[i][0], "displayName",
                            FRIENDS[i][1], "pictureUrl", base + FRIENDS[i][0] + ".png"));
                }
                sendJson(ex, b.append("]}").toString());
            }
        } else {
            send(ex, 404, "application/json", json("error", "not found: " + method + " " + path));
        }
    }

    private static void channel(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> params = params(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/line/channel";
        if ("/dialog/oauth/login".equals(path)) {
            String otpId = params.get("otpId");
            String[] otp = otpId == null ? null : otps.get(otpId);
            if (otp == null || !otp[1].equals(params.get("channelId"))) {
                send(ex, 400, "text/html; charset=UTF-8", "<html><body>Unknown login request.</body></html>");
                return;
            }
            if ("POST".equals(method)) {
                String mid = ACCOUNT_LOGIN_ID.equals(params.get("id")) && ACCOUNT_PASSWORD.equals(params.get("password"))
                        ? ACCOUNT_MID : UNLINKED_LOGIN_ID.equals(params.get("id")) && UNLINKED_PASSWORD.equals(params.get("password"))
                        ? UNLINKED_MID : null;
                if (mid != null) {
                    String requestToken = "line-rq-" + UUID.randomUUID();
                    requestTokens.put(requestToken, otpId);
                    requestAccounts.put(requestToken, mid);
                    ex.getResponseHeaders().set("Location", base + "/dialog/oauth/loginResult?status=0&otpId="
                            + encode(otpId) + "&requestToken=" + encode(requestToken));
                    send(ex, 302, null, "");
                    return;
                }
                send(ex, 200, "text/html; charset=UTF-8", form(base, otp[1], otpId, "Wrong ID or password."));
                return;
            }
            send(ex, 200, "text/html; charset=UTF-8", form(base, otp[1], otpId, ""));
        } else if ("/dialog/oauth/loginResult".equals(path)) {
            send(ex, 200, "text/html; charset=UTF-8", "<html><body>Done.</body></html>");
        } else if (path.startsWith("/picture/")) {
            // Any picture path gets the same grey square, whereas the real service serves each
            // user's own picture.
            send(ex, 200, "image/png", PICTURE);
        } else {
            send(ex, 404, "text/plain", "not found: " + path);
        }
    }

    private static String form(String base, String channelId, String otpId, String message) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>LINE Login</h3><p>" + message + "</p>"
                + "<form method=\"post\" action=\"" + base + "/dialog/oauth/login\">"
                + "<input type=\"hidden\" name=\"channelId\" value=\"" + channelId + "\">"
                + "<input type=\"hidden\" name=\"otpId\" value=\"" + otpId + "\">"
                + "<p>ID <input type=\"text\" name=\"id\"></p>"
                + "<p>Password <input type=\"password\" name=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Log in\"></p></form>"
                + "<p><a href=\"" + base + "/dialog/oauth/loginResult?status=1&otpId=" + encode(otpId)
                + "\">Cancel</a></p></body></html>";
    }

    // ------------------------------------------------------------------ plumbing

    /** A plain grey square PNG for the profile pictures. */
    private static final byte[] PICTURE = picture();

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), m);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        parse(out.toString("UTF-8"), m);
        return m;
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A flat JSON object of string values: json("k1", "v1", "k2", "v2"). */
    private static String json(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
                    .append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.append('}').toString();
    }

    private static void sendJson(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", body);
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        ex.close();
    }
}
