/*
 * Stand-in data for the Baidu map and location SDKs (com.baidu.mapapi, com.baidu.location): the
 * small gazetteer of places and transit lines in stubs/data (gazetteer.txt, transit-lines.txt) that
 * their searches and address lookups read.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Gazetteer {

    /** A named place with its address and position in degrees. */
    public static final class Place {
        public final String name;
        public final String category;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final double latitude;
        public final double longitude;

        Place(String[] f) {
            name = f[0];
            category = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            street = f[5];
            latitude = Double.parseDouble(f[6]);
            longitude = Double.parseDouble(f[7]);
        }

        /** Province (when it is not the city), city, district and street, joined. */
        public String address() {
            return (province.equals(city) ? "" : province) + city + district + street;
        }
    }

    /** A transit line of one city, its stations in order. */
    public static final class Line {
        public final String name;
        public final String city;
        public final List<Place> stations = new ArrayList<>();

        Line(String name, String city) {
            this.name = name;
            this.city = city;
        }
    }

    private static List<Place> places;
    private static List<Line> lines;

    private Gazetteer() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            for (String[] f : read("gazetteer.txt")) {
                list.add(new Place(f));
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    public static synchronized List<Line> lines() {
        if (lines == null) {
            List<Line> list = new ArrayList<>();
            for (String[] f : read("transit-lines.txt")) {
                Line line = new Line(f[0], f[1]);
                for (String station : f[2].split(",")) {
                    line.stations.add(find(station));
                }
                list.add(line);
            }
            lines = Collections.unmodifiableList(list);
        }
        return lines;
    }

    /** The place of exactly this name, or null. */
    public static Place find(String name) {
        for (Place p : places()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The place nearest to the position, or null when the gazetteer is empty. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place p : places()) {
            if (best == null || distance(latitude, longitude, p.latitude, p.longitude)
                    < distance(latitude, longitude, best.latitude, best.longitude)) {
                best = p;
            }
        }
        return best;
    }

    /** Whether a city name given with or without its trailing "市" names the place's city. */
    public static boolean inCity(Place p, String city) {
        return city != null && stripCity(p.city).equals(stripCity(city.trim()));
    }

    private static String stripCity(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String[]> read(String file) {
        try {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(StandInServer.DATA.resolve(file), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
