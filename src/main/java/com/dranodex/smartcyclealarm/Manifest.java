/*
 * Holds two permission name strings as constants in nested class `permission`.
 */
package com.dranodex.smartcyclealarm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.vgfit.alarmpro.permission.C2D_MESSAGE";
        public static final String DEVICE_POWER="android.permission.DEVICE_POWER";
    }
}
