// Not a class of the Baidu SDK: the stand-ins' replacement for Baidu's place service, which can't be had
// here. The places around the seeded community (滨河社区, 和平区, 天津) are read from places.tsv beside this
// file; SuggestionSearch finds them by keyword and city, GeoCoder and LocationClient answer the nearest.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final List<Place> ALL = load();

    private Places() {
    }

    /** The places whose city and district lie in the city given (any when none) and whose texts hold the keyword. */
    public static List<Place> find(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : ALL) {
            String region = plain(p.city + p.district);
            if ((city == null || region.startsWith(plain(city)))
                    && plain(region + p.name + p.address).contains(plain(keyword == null ? "" : keyword))) {
                found.add(p);
            }
        }
        return found;
    }

    /** The place nearest to a BD-09 position. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : ALL) {
            double dy = p.pt.latitude - lat;
            double dx = (p.pt.longitude - lng) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    /** "天津市" and "天津" name the same city. */
    private static String plain(String text) {
        return text.replace("市", "").trim();
    }

    private static List<Place> load() {
        List<Place> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                places.add(new Place(f[0], f[1], f[2], f[3], new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }

    public static final class Place {
        public final String name;
        public final String city;
        public final String district;
        public final String address;
        public final LatLng pt;

        Place(String name, String city, String district, String address, LatLng pt) {
            this.name = name;
            this.city = city;
            this.district = district;
            this.address = address;
            this.pt = pt;
        }

        /** The full address as Baidu writes it: city, district, street address. */
        public String fullAddress() {
            return city + district + address;
        }
    }
}
