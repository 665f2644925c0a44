package com.jalbebex.fakelocc.util;

import com.jalbebex.fakelocc.entitiy.Location;

/** 预置位置，单位为度 x 1e6 */
public class LocationUtil {

    public static Location brazil() {
        // Example: -15793900 / 1e6 = -15.7939 degrees latitude.
        return new Location(-15793900, -47882800);
    }

    public static Location jp() {
        return new Location(35689500, 139691700);
    }

    public static Location china() {
        return new Location(39904200, 116407400);
    }
}
