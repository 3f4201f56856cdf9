// Stand-in for the cloud-phone input-detection library (not served by any registry reachable
// here): it only keeps a flag telling whether monitoring is on.
package com.gmspace.gminputdetection;

public class GmtTool {
    private static boolean monitoring;

    public static void startMonitor() {
        monitoring = true;
    }

    public static void stopMonitor() {
        monitoring = false;
    }
}
