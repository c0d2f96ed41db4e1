/*
 * Stand-in for AMap's input tips (com.amap.api.services.help.Inputtips of search 7.9.0), which asks
 * AMap's servers for place suggestions; those can't be reached here. Not AMap code. This class
 * shadows the jar's Inputtips on the class path (the app's classes come first), beside the map
 * view's stand-in (com.amap.api.maps.MapView); the jar's InputtipsQuery, Tip and LatLonPoint are
 * the real ones.
 *
 * requestInputtipsAsyn() asks the backend stand-in (system property app.host, path
 * /amap/v3/assistant/inputtips) for the places whose name, district or address hold the keyword,
 * within the query's city when it is limited to it, and hands them to the listener on the main
 * thread as Tips, with code 1000 (AMap's success) or 1800 (AMap's "network error") when the
 * request fails.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public final InputtipsQuery getQuery() {
        return query;
    }

    public final void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public final void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public final void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        new Thread(() -> {
            List<Tip> tips = null;
            int code = 1000;
            try {
                // Any exception ends as code 1800 with null tips, including a null query or a
                // reply without a data array. AMap's SDK uses separate codes for some such
                // failures, such as invalid parameters.
                tips = request(q);
            } catch (Exception e) {
                code = 1800;
            }
            final List<Tip> result = tips;
            final int rCode = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onGetInputtips(result, rCode);
                }
            });
        }, "inputtips").start();
    }

    private static List<Tip> request(InputtipsQuery q) throws Exception {
        String host = System.getProperty("app.host", "http://127.0.0.1:8090");
        String url = host + "/amap/v3/assistant/inputtips?keywords=" + enc(q.getKeyword())
                + "&city=" + enc(q.getCity()) + "&citylimit=" + q.getCityLimit();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<Tip> tips = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("data")) {
                JsonObject p = e.getAsJsonObject();
                Tip t = new Tip();
                t.setID(text(p, "id"));
                t.setName(text(p, "name"));
                t.setDistrict(text(p, "district"));
                t.setAdcode(text(p, "adcode"));
                t.setAddress(text(p, "address"));
                String location = text(p, "location");
                if (location != null && location.contains(",")) {
                    String[] lngLat = location.split(",");
                    t.setPostion(new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                }
                tips.add(t);
            }
            return tips;
        } finally {
            c.disconnect();
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
