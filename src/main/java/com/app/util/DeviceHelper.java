package com.app.util;

import android.os.Build;

public class DeviceHelper {
    /**
     * Some brands grant the camera in the system dialog yet block it in their own manager, so the
     * grant must be checked again against the camera itself.
     */
    public static boolean needStrictChecker() {
        // A null brand reads as empty; matching is case-blind and by substring.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.contains("vivo") || brand.contains("oppo");
    }
}
