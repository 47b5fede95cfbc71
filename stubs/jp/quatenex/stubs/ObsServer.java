/*
 * Local replacement of the uploads/image server (OBS_BASE_URL, served under /obs): keeps uploaded
 * photos and videos in memory and serves them, with scaled thumbnails.
 *   POST /obs/<c|u|p|s>/object_info.nhn  form oid=<oid>  -> {"status":"exist|incompleted|notexist","offset":..,"size":..}
 *   POST /obs/<c|u|p|s>/upload.nhn  multipart: "params" (JSON naming the oid) + "Filedata" (the bytes);
 *        an upload after "incompleted" carries the rest of the file and is appended. Answers 201.
 *   GET  /obs/image/<oid>[/<size spec>]  the object; a size spec with WxH (e.g. r.120x90, 100x100,
 *        f160_160) gives a scaled image. Objects never uploaded (the data file's made-up oids) are drawn
 *        as a plain coloured square.
 */
package jp.quatenex.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ObsServer {

    /** One stored object. */
    public static final class StoredObject {
        public final String oid;
        public final String type;
        public volatile String name;
        public volatile String mime;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public volatile long expectedSize = -1;
        public final long created = CafeStore.now();

        StoredObject(String oid, String type) {
            this.oid = oid;
            this.type = type;
        }

        public synchronized byte[] bytes() {
            return data.toByteArray();
        }

        public synchronized boolean complete() {
            return expectedSize < 0 || data.size() >= expectedSize;
        }
    }

    private static final Pattern SIZE = Pattern.compile("(\\d+)[x_](\\d+)");

    private final CafeStore store;
    private final Map<String, StoredObject> objects = new LinkedHashMap<String, StoredObject>();

    public ObsServer(CafeStore store) {
        this.store = store;
    }

    public synchronized StoredObject object(String oid) {
        return objects.get(oid);
    }

    void register(HttpServer http, final String prefix) {
        store.put("obs", this);
        http.createContext(prefix, StubServer.safe(he -> handle(he, prefix)));
    }

    private void handle(HttpExchange he, String prefix) throws IOException {
        String path = he.getRequestURI().getRawPath().substring(prefix.length());
        String method = he.getRequestMethod().toUpperCase();
        if (path.matches("/[a-z]+/object_info\\.nhn")) {
            Exchange ex = new Exchange(he, prefix);
            String oid = ex.param("oid");
            StoredObject o = oid == null ? null : object(oid);
            Map<String, Object> info = o == null ? Json.map("status", "notexist", "offset", "0", "size", "0")
                    : Json.map("status", o.complete() ? "exist" : "incompleted", "offset", String.valueOf(o.bytes().length),
                            "size", String.valueOf(o.expectedSize < 0 ? o.bytes().length : o.expectedSize),
                            "mime", o.mime, "name", o.name, "ctime", String.valueOf(o.created));
            ex.sendJson(200, info);
        } else if (path.matches("/[a-z]+/upload\\.nhn") && "POST".equals(method)) {
            upload(he, path.substring(1, path.indexOf('/', 1)));
        } else if (path.startsWith("/image/") && ("GET".equals(method) || "HEAD".equals(method))) {
            image(new Exchange(he, prefix), path.substring("/image/".length()));
        } else {
            new Exchange(he, prefix).sendJson(404, Json.map("status", "notfound", "path", path));
        }
    }

    private void upload(HttpExchange he, String type) throws IOException {
        String ct = he.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> query = Exchange.parseForm(he.getRequestURI().getRawQuery());
        InputStream in = he.getRequestBody();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                raw.write(buf, 0, n);
            }
        } catch (IOException cut) {
            // the sender stopped part way (cancel): keep what arrived, so a later upload resumes
        }
        byte[] body = raw.toByteArray();
        Map<String, Object> params = Json.map();
        byte[] file = body;
        String fileName = query.get("name");
        String mime = ct;
        Matcher bm = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (bm != null && bm.find()) {
            Multipart mp = new Multipart(body, bm.group(1));
            params = Json.obj(Json.parse(mp.text("params")));
            Multipart.Part f = mp.part("Filedata");
            if (f == null) {
                f = mp.firstFile();
            }
            file = f == null ? new byte[0] : f.data;
            fileName = f == null ? fileName : f.fileName;
            mime = f == null ? null : f.contentType;
        }
        String oid = first(params, query, "oid", "key", "objectKey", "objectId");
        if (oid == null || oid.isEmpty()) {
            oid = type + "-" + Long.toString(store.nextId(), 36);
        }
        StoredObject o;
        synchronized (this) {
            o = objects.get(oid);
            if (o == null || o.complete()) {
                o = new StoredObject(oid, type);
                objects.put(oid, o);
            }
        }
        String size = first(params, query, "size", "fileSize", "length", "totalLength");
        if (size != null && size.matches("\\d+")) {
            o.expectedSize = Long.parseLong(size);
        }
        o.name = fileName;
        o.mime = mime == null || mime.startsWith("multipart") ? guessMime(fileName) : mime;
        String offset = first(params, query, "offset");
        synchronized (o) {
            if (offset != null && offset.matches("\\d+") && Long.parseLong(offset) < o.data.size()) {
                // a resume from an earlier point: keep only the bytes before it
                byte[] kept = java.util.Arrays.copyOf(o.data.toByteArray(), (int) Long.parseLong(offset));
                o.data.reset();
                o.data.write(kept);
            }
            o.data.write(file);
        }
        Map<String, Object> answer = Json.map("oid", oid, "status", o.complete() ? "exist" : "incompleted",
                "url", Views.imageUrl(oid), "size", o.bytes().length);
        byte[] out = Json.write(answer).getBytes(Exchange.UTF8);
        he.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        he.getResponseHeaders().set("Location", Views.imageUrl(oid));
        he.sendResponseHeaders(201, out.length);
        he.getResponseBody().write(out);
        he.close();
    }

    private static String first(Map<String, Object> params, Map<String, String> query, String... keys) {
        for (String k : keys) {
            if (params.get(k) != null) {
                return Json.str(params, k);
            }
            if (query.get(k) != null) {
                return query.get(k);
            }
        }
        return null;
    }

    static String guessMime(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".mp4") || n.endsWith(".3gp")) {
            return "video/mp4";
        }
        return "image/jpeg";
    }

    private void image(Exchange ex, String rest) throws IOException {
        String oid = rest;
        String spec = "";
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            oid = rest.substring(0, slash);
            spec = rest.substring(slash + 1);
        }
        StoredObject o = object(oid);
        int w = 0;
        int h = 0;
        Matcher m = SIZE.matcher(spec);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        if (o != null && o.mime != null && o.mime.startsWith("video")) {
            if (spec.isEmpty()) {
                ex.send(200, o.mime, o.bytes());
                return;
            }
            ex.send(200, "image/png", png(placeholder(oid, w == 0 ? 320 : w, h == 0 ? 240 : h)));
            return;
        }
        if (o != null && spec.isEmpty()) {
            ex.send(200, o.mime, o.bytes());
            return;
        }
        BufferedImage img = null;
        if (o != null) {
            img = ImageIO.read(new ByteArrayInputStream(o.bytes()));
        }
        if (img == null) {
            if (o != null) {
                ex.send(200, o.mime == null ? "application/octet-stream" : o.mime, o.bytes());
                return;
            }
            img = placeholder(oid, w == 0 ? 160 : w, h == 0 ? (w == 0 ? 160 : w) : h);
        } else if (w > 0) {
            img = scale(img, w, h);
        }
        ex.send(200, "image/png", png(img));
    }

    static BufferedImage placeholder(String oid, int w, int h) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((oid.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return img;
    }

    /** Scales to fit W x H (H 0 = keep the aspect ratio for width W). */
    static BufferedImage scale(BufferedImage src, int w, int h) {
        double k = h == 0 ? (double) w / src.getWidth() : Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
        int tw = Math.max(1, (int) Math.round(src.getWidth() * k));
        int th = Math.max(1, (int) Math.round(src.getHeight() * k));
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, tw, th, null);
        g.dispose();
        return out;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A multipart/form-data body split into its parts. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            String contentType;
            byte[] data;
        }

        final java.util.List<Part> parts = new java.util.ArrayList<Part>();

        Multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(Exchange.UTF8);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(Exchange.UTF8), start);
                if (headerEnd < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, Exchange.UTF8);
                int next = indexOf(body, delim, headerEnd + 4);
                int end = next < 0 ? body.length : next - 2; // CRLF before the delimiter
                Part p = new Part();
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                p.name = n.find() ? n.group(1) : null;
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                p.fileName = f.find() ? f.group(1) : null;
                Matcher c = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                p.contentType = c.find() ? c.group(1).trim() : null;
                p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                parts.add(p);
                pos = next;
            }
        }

        Part part(String name) {
            for (Part p : parts) {
                if (name.equals(p.name)) {
                    return p;
                }
            }
            return null;
        }

        Part firstFile() {
            for (Part p : parts) {
                if (p.fileName != null) {
                    return p;
                }
            }
            return null;
        }

        String text(String name) {
            Part p = part(name);
            return p == null ? null : new String(p.data, Exchange.UTF8);
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
