/*
 * Starts the app the way a launcher would and dumps its screen to standard output. It asks the
 * package manager for this package's MAIN/LAUNCHER activities and keeps the one whose name is
 * MainActivity. It then builds that class by reflection with the same intent and prints its class
 * name and title. print walks the window's view tree depth first, one line per visible view.
 */
package com.zallaza.earphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, from the manifest, and prints what its screen shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo entry = null;
        // If no launcher entry names MainActivity, entry stays null and setClassName fails with a
        // NullPointerException; if several do, the last one wins.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.equals(MainActivity.class.getName())) {
                entry = info.activityInfo;
            }
        }
        intent.setClassName(entry.packageName, entry.name);
        // The class is loaded from the manifest's name rather than referenced directly, so the
        // manifest entry itself is what gets started.
        Activity activity = Robolectric.buildActivity(
                Class.forName(entry.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println(entry.name + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Ids that are not resource entries throw NotFoundException and are printed as their
            // number instead.
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        // Buttons and other TextView subclasses also print their text, so labels show up in the
        // dump.
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
