package com.cyreTra.Connect;

import com.cyreTra.Util.MyLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Calls to the company's web service and the other hosts the app reaches. */
public class Connect {
    /**
     * The setting "cyretra.server" (a system property, e.g. http://127.0.0.1:8080) points every
     * host that the app names at that address; without it the URL is used as it is.
     */
    public static String redirect(String url) {
        String server = System.getProperty("cyretra.server", "");
        if (server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    /** POSTs the form-encoded parameters to url + method; the reply text, or "" on any failure. */
    public static String WebService(String url, String method, Map<String, ?> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url + method)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(buildParameter(params).getBytes("UTF-8"));
            out.close();
            String reply = readAll(conn.getInputStream());
            conn.disconnect();
            return reply;
        } catch (Exception e) {
            MyLog.e("Connect.WebService " + method, e.toString());
            return "";
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** "key=value&key=value", each part URL-encoded. */
    public static String buildParameter(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            MyLog.e("Connect.buildParameter", e.toString());
        }
        return sb.toString();
    }

    /** The map as the text of a JSON object. */
    public static String buildParameterJSON(HashMap<String, String> params) {
        return new JSONObject(params).toString();
    }
}
