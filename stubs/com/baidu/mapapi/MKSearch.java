/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the place and route
 * search. It works from the gazetteer in stubs/data (standin.Gazetteer): a place is found by name,
 * address or category; a route node by its point, or by the exact name or address of a place (else
 * error 4 with the candidate places, or error 100 when there are none); a route's steps and length
 * come from its end points, a transit plan rides the line whose stations are nearest. The result is
 * reported to the listener on the main thread, after the call returns; a route search whose start
 * or end has neither point nor name returns -1 and reports nothing.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.Gazetteer;
import standin.Gazetteer.Line;
import standin.Gazetteer.Place;

public class MKSearch {

    /** A start or end name that is not exact: the result holds the candidate places. */
    private static final int ERROR_ROUTE_ADDR = 4;
    /** No place of that name, or none for that keyword. */
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    /** The farthest walk to or from a station, in metres. */
    private static final double MAX_STATION_WALK = 2000;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** The stand-in finds one plan, whatever the policy. */
    public int setTransitPolicy(int policy) {
        return 0;
    }

    /** The stand-in finds one route, whatever the policy. */
    public int setDrivingPolicy(int policy) {
        return 0;
    }

    /**
     * Places in the city whose name, address or category holds the keyword; when the city has none,
     * the other cities that have some.
     */
    public int poiSearchInCity(String city, String key) {
        ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
        Set<String> elsewhere = new LinkedHashSet<String>();
        for (Place p : Gazetteer.places()) {
            if (key != null && !key.isEmpty() && (p.name.contains(key)
                    || p.address().contains(key) || p.category.contains(key))) {
                if (Gazetteer.inCity(p, city)) {
                    pois.add(info(p));
                } else {
                    elsewhere.add(p.city);
                }
            }
        }
        ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();
        if (pois.isEmpty()) {
            for (String name : elsewhere) {
                MKCityListInfo info = new MKCityListInfo();
                info.city = name;
                cities.add(info);
            }
        }
        final MKPoiResult res = pois.isEmpty() && cities.isEmpty() ? null : new MKPoiResult(pois, cities);
        final int error = res == null ? ERROR_RESULT_NOT_FOUND : 0;
        mainHandler.post(() -> listener.onGetPoiResult(res, 0, error));
        return 0;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (!given(start) || !given(end)) {
            return -1;
        }
        final MKDrivingRouteResult res = new MKDrivingRouteResult();
        final int error = resolve(startCity, start, endCity, end, res);
        if (error == 0) {
            res.plan = new MKRoutePlan(route(res.start, res.end, "驾车", "行驶"));
        }
        mainHandler.post(() -> listener.onGetDrivingRouteResult(error == ERROR_RESULT_NOT_FOUND ? null : res, error));
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (!given(start) || !given(end)) {
            return -1;
        }
        final MKWalkingRouteResult res = new MKWalkingRouteResult();
        final int error = resolve(startCity, start, endCity, end, res);
        if (error == 0) {
            res.plan = new MKRoutePlan(route(res.start, res.end, "步行", "步行"));
        }
        mainHandler.post(() -> listener.onGetWalkingRouteResult(error == ERROR_RESULT_NOT_FOUND ? null : res, error));
        return 0;
    }

    /**
     * Rides the line whose stations nearest to the start and end are different, each within a walk,
     * and leave the shortest walks; walks all the way when no line does better than walking.
     */
    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        if (!given(start) || !given(end)) {
            return -1;
        }
        final MKTransitRouteResult res = new MKTransitRouteResult();
        final int error = resolve(city, start, city, end, res);
        if (error == 0) {
            MKPlanNode from = res.start;
            MKPlanNode to = res.end;
            Line best = null;
            Place board = null;
            Place alight = null;
            double walk = distance(from.pt, to.pt);
            for (Line line : Gazetteer.lines()) {
                Place a = nearestStation(line, from.pt);
                Place b = nearestStation(line, to.pt);
                double toStation = distance(from.pt, node(a).pt);
                double fromStation = distance(node(b).pt, to.pt);
                if (a != b && toStation <= MAX_STATION_WALK && fromStation <= MAX_STATION_WALK
                        && toStation + fromStation < walk) {
                    best = line;
                    board = a;
                    alight = b;
                    walk = toStation + fromStation;
                }
            }
            MKTransitRoutePlan plan = new MKTransitRoutePlan();
            if (best == null) {
                plan.routes.add(route(from, to, "步行", "步行"));
            } else {
                int stops = Math.abs(best.stations.indexOf(alight) - best.stations.indexOf(board));
                plan.routes.add(route(from, node(board), "步行", "步行"));
                plan.lines.add(new MKLine("在" + board.name + "乘坐" + best.name + "，经过" + stops
                        + "站，到达" + alight.name));
                plan.routes.add(route(node(alight), to, "步行", "步行"));
            }
            res.plan = plan;
        }
        mainHandler.post(() -> listener.onGetTransitRouteResult(error == ERROR_RESULT_NOT_FOUND ? null : res, error));
        return 0;
    }

    private static boolean given(MKPlanNode node) {
        return node != null && (node.pt != null || node.name != null && !node.name.isEmpty());
    }

    /** Finds both nodes into res: 0 with its start and end, ERROR_ROUTE_ADDR with candidates. */
    private static int resolve(String startCity, MKPlanNode start, String endCity, MKPlanNode end,
            RouteResult<?> res) {
        ArrayList<MKPoiInfo> startCandidates = new ArrayList<MKPoiInfo>();
        ArrayList<MKPoiInfo> endCandidates = new ArrayList<MKPoiInfo>();
        res.start = locate(startCity, start, startCandidates);
        res.end = locate(endCity, end, endCandidates);
        if (res.start == null && startCandidates.isEmpty() || res.end == null && endCandidates.isEmpty()) {
            return ERROR_RESULT_NOT_FOUND;
        }
        if (res.start == null || res.end == null) {
            res.addr = new MKRouteAddrResult();
            res.addr.mStartPoiList = startCandidates;
            res.addr.mEndPoiList = endCandidates;
            return ERROR_ROUTE_ADDR;
        }
        return 0;
    }

    /**
     * The node itself when it has a point, else the place of exactly its name or address in the
     * city (in any city when the city has no places); null when there is none, with the places
     * whose name or address holds the node's name, or whose name it holds, added to candidates.
     */
    private static MKPlanNode locate(String city, MKPlanNode node, List<MKPoiInfo> candidates) {
        if (node == null) {
            return null;
        }
        if (node.pt != null) {
            return node;
        }
        if (node.name == null || node.name.isEmpty()) {
            return null;
        }
        List<Place> scope = new ArrayList<Place>();
        for (Place p : Gazetteer.places()) {
            if (Gazetteer.inCity(p, city)) {
                scope.add(p);
            }
        }
        if (scope.isEmpty()) {
            scope = Gazetteer.places();
        }
        for (Place p : scope) {
            if (p.name.equals(node.name) || p.address().equals(node.name)) {
                return node(p);
            }
        }
        for (Place p : scope) {
            if (p.name.contains(node.name) || p.address().contains(node.name) || node.name.contains(p.name)) {
                candidates.add(info(p));
            }
        }
        return null;
    }

    /** From, the way to go and how far, arrival; described in one line as mode, length, from, to. */
    private static MKRoute route(MKPlanNode from, MKPlanNode to, String mode, String verb) {
        double length = distance(from.pt, to.pt);
        ArrayList<MKStep> steps = new ArrayList<MKStep>();
        steps.add(new MKStep("从" + from.name + "出发"));
        if (length >= 1) {
            double north = (to.pt.getLatitudeE6() - from.pt.getLatitudeE6()) / 1E6;
            double east = (to.pt.getLongitudeE6() - from.pt.getLongitudeE6()) / 1E6
                    * Math.cos(Math.toRadians(from.pt.getLatitudeE6() / 1E6));
            double bearing = Math.toDegrees(Math.atan2(east, north));
            String direction = DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
            steps.add(new MKStep("向" + direction + verb + words(length)));
        }
        steps.add(new MKStep("到达" + to.name));
        return new MKRoute(mode + words(length) + "，从" + from.name + "到" + to.name, steps);
    }

    private static String words(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format(Locale.ROOT, "%.1f公里", metres / 1000);
    }

    private static Place nearestStation(Line line, GeoPoint pt) {
        Place best = null;
        for (Place s : line.stations) {
            if (best == null || distance(pt, node(s).pt) < distance(pt, node(best).pt)) {
                best = s;
            }
        }
        return best;
    }

    private static double distance(GeoPoint a, GeoPoint b) {
        return Gazetteer.distance(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6,
                b.getLatitudeE6() / 1E6, b.getLongitudeE6() / 1E6);
    }

    private static GeoPoint point(Place p) {
        return new GeoPoint((int) Math.round(p.latitude * 1E6), (int) Math.round(p.longitude * 1E6));
    }

    private static MKPlanNode node(Place p) {
        MKPlanNode node = new MKPlanNode();
        node.name = p.name;
        node.pt = point(p);
        return node;
    }

    private static MKPoiInfo info(Place p) {
        MKPoiInfo info = new MKPoiInfo();
        info.name = p.name;
        info.address = p.address();
        info.pt = point(p);
        return info;
    }
}
