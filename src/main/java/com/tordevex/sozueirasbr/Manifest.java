/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.tordevex.sozueirasbr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tordevex.sozueirasbr.permission.C2D_MESSAGE";
    }
}
