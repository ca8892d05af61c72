/*
 * Sends one blocking POST through HttpURLConnection and returns the whole response body, decoded
 * in the request's charset. It returns null for any status other than 200, a timeout or an I/O
 * error, and it always disconnects.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** POSTs body to url; returns the answer's text, or null when the request fails. */
    public static String sendPostUrl(String url, String body, String charset, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and each read are limited to ten seconds, so an unresponsive server
            // makes the call return null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The same charset is named in the header and used to encode the body, so the two
            // always agree.
            conn.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(charset));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            return text.toString(charset);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
