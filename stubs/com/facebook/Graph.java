/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import android.os.Handler;
import android.os.Looper;

/**
 * HTTP to the Facebook stand-in server, whose base URL is FACEBOOK_GRAPH_URL of /config.properties.
 */
final class Graph {

    private Graph() {
    }

    static String baseUrl() throws Exception {
        Properties properties = new Properties();
        InputStream in = Graph.class.getResourceAsStream("/config.properties");
        if (in != null) {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        String url = properties.getProperty("FACEBOOK_GRAPH_URL");
        if (url == null) {
            throw new IllegalStateException("FACEBOOK_GRAPH_URL is not set");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    static String get(String path) throws Exception {
        return request("GET", path, null);
    }

    static String post(String path, String form) throws Exception {
        return request("POST", path, form);
    }

    private static String request(String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        connection.disconnect();
        if (status >= 400) {
            throw new IllegalStateException("Facebook " + method + " " + path + " : HTTP " + status);
        }
        return body.toString("UTF-8");
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
