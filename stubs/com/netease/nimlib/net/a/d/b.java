/*
 * Replacement for the IM SDK's HTTP client that com.netease.nimlib.c.f.a calls: posts a body on a
 * background thread with HttpURLConnection and calls back with the answer, its code and any
 * exception. The system property nim.report.host (such as http://127.0.0.1:18089) points the
 * request's scheme and host at this machine; without it the URL goes out as given.
 */
package com.netease.nimlib.net.a.d;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class b {

    public interface a {
        void onResponse(String response, int code, Throwable e);
    }

    public static final String HOST_PROPERTY = "nim.report.host";

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /**
     * The SDK hands its Context over first; this replacement needs none.
     */
    public void a(Context context) {
    }

    public void a(String url, Map<String, String> headers, String body, a callback) {
        a(url, headers, body.getBytes(StandardCharsets.UTF_8), callback);
    }

    public void a(final String url, final Map<String, String> headers, final byte[] body, final a callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    String host = System.getProperty(HOST_PROPERTY);
                    URL target = host == null ? new URL(url) : new URL(host + new URL(url).getFile());
                    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            response.write(buffer, 0, length);
                        }
                        in.close();
                    }
                    connection.disconnect();
                    callback.onResponse(response.toString("UTF-8"), code, null);
                } catch (Exception e) {
                    callback.onResponse(null, code, e);
                }
            }
        }).start();
    }
}
