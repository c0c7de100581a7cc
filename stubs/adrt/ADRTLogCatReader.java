/*
 * Stand-in for the debug helper of the IDE that built the original app. That IDE reads the app's log
 * for the package named in the second argument; it is a host program that isn't here, so this does
 * nothing and only lets the app's code run.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
