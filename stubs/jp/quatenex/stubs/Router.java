/*
 * Stand-in support code: maps method + path patterns to the handlers of a local replacement
 * server in stubs/.
 */
package jp.quatenex.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {

    /** A handler returns the value to send; the server decides the envelope. */
    public interface Handler {
        Object handle(Exchange ex) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    /**
     * Adds a route. In the path pattern, {n} stands for a number segment, {s} for any one segment,
     * {*} for the rest of the path; each is captured in order.
     */
    public Router on(String method, String path, Handler handler) {
        String re = Pattern.quote(path).replace("{n}", "\\E(-?\\d+)\\Q").replace("{s}", "\\E([^/]+)\\Q")
                .replace("{*}", "\\E(.*)\\Q");
        routes.add(new Route(method, Pattern.compile(re + "/?"), handler));
        return this;
    }

    public Router get(String path, Handler h) {
        return on("GET", path, h);
    }

    public Router post(String path, Handler h) {
        return on("POST", path, h);
    }

    public Router put(String path, Handler h) {
        return on("PUT", path, h);
    }

    public Router delete(String path, Handler h) {
        return on("DELETE", path, h);
    }

    /** Finds the handler for the exchange and fills its groups; null if no route matches. */
    public Handler find(Exchange ex) {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(ex.path);
            if (m.matches()) {
                pathKnown = true;
                if (r.method.equals(ex.method) || ("HEAD".equals(ex.method) && "GET".equals(r.method))) {
                    String[] g = new String[m.groupCount()];
                    for (int i = 0; i < g.length; i++) {
                        g[i] = Exchange.decode(m.group(i + 1));
                    }
                    ex.groups = g;
                    return r.handler;
                }
            }
        }
        if (pathKnown) {
            throw new ApiFailure(ApiFailure.BAD_REQUEST, "method " + ex.method + " not allowed on " + ex.path);
        }
        return null;
    }
}
