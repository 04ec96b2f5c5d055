/*
 * Stand-in for the AltBeacon library's logger, which the package registry does not serve.
 * It holds only the call that the project makes and hands it on to android.util.Log.
 */
package org.altbeacon.beacon.logging;

import android.util.Log;

public class LogManager {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
