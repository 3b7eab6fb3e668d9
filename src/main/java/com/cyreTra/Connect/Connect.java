package com.cyreTra.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.GoogleParser;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.RouteMap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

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

    /** GETs the URL (redirected by the setting); the reply text, or "" on any failure. */
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            MyLog.e("Connect.get", e.toString());
            return "";
        }
    }

    /** The address's {latitude, longitude} from the map host's geocoding, or null when it finds none. */
    static double[] geocode(String address, Context context) {
        try {
            String key = ((MyApp) context.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
            JSONObject location = new JSONObject(get("https://maps.googleapis.com/maps/api/geocode/json?address="
                    + URLEncoder.encode(address, "UTF-8") + "&key=" + key)).getJSONArray("results")
                    .getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
            return new double[]{location.getDouble("lat"), location.getDouble("lng")};
        } catch (Exception e) {
            MyLog.e("Connect.geocode", e.toString());
            return null;
        }
    }

    /** The date and time now at the address (from the map host's time zone), or now here when unknown. */
    public static Date getTimeZone(String address, Context context) {
        long now = System.currentTimeMillis();
        double[] point = geocode(address, context);
        if (point == null) {
            return new Date(now);
        }
        try {
            String key = ((MyApp) context.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
            JSONObject zone = new JSONObject(get("https://maps.googleapis.com/maps/api/timezone/json?location="
                    + point[0] + "," + point[1] + "&timestamp=" + now / 1000 + "&key=" + key));
            long offset = (zone.getLong("rawOffset") + zone.getLong("dstOffset")) * 1000;
            return new Date(now + offset - TimeZone.getDefault().getOffset(now));
        } catch (Exception e) {
            MyLog.e("Connect.getTimeZone", e.toString());
            return new Date(now);
        }
    }

    /**
     * The driving route from the point to the address (the map host's directions, read by
     * GoogleParser), or null when there is none.
     */
    public static RouteMap getRoute(Context context, double latitude, double longitude, String toAddress) {
        try {
            String key = ((MyApp) context.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
            return new GoogleParser("https://maps.googleapis.com/maps/api/directions/json?origin=" + latitude + ","
                    + longitude + "&destination=" + URLEncoder.encode(toAddress, "UTF-8") + "&key=" + key).parse();
        } catch (Exception e) {
            MyLog.e("Connect.getRoute", e.toString());
            return null;
        }
    }

    /** The picture at the URL, kept in the app's files under the name; null when it can't be had. */
    public static Bitmap DownLoadImageByURL(String url, Context context, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
                bytes.writeTo(out);
                out.close();
            }
            return bitmap;
        } catch (Exception e) {
            MyLog.e("Connect.DownLoadImageByURL", e.toString());
            return null;
        }
    }

    /** The chauffeur's picture from the app's files (it never waits on the network); null when none is kept. */
    public static Bitmap getBitmapEmployee(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}

