/*
 * Builds the form body from getParams and POSTs it with 10-second connect and read timeouts. It
 * returns the body text only for a 2xx status. Any other status, a timeout or a bad address
 * surfaces as an IOException for NetTask to report. The call blocks, so it runs on NetTask's
 * worker threads.
 */
package com.dralato.release.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one StringRequest with HttpURLConnection, its params form-encoded, and gives back the body.
 */
public class HttpEngine {

    /**
     * POST is the only method, and a body is always written because doOutput is set for every
     * request.
     */
    public enum Method {
        POST
    }

    public static String execute(StringRequest request) throws IOException {
        StringBuilder form = new StringBuilder();
        // HashMap order is unspecified, so uid=7 and isAuthenticated=true may give
        // uid=7&isAuthenticated=true or the reverse.
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            // Names and values are encoded as UTF-8 form text, so a space becomes +; a null value
            // is sent as an empty field.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.getMethod().name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status line.
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, while 302 /
            // 100 is 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            in.close();
            // The whole body is collected before decoding, so a multibyte UTF-8 character split
            // across two 4096-byte reads still comes out whole.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the ones that throw, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
