/*
 * Each PostData call starts its own thread, which builds the body from the device fields in
 * Settings plus the caller's fields. It POSTs that body to Settings.sunucuAdresi joined with the
 * path and reports through OnDataLoaded once. oku drains a reply stream into a string, and
 * encodeString form-encodes one value. Settings is read when the thread runs, so the values it
 * holds at that moment are the ones sent. Callers must move any UI work to the main thread
 * themselves.
 */
package com.galsario.tahmin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form bodies to the backend on a background thread.
 */
public class PostClass {

    public interface OnDataLoaded {
        void onDataLoad(Boolean success, String response);
    }

    /**
     * Sends the did and the device information, then postdata (already encoded, starting with
     * "&", or null), to the base address + path. The callback runs on the background thread:
     * success only for an HTTP 200 reply.
     */
    public static void PostData(final String path, final String postdata, final OnDataLoaded onDataLoaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example did "d1", model "robolectric", version "15", lang "en" and postdata
                // "&phone=0555+123" give
                // did=d1&model=robolectric&version=15&lang=en&phone=0555+123.
                String body = "did=" + encodeString(Settings.did)
                        + "&model=" + encodeString(Settings.model)
                        + "&version=" + encodeString(Settings.surum)
                        + "&lang=" + encodeString(Settings.dil)
                        + (postdata == null ? "" : postdata);
                boolean success = false;
                String response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Settings.sunucuAdresi + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        response = oku(connection.getInputStream());
                        success = true;
                    } else {
                        // A non-200 reply's body is not read; the callback gets text such as "HTTP
                        // 500".
                        response = "HTTP " + status;
                    }
                    connection.disconnect();
                } catch (Exception ex) {
                    // Any failure, from a bad URL to a refused connection, still reaches the
                    // callback, with false and the exception's text.
                    response = ex.toString();
                }
                onDataLoaded.onDataLoad(success, response);
            }
        }).start();
    }

    static String oku(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoding the collected bytes at once keeps a multi-byte character split across two 4 KB
        // reads intact.
        return bytes.toString("UTF-8");
    }

    public static String encodeString(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this unencoded fallback is
            // not expected to run.
            return text;
        }
    }
}
