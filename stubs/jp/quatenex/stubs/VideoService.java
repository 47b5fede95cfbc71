/*
 * Local replacement of the video service (VIDEO_SERVICE_URL, served under /nmv): the flash API that
 * VideoApiImpl asks about a post's video whose url is on this service (".../nmv/...?vid=<vid>"):
 *   GET /nmv/flash/createInKey.nhn?vid=<vid>&expire=<s>  -> <Result><Code>0</Code><Key>inKey</Key></Result>
 *   GET /nmv/flash/videoInfo.nhn?vid=<vid>&inKey=<key>   -> <Result><Code>0</Code></Result>
 *   GET /nmv/flash/play.nhn?vid=<vid>&inKey=<key>        -> <Result><Code>0</Code><FlvUrl>address</FlvUrl></Result>
 * answered from the stored posts' videos: a vid that no stored video has, or a key not made for the
 * vid, gives Code 308 (not found); the play address is the video's object on the upload server.
 */
package jp.quatenex.stubs;

import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class VideoService {

    private final CafeStore store;

    VideoService(CafeStore store) {
        this.store = store;
    }

    void register(HttpServer http, final String prefix) {
        http.createContext(prefix, StubServer.safe(he -> {
            Exchange ex = new Exchange(he, prefix);
            String vid = ex.param("vid");
            String answer = "<Code>308</Code>";
            if (vid != null && stored(vid)) {
                if ("/flash/createInKey.nhn".equals(ex.path)) {
                    answer = "<Code>0</Code><Key>" + inKey(vid) + "</Key>";
                } else if (inKey(vid).equals(ex.param("inKey")) && "/flash/videoInfo.nhn".equals(ex.path)) {
                    answer = "<Code>0</Code>";
                } else if (inKey(vid).equals(ex.param("inKey")) && "/flash/play.nhn".equals(ex.path)) {
                    answer = "<Code>0</Code><FlvUrl>" + StubServer.BASE + "/obs/image/" + vid + "</FlvUrl>";
                }
            }
            ex.sendText(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result>" + answer + "</Result>");
        }));
    }

    private static String inKey(String vid) {
        return "ik" + Integer.toHexString(("inKey:" + vid).hashCode());
    }

    /** A video of a stored post whose url on this service names the vid. */
    private boolean stored(String vid) {
        return !store.select("posts", p -> {
            for (Object o : Json.arr(p.get("medias"))) {
                Map<String, Object> md = Json.obj(o);
                if ("V".equals(md.get("type")) && String.valueOf(md.get("url")).endsWith("vid=" + vid)) {
                    return true;
                }
            }
            return false;
        }).isEmpty();
    }
}
