/*
 * Spherical geometry on AMap LatLng points, treating the earth as a sphere of mean radius 6371009
 * m: great-circle distance and length, heading, offsets, interpolation and signed polygon area,
 * built on the haversine helper and a sum of polar triangle excesses. A second group runs planar
 * tests on raw latitude and longitude values: ray-cast point-in-polygon, segment crossing,
 * self-intersection and overlap. isPolygonsOverlap combines the edge-crossing test with vertex
 * containment in either direction. The class also converts square meters to mu and maps a wind
 * angle to a direction label, and no method keeps state.
 */
package com.calsalio.agriculture.utils;

import com.amap.api.maps.model.LatLng;
import com.calsalio.log.Logc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SphericalUtil {
    // 地球平均半径（米）
    private static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * Returns the central angle in radians between the two points; computeDistance and
     * computeLength multiply it by EARTH_RADIUS to get meters.
     */
    static double angularDistance(LatLng from, LatLng to) {
        return haversine(
                Math.toRadians(from.latitude),
                Math.toRadians(from.longitude),
                Math.toRadians(to.latitude),
                Math.toRadians(to.longitude));
    }

    public static double computeArea(List<LatLng> path) {
        return Math.abs(computeSignedArea(path));
    }

    public static double computeDistance(LatLng from, LatLng to) {
        return EARTH_RADIUS * angularDistance(from, to);
    }

    public static double computeHeading(LatLng from, LatLng to) {
        double fromLatRadians = Math.toRadians(from.latitude);
        double fromLngRadians = Math.toRadians(from.longitude);
        double toLatRadians = Math.toRadians(to.latitude);
        double toLngRadians = Math.toRadians(to.longitude);
        double dLng = toLngRadians - fromLngRadians;
        // Initial great-circle bearing, from atan2 of the east and north components. For example,
        // from one equator point to another further east the second argument is 0 and the heading
        // is 90 degrees. MathUtil.wrapToRange then folds it into -180 to 180.
        double heading =
                Math.atan2(Math.sin(dLng) * Math.cos(toLatRadians), Math.cos(fromLatRadians) *
                        Math.sin(toLatRadians)
                        - Math.sin(fromLatRadians) * Math.cos(toLatRadians) * Math.cos(dLng));
        return MathUtil.wrapToRange(Math.toDegrees(heading), -180, 180);
    }

    public static double computeLength(List<LatLng> path) {
        // Fewer than two points form no segment, so the length is 0; an empty list also stops here
        // before get(0).
        if (path.size() < 2) {
            return 0;
        }
        double length = 0;
        LatLng prevLatLng = path.get(0);
        double prevLat = Math.toRadians(prevLatLng.latitude);
        double prevLng = Math.toRadians(prevLatLng.longitude);
        // The loop starts at the first point again, so its first step pairs that point with
        // itself. Each later step adds the angle to the previous point, and the sum is scaled to
        // meters once at the end.
        for (LatLng point : path) {
            double lat = Math.toRadians(point.latitude);
            double lng = Math.toRadians(point.longitude);
            length += haversine(prevLat, prevLng, lat, lng);
            prevLat = lat;
            prevLng = lng;
        }
        return length * EARTH_RADIUS;
    }

    public static LatLng computeOffset(final LatLng from, double distance, double heading) {
        // The distance becomes an angle and the heading, in degrees, becomes radians before the
        // spherical direct formula is applied. The returned longitude is fromLng plus dLng without
        // wrapping.
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double fromLatRadians = Math.toRadians(from.latitude);
        double fromLngRadians = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLatRadians);
        double cosFromLat = Math.cos(fromLatRadians);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng =
                Math.atan2(
                        sinDistance * cosFromLat * Math.sin(heading),
                        cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLngRadians + dLng));
    }

    public static LatLng computeOffsetOrigin(LatLng to, double distance, double heading) {
        heading = Math.toRadians(heading);
        distance /= EARTH_RADIUS;
        double n1 = Math.cos(distance);
        double n2 = Math.sin(distance) * Math.cos(heading);
        double n3 = Math.sin(distance) * Math.sin(heading);
        double n4 = Math.sin(Math.toRadians(to.latitude));
        double n12 = n1 * n1;
        // Inverse of computeOffset: it solves a quadratic for the origin's latitude components a
        // and b. A negative discriminant means no origin reaches `to` with this distance and
        // heading, so null is returned.
        double discriminant = n2 * n2 * n12 + n12 * n1 * n1 - n12 * n4 * n4;
        if (discriminant < 0) {
            return null;
        }
        double b = n2 * n4 + Math.sqrt(discriminant);
        b /= n1 * n1 + n2 * n2;
        double a = (n4 - n2 * b) / n1;
        double fromLatRadians = Math.atan2(a, b);
        // The '+' root is tried first. If it gives a latitude outside ±90 degrees, the '-' root is
        // used, and if that is also out of range, null is returned below.
        if (fromLatRadians < -Math.PI / 2 || fromLatRadians > Math.PI / 2) {
            b =
                    n2 * n4
                            - Math.sqrt(discriminant);
            b /= n1 * n1 + n2 * n2;
            fromLatRadians = Math.atan2(a, b);
        }
        if (fromLatRadians < -Math.PI / 2 || fromLatRadians > Math.PI / 2) {
            return null;
        }
        // The origin's longitude is the target longitude minus the longitude change the heading
        // causes from the found latitude.
        double fromLngRadians =
                Math.toRadians(to.longitude)
                        - Math.atan2(n3, n1 * Math.cos(fromLatRadians) - n2 * Math
                        .sin(fromLatRadians));
        return new LatLng(Math.toDegrees(fromLatRadians), Math.toDegrees(fromLngRadians));
    }

    public static double computeSignedArea(List<LatLng> path) {
        return computeSignedAreaOnSphere(path, EARTH_RADIUS);
    }

    static double computeSignedAreaOnSphere(List<LatLng> path, double radius) {
        int size = path.size();
        // Fewer than three vertices enclose no area and give 0.
        if (size < 3) {
            return 0.0;
        }
        double total = 0.0;
        // Starting from the last vertex makes the first loop step cover the closing edge, so the
        // path need not repeat its first point. Each vertex is kept as the tangent of half its
        // colatitude, and each edge adds the signed excess of its triangle with the north pole.
        // The total is scaled by radius squared, and its sign follows the winding order, which
        // computeArea drops with Math.abs.
        LatLng prev = path.get(size - 1);
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        for (LatLng point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            total += computeTriangleExcess(tanLat, lng, prevTanLat, prevLng);
            prevTanLat = tanLat;
            prevLng = lng;
        }
        return (total * (radius * radius));
    }

    private static double computeTriangleExcess(
            double tan1, double lng1, double tan2, double lng2) {
        double deltaLng = lng1 - lng2;
        double tanProduct = tan1 * tan2;
        // The excess is 2·atan2(t1·t2·sin Δλ, 1 + t1·t2·cos Δλ). When Δλ is 0 the first argument
        // is 0, so an edge along a meridian adds nothing.
        return 2 * Math.atan2((tanProduct * Math.sin(deltaLng)), (tanProduct * Math.cos(deltaLng) + 1));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        return MathUtil.arcHav(MathUtil.havDistance(lat1, lat2, lng1 - lng2));
    }

    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        double fromLatRadians = Math.toRadians(from.latitude);
        double fromLngRadians = Math.toRadians(from.longitude);
        double toLatRadians = Math.toRadians(to.latitude);
        double toLngRadians = Math.toRadians(to.longitude);
        double cosFromLat = Math.cos(fromLatRadians);
        double cosToLat = Math.cos(toLatRadians);
        double angle = angularDistance(from, to);
        double sinAngle = Math.sin(angle);
        // Spherical linear interpolation on unit vectors. When the points coincide or are
        // antipodal, the sine of the angle is near zero and the weights would divide by it, so
        // from is returned unchanged.
        if (sinAngle < 1E-6) {
            return from;
        }
        // The weights give from at fraction 0, to at fraction 1 and the great-circle midpoint at
        // 0.5.
        double a = Math.sin((1 - fraction) * angle) / sinAngle;
        double b = Math.sin(fraction * angle) / sinAngle;
        double x =
                a * cosFromLat * Math.cos(fromLngRadians) + b * cosToLat * Math.cos(toLngRadians);
        double y =
                a * cosFromLat * Math.sin(fromLngRadians) + b * cosToLat * Math.sin(toLngRadians);
        double z = a * Math.sin(fromLatRadians) + b * Math.sin(toLatRadians);
        // atan2(z, √(x²+y²)) and atan2(y, x) do not depend on the vector's length, so the weighted
        // sum needs no normalizing.
        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        double lng = Math.atan2(y, x);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    /**
     * 判断ply1的所有点是否都在ply2里面
     */
    public static boolean isPolygonInside(List<LatLng> ply1, List<LatLng> ply2){
        // Only ply1's vertices are tested against ply2, so an empty ply1 yields true.
        for (LatLng latLng : ply1){
            if (!isPointInPolygon(ply2, latLng)){
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个多边形中是否有一个在另一个里面
     */
    public static boolean isAnyPolygonInside(List<LatLng> ply1, List<LatLng> ply2){
        return isPolygonInside(ply1,ply2) || isPolygonInside(ply2,ply1);
    }

    /**
     * 判断点是否在多边形里面，不算相交边缘
     * @param polygon 多边形，点与点之间连续相连
     * @param latLng 用户点击点
     * @return true:在多边形内
     */
    public static boolean isPointInPolygon(List<LatLng> polygon, LatLng latLng){
        // Ray cast with longitude as x and latitude as y: each edge spanning the point's longitude
        // whose crossing latitude lies above the point counts once, and an odd count means inside.
        int changes=0;//右穿越次数
        for(int i=0;i<polygon.size();i++){
            LatLng polygon1 = polygon.get(i);
            LatLng polygon2 = polygon.get((i+1)%polygon.size());
            if(polygon1.longitude==polygon2.longitude){//平行线不管
                continue;
            }
            if(latLng.longitude<Math.min(polygon1.longitude, polygon2.longitude)){
                continue;
            }
            // The half-open longitude range counts a vertex shared by two edges only once. Edges
            // of equal longitude were skipped above because the interpolation below would divide
            // by zero.
            if(latLng.longitude>=Math.max(polygon1.longitude, polygon2.longitude)){
                continue;
            }
            // Example: the square (lat,lng) (0,0),(0,1),(1,1),(1,0) with point (0.5,0.5). Only the
            // edges at latitude 0 and 1 span its longitude, and only the crossing at 1 lies above
            // 0.5, so changes is 1 and the point is inside.
            double x = (latLng.longitude-polygon1.longitude) * (polygon2.latitude-polygon1.latitude) / (polygon2.longitude-polygon1.longitude) + polygon1.latitude;
            if(x > latLng.latitude){ // 点在多边形之下
                changes++;
            }
        }

        // An empty polygon never enters the loop and returns false.
        return (changes%2==1);
    }

    /**
     * 判断两个多边形的边是否相交
     *
     * @param ply1 多边形1：LatLng 集合
     * @param ply2 多边形2：LatLng 集合
     * @return ply1 和 ply2 是否有相交的边
     */
    public static boolean hasEdgeIntersection(List<LatLng> ply1, List<LatLng> ply2){
        if(Utils.isListEmpty(ply1) || Utils.isListEmpty(ply2)) {
            return false;
        }
        // Every edge of ply1, including its closing last-to-first edge, is checked against every
        // edge of ply2, which costs size1 × size2 tests.
        int ply1Size = ply1.size();
        int ply2Size = ply2.size();
        LatLng[] edge1 = new LatLng[2];//多边形1的边
        LatLng[] edge2 = new LatLng[2];//多边形2的边

        //判读每条边是否与有交点
        for(int i = 0; i < ply1Size; i++){
            for(int j = 0; j < ply2Size; j++){
                edge1[0] = ply1.get(i);//边的坐标点
                edge1[1] = ply1.get((i == ply1Size-1) ? 0 : (i + 1));// 起始坐标点与末尾坐标点相连
                edge2[0] = ply2.get(j);
                edge2[1] = ply2.get((j == ply2Size-1) ? 0 : (j + 1));// 起始坐标点与末尾坐标点相连
                if (segmentsIntersect(edge1, edge2)) {// 两条边相交，多边形相交
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断多边形自身条线段是否重叠,若边和边的交点是两边的首尾两点则认为两边没有重叠，不算相交
     * @param ply list<latlng> 点与点之间相联形成多边形
     * @return  边与边之间有交点
     */
    public static boolean isSelfIntersecting(List<LatLng> ply){
        return isLineSelfIntersecting(ply,true);
    }

    /**
     * 判断自身线段是否重叠
     * @param isClosed 是否闭合的,若是闭合的则首尾重合一点
     */
    public static boolean isLineSelfIntersecting(List<LatLng> line, boolean isClosed){
        if(line != null && line.size() > 3) {
            int lineSize = line.size();
            // A closed line has as many edges as points, the last joining back to the first, and
            // an open line has one fewer. Lines of three or fewer points skip the check and give
            // false.
            int lineSize1 = (isClosed) ? lineSize : (lineSize - 1);
            LatLng[] edge1 = new LatLng[2];//边
            LatLng[] edge2 = new LatLng[2];//边
            for(int i = 0; i < lineSize1; i++) {
                edge1[0] = line.get(i);
                edge1[1] = line.get((i == (lineSize-1)) ? 0 : (i + 1));// 起始坐标点与末尾坐标点相连
                for (int j = 0; j < lineSize1; j++) {
                    // Edges next to edge i share an endpoint and are skipped. The first and last
                    // edges of a closed line pass this test, but their shared point makes one
                    // cross product zero in segmentsIntersect, so they never count as crossing.
                    if ((j <= i + 1) && (j >= i - 1)) {//临边跳过
                        continue;
                    }
                    edge2[0] = line.get(j);
                    edge2[1] = line.get((j == (lineSize-1)) ? 0 : (j + 1));// 起始坐标点与末尾坐标点相连
                    if (segmentsIntersect(edge1, edge2)) {// 两条边相交，多边形相交
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断两多边形是否重叠，包括交叉、包含
     * @param ply1 多边形1
     * @param ply2 多边形2
     * @return true, 重叠
     */
    public static boolean isPolygonsOverlap(List<LatLng> ply1, List<LatLng> ply2){
        Logc.debug("===>>>isPolygonsOverlap, plyA: " + ply1+ ", plyB: "+ ply2);
        return  hasEdgeIntersection(ply1, ply2) || isAnyPolygonInside(ply1, ply2);
    }

    /**
     * 判断两条线段是否相交
     *
     * @param edge1 线段1
     * @param edge2 线段2
     * @return boolean 是否相交
     */
    private static boolean segmentsIntersect(LatLng[] edge1, LatLng[] edge2) {
        // d and d2 give the side of edge1 on which each end of edge2 lies, as cross products on
        // raw latitude and longitude. A zero or shared sign ends the test, so touching ends,
        // shared endpoints and collinear overlaps count as no intersection.
        double d = (edge1[0].latitude - edge2[0].latitude) * (edge1[1].longitude - edge2[0].longitude)
                - (edge1[0].longitude - edge2[0].longitude) * (edge1[1].latitude - edge2[0].latitude);
        double d2 = (edge1[0].latitude - edge2[1].latitude) * (edge1[1].longitude - edge2[1].longitude)
                - (edge1[0].longitude - edge2[1].longitude) * (edge1[1].latitude - edge2[1].latitude);
        if (d * d2 >= 0) {
            return false; // 线段2 在线段 1的同一边，肯定不相交
        }

        double d3 = (edge2[0].latitude - edge1[0].latitude) * (edge2[1].longitude - edge1[0].longitude)
                - (edge2[0].longitude - edge1[0].longitude) * (edge2[1].latitude - edge1[0].latitude);
        // The side of edge1's second end relative to edge2 follows from the four-point signed-area
        // identity, so no fourth cross product is needed. Opposite signs of d3 and d4 mean edge1
        // also crosses edge2's line.
        double d4 = d3 + d - d2;
        if (d3 * d4 < 0) {
            return true;
        }
        return false;
    }

    /**
     * 亩 = 平方米 × 0.0015 （向上取整，保留两位小数）
     */
    public static double squareMetersToMuRounded(double squareMeter){
        // BigDecimal.valueOf uses the double's shortest decimal form, and RoundingMode.UP rounds
        // away from zero. So 1000 m² gives 1.5 mu unchanged, and 1001 m² gives 1.5015, which
        // becomes 1.51.
        BigDecimal bg = BigDecimal.valueOf(squareMetersToMu(squareMeter));
        return bg.setScale(2, RoundingMode.UP).doubleValue();
    }

    /**
     * 平方米转亩
     */
    public static double squareMetersToMu(double squareMeter){
        // One mu is 2000/3 square meters, so 2000 m² gives 3 mu.
        return squareMeter * 3 / 2000;
    }

    /**
     * 获取风向
     * @param value 角度 0-360
     * @param speed 风速 m/s
     * @return 风向
     */
    public static String getWindDirection(int value, double speed){
        // Speeds up to 0.2 m/s report calm whatever the angle.
        if (speed <= 0.2){
            return "静风";
        }
        double angle = value;
        // Sixteen sectors of 22.5 degrees, with north centered on 0/360. Because value is an int,
        // the .26 lower bounds leave no gaps, and angles below 0 or above 360 fall through to
        // "--". Example: 45 falls in 33.76–56.25 and returns the northeast label.
        if ((angle >= 348.76 && value <= 360) || (value >= 0 && angle <= 11.25)){
            return "北风";
        }
        if (angle <= 33.75 && angle >= 11.26){
            return "北东北风";
        }
        if (angle <= 56.25 && angle >= 33.76){
            return "东北风";
        }
        if (angle <= 78.75 && angle >= 56.26){
            return "东东北风";
        }
        if (angle <= 101.25 && angle >= 78.76){
            return "东风";
        }
        if (angle <= 123.75 && angle >= 101.26){
            return "东东南风";
        }
        if (angle <= 146.25 && angle >= 123.76){
            return "东南风";
        }
        if (angle <= 168.75 && angle >= 146.26){
            return "南东南风";
        }
        if (angle <= 191.25 && angle >= 168.76){
            return "南风";
        }
        if (angle <= 213.75 && angle >= 191.26){
            return "南西南风";
        }
        if (angle <= 236.25 && angle >= 213.76){
            return "西南风";
        }
        if (angle <= 258.75 && angle >= 236.26){
            return "西西南风";
        }
        if (angle <= 281.25 && angle >= 258.76){
            return "西风";
        }
        if (angle <= 303.75 && angle >= 281.26){
            return "西西北风";
        }
        if (angle <= 326.25 && angle >= 303.76){
            return "西北风";
        }
        if (angle <= 348.75 && angle >= 326.26){
            return "北西北风";
        }
        return "--";
    }
}
