/*
 * Provides angle and haversine arithmetic in radians. hav and arcHav are inverses, and havDistance
 * combines two latitudes and a longitude difference into the haversine of the central angle.
 * Passing that result to arcHav gives the angle itself.
 */
package com.calsalio.agriculture.utils;

/**
 * Spherical helpers used by SphericalUtil: the haversine and its inverse, and angle wrapping.
 */
public class MathUtil {

    private MathUtil() {
    }

    /**
     * Wraps x into [low, high): e.g. wrapToRange(190, -180, 180) is -170.
     */
    public static double wrapToRange(double x, double low, double high) {
        // Values already inside the range are returned unchanged, with no rounding from the
        // modulo.
        if (x >= low && x < high) {
            return x;
        }
        double width = high - low;
        // Java's % keeps the sign of x, so width is added and % applied again. For -190 in [-180,
        // 180): (-10 % 360) = -10, +360 = 350, % 360 = 350, -180 = 170.
        return ((((x - low) % width) + width) % width) + low;
    }

    /**
     * hav(x) = sin²(x/2).
     */
    public static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    /**
     * Inverse of hav: the central angle (radians) whose haversine is x.
     */
    public static double arcHav(double x) {
        // x must be in [0, 1]; anything above 1 makes asin return NaN.
        return 2 * Math.asin(Math.sqrt(x));
    }

    /**
     * Haversine of the central angle between two points, given their latitudes and the
     * difference of their longitudes (all in radians).
     */
    public static double havDistance(double lat1, double lat2, double dLng) {
        // The result is in [0, 1] for real coordinates; arcHav of it is the central angle, which
        // times the sphere radius is the distance.
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }
}
