/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.garnovan.android;

public final class Manifest {
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.garnovan.android.permission.C2D_MESSAGE";
    }
}
