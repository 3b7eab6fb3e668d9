package com.cyreTra.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cyreTra.Util.GoogleParser;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.RouteMap;
import com.google.android.gms.maps.model.LatLng;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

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
            return new String(fetch(url + method, "application/x-www-form-urlencoded", buildParameter(params)), "UTF-8");
        } catch (Exception e) {
            MyLog.e("Connect.WebService " + method, e.toString());
            return "";
        }
    }

    /**
     * The bytes of the URL's reply (redirected by the setting): a GET, or a POST of the body with
     * the content type when the body is not null. Throws on a failure or an error status.
     */
    static byte[] fetch(String url, String contentType, String body) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** Writes the bytes into the file. */
    static void save(File file, byte[] bytes) throws java.io.IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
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
            return new String(fetch(url, null, null), "UTF-8");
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

    /** POSTs the JSON text to url + method, for the background service; the reply, or "" on failure. */
    public static String WebService_Background(String url, String method, String json) {
        try {
            return new String(fetch(url + method, "application/json", json), "UTF-8");
        } catch (Exception e) {
            MyLog.e("Connect.WebService_Background " + method, e.toString());
            return "";
        }
    }

    /** The folder in the app's storage that keeps the downloaded company logos. */
    static File logoFolder(Context context) {
        File folder = new File(context.getFilesDir(), "cyreTraCompanyLogo");
        folder.mkdirs();
        return folder;
    }

    /** Downloads the logo from the service's CompanyLogos folder into the logo folder, off the main thread (as DownLoad_Image). */
    public static void getBitmapLogoDown(Context context, String url, String fileName) {
        new Thread(() -> {
            try {
                byte[] bytes = fetch(url.replace("service.svc", "").replaceAll("/+$", "") + "/CompanyLogos/" + fileName, null, null);
                save(new File(logoFolder(context), fileName), bytes);
            } catch (Exception e) {
                MyLog.e("Connect.getBitmapLogoDown " + fileName, e.toString());
            }
        }).start();
    }

    /** A logo kept in the logo folder, or null when there is none (read as bytes: decodeFile's stream fails under the native graphics of the start command). */
    public static Bitmap getBitmapLogo(Context context, String fileName) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(logoFolder(context), fileName).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The body of a GET of the URL (redirected by the setting), or "" on any failure. */
    public static String Connect(String url) {
        return get(url);
    }

    /**
     * An HTTP client with the same time limits as the service calls; its callers redirect their
     * URLs. It speaks plain http only: under Robolectric, Android's own org.apache.http.conn.ssl
     * classes hide httpclient's, whose TLS factory then can't load (the setting's server is http).
     */
    public static HttpClient getNewHttpClient() {
        return HttpClientBuilder.create().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(60000).build()).build();
    }

    /** The address's point from the map host's geocoding, or null when it finds none. */
    public static LatLng getGeoPoint_2(String address, Context context) {
        double[] point = geocode(address, context);
        return point == null ? null : new LatLng(point[0], point[1]);
    }

    /** The driving route from the point to the address, or null when the address or the route can't be found. */
    public static RouteMap getRoute(Context context, double latitude, double longitude, String address) {
        double[] to = geocode(address, context);
        return to == null ? null : getRoute(context, new double[]{latitude, longitude}, to);
    }

    /** The driving route between two addresses, or null when one of them or the route can't be found. */
    public static RouteMap getRoute(Context context, String from, String to) {
        double[] a = geocode(from, context);
        double[] b = geocode(to, context);
        return a == null || b == null ? null : getRoute(context, a, b);
    }

    private static RouteMap getRoute(Context context, double[] from, double[] to) {
        String key = ((MyApp) context.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
        return new GoogleParser("https://maps.googleapis.com/maps/api/directions/json?origin=" + from[0] + "," + from[1]
                + "&destination=" + to[0] + "," + to[1] + "&mode=driving&key=" + key).parse();
    }

    /** The picture at the URL, kept in the app's files under the name; null when it can't be had. */
    public static Bitmap DownLoadImageByURL(String url, Context context, String fileName) {
        try {
            byte[] bytes = fetch(url, null, null);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                save(new File(context.getFilesDir(), fileName), bytes);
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

    /**
     * Downloads each picture (file name -> URL, redirected by the setting) into the folder of the
     * app's files on a background thread; then tells the listener, on the main thread, whether all
     * of them arrived.
     */
    public static void DownLoad_Image(final Context context, final Map<String, String> images, final NOTE.OnTaskCompleted listener, final String folder) {
        new Thread(() -> {
            boolean success = true;
            for (Map.Entry<String, String> image : images.entrySet()) {
                try {
                    byte[] bytes = fetch(image.getValue(), null, null);
                    File dir = new File(context.getFilesDir(), folder);
                    dir.mkdirs();
                    save(new File(dir, image.getKey()), bytes);
                } catch (Exception e) {
                    MyLog.e("Connect.DownLoad_Image " + image.getKey(), e.toString());
                    success = false;
                }
            }
            final boolean isSuccess = success;
            new Handler(Looper.getMainLooper()).post(() -> listener.onTaskCompleted(isSuccess));
        }).start();
    }

    /** The address at the point from the map host's reverse geocoding; the given address (or "") when it finds none. */
    public static String getGeoPoint(String address, double latitude, double longitude, Context context) {
        try {
            String key = ((MyApp) context.getApplicationContext()).getLoginP().getGoogleMapV3APIKeyForIOS();
            return new JSONObject(get("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude
                    + "&key=" + key)).getJSONArray("results").getJSONObject(0).getString("formatted_address");
        } catch (Exception e) {
            MyLog.e("Connect.getGeoPoint", e.toString());
            return address == null ? "" : address;
        }
    }
}
