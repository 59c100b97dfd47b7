/*
 * Holds the MAPS_RECEIVE permission name as a compile-time string constant.
 */
package com.zenrevio.totallyyours;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.zenrevio.totallyyours.permission.MAPS_RECEIVE";
    }
}
