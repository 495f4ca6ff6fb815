package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pictures of house ads and activities by URL (blocking; call it off the UI thread)
 * and keeps them in the cache folder, so a picture is fetched once. Like all of the SDK's traffic,
 * a request goes to the host set by the system property sdk.server when it is set.
 */
public class ImageDownloader {
    private File dir;

    public ImageDownloader(Context context) {
        dir = new File(context.getCacheDir(), "sdk_images");
        // Result ignored. When the folder cannot be made, the cache write throws and getPic
        // returns null.
        dir.mkdirs();
    }

    /** The picture at that URL, or null when it cannot be had. */
    public Bitmap getPic(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            // The file name is the hash in hex plus the length, e.g. hash 1a2b and 30 chars give
            // "1a2b_30". Two URLs with the same hash and length share a file.
            File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            byte[] bytes = download(url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Only bytes that decode as a picture are cached, so an error page is never stored.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
            return bitmap;
        } catch (Exception e) {
            Logger.e("getPic " + url + ": " + e);
            return null;
        }
    }

    private byte[] download(String url) throws Exception {
        URL u = new URL(url);
        String server = System.getProperty("sdk.server");
        if (server != null && server.length() > 0) {
            // Keeps the path and query of the URL and replaces its scheme, host and port. The
            // original host is sent in X-Original-Host.
            u = new URL("http://" + server + u.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("X-Original-Host", new URL(url).getHost());
        // Any status other than 200 is an error, so nothing is cached.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            return out.toByteArray();
        }
    }
}
