/*
 * Sends one blocking form POST and returns the response body decoded as UTF-8. On Android it must
 * be called off the main thread.
 */
package weldefen.android.sdk.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HHttpConnection {

    /**
     * 以 application/x-www-form-urlencoded (UTF-8) POST 参数，返回响应内容
     */
    public static String syncConnect(String url, List<NameValuePair> list) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : list) {
            // Adds '&' before every pair but the first, so a=1 and b="x y" give "a=1&b=x+y".
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as "name=" instead of failing.
            String value = pair.getValue() == null ? "" : pair.getValue();
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        try {
            // Connecting and each read are limited to 15 seconds. A timeout surfaces as an
            // IOException to the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for HTTP error statuses, so only successful
            // responses reach the read loop.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is always released.
            conn.disconnect();
        }
    }
}
