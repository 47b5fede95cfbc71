/*
 * Local replacement of the servers that the cafe app calls over HTTP (the cafe API server, the
 * uploads/image server, the link-scrap server, the notice/help/popup-notice/version-info/safe-filter
 * servers of jp.quatenex.common.android, the crash and tracking collectors, and the sign-in
 * services). One JDK HttpServer on 127.0.0.1:18480 serves them all under path prefixes; the app's
 * settings (src/main/resources/config.properties) point at them. Start it in-process with
 * StubServer.start(), or alone with `java jp.quatenex.stubs.StubServer`.
 */
package jp.quatenex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18480;
    public static final String BASE = "http://" + HOST + ":" + PORT;

    private static StubServer instance;

    private volatile HttpServer http;
    private volatile boolean running;
    private final ExecutorService pool;
    private final CafeStore store;
    private final Collectors collectors;
    private final CafeApiServer cafeApi;
    private final ServicePages pages;
    private final ObsServer obs;
    private final ScrapServer scrap;
    private final CommonServices common;
    private final SignInServices signIn;

    private StubServer(CafeStore store) {
        this.store = store;
        this.collectors = new Collectors();
        this.cafeApi = new CafeApiServer(store);
        this.pages = new ServicePages(store);
        this.obs = new ObsServer(store);
        this.scrap = new ScrapServer();
        this.common = new CommonServices(store);
        this.signIn = new SignInServices(store);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Starts the servers once in this JVM and returns the running instance on later calls. Fails
     * with IllegalStateException when another process holds the port. (Robolectric loads these
     * classes once per sandbox: when another sandbox of this same JVM holds the port, it is asked to
     * let go, and this sandbox's instance takes the port with its own store.)
     */
    public static synchronized StubServer start() {
        if (instance != null && instance.running) {
            return instance;
        }
        HttpServer server = bind();
        if (instance == null) {
            instance = new StubServer(CafeStore.load());
        }
        instance.http = server;
        server.setExecutor(instance.pool);
        instance.register();
        startDaemon(server);
        instance.running = true;
        return instance;
    }

    /** HttpServer's dispatcher thread takes the daemon flag of the thread that starts it. */
    private static void startDaemon(final HttpServer server) {
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static HttpServer bind() {
        long deadline = System.currentTimeMillis() + 5000;
        boolean asked = false;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 64);
            } catch (BindException e) {
                if (!asked) {
                    if (!ownPid().equals(fetch("GET", "/_stubs/pid"))) {
                        throw new IllegalStateException("Port " + PORT + " on " + HOST
                                + " is taken by another process; the local replacement servers cannot start", e);
                    }
                    fetch("POST", "/_stubs/release");
                    asked = true;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("Port " + PORT + " was not released in time", e);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + BASE, e);
            }
        }
    }

    static String ownPid() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }

    private static String fetch(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (InputStream in = c.getInputStream()) {
                return new String(Exchange.readAll(in), Exchange.UTF8).trim();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** The running instance, or null before start(). */
    public static synchronized StubServer get() {
        return instance;
    }

    public CafeStore store() {
        return store;
    }

    public Collectors collectors() {
        return collectors;
    }

    private void register() {
        final HttpServer server = http;
        cafeApi.register(server, "/api");
        pages.register(server, "/service");
        obs.register(server, "/obs");
        scrap.register(server, "/scrap");
        new PlaceSearch(store).register(server, "/places");
        new VideoService(store).register(server, "/nmv");
        common.register(server);
        collectors.register(server);
        signIn.register(server);
        registerOptional("jp.quatenex.stubs.line.LineServer");
        server.createContext("/_stubs", safe(he -> {
            Exchange ex = new Exchange(he, "/_stubs");
            if ("/pid".equals(ex.path)) {
                ex.sendText(200, "text/plain", ownPid());
            } else if ("/release".equals(ex.path) && "POST".equals(ex.method)) {
                ex.sendText(200, "text/plain", "released");
                running = false;
                Thread t = new Thread(() -> server.stop(0), "stub-server-release");
                t.setDaemon(true);
                t.start();
            } else {
                ex.sendText(404, "text/plain", "no such path");
            }
        }));
    }

    /** Hands the server to a handler written apart (the account SDK's, in stubs/.../line/). */
    private void registerOptional(String className) {
        try {
            Class<?> c = Class.forName(className);
            Method m = c.getMethod("register", HttpServer.class);
            m.invoke(null, http);
        } catch (ClassNotFoundException e) {
            // not written yet
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + className, e);
        }
    }

    /** Wraps a handler so that a failure answers 500 with the trace instead of a dropped socket. */
    static HttpHandler safe(final HttpHandler h) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    h.handle(ex);
                } catch (Throwable t) {
                    StringWriter sw = new StringWriter();
                    t.printStackTrace(new PrintWriter(sw));
                    byte[] b = sw.toString().getBytes(Exchange.UTF8);
                    try {
                        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                        ex.sendResponseHeaders(500, b.length);
                        ex.getResponseBody().write(b);
                    } catch (IOException ignored) {
                        // headers already sent
                    }
                    ex.close();
                }
            }
        };
    }

    static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream(name);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("Local replacement servers listening on " + BASE
                + " (/api /service /obs /scrap and the common, collector and sign-in servers); Ctrl-C stops.");
        synchronized (s) {
            s.wait();
        }
    }
}
