// Not part of the Baidu SDK: the place data the stand-ins of Baidu's search service answer from
// (baidu_places.tsv on the classpath), and their way of answering later, through the main Looper.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {
    private static List<String[]> rows;

    private static String bare(String city) {
        city = city == null ? "" : city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Rows {name, city, district, address, lat, lng} of a city ("北京" or "北京市"; all when empty). */
    public static synchronized List<String[]> inCity(String city) {
        if (rows == null) {
            rows = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/baidu_places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.startsWith("#") && line.split("\t").length == 6) {
                        rows.add(line.split("\t"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("baidu_places.tsv unreadable", e);
            }
        }
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (bare(city).isEmpty() || bare(row[1]).equals(bare(city))) {
                found.add(row);
            }
        }
        return found;
    }

    public static PoiInfo poi(String[] row) {
        PoiInfo p = new PoiInfo();
        p.name = row[0];
        p.city = row[1];
        p.address = row[3];
        p.location = new LatLng(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
        return p;
    }

    /** Metres between two points (haversine). */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
