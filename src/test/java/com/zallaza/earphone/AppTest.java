/*
 * Checks the two package-list screens against packages faked in Robolectric's package manager. The
 * helpers install a fake package with a label, flags and requested permissions, can also register
 * it as a launcher activity, and read back the string of every adapter row. The first test drives
 * the chooser in App and checks what a tap stores and shows. The second drives App.InstallApps,
 * fed here with packages that also have a launcher entry, and checks the row order and the
 * permission toast.
 */
package com.zallaza.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    /**
     * The returned ApplicationInfo is the same object the fake PackageInfo holds, so addLauncher
     * can attach it to its ResolveInfo and both lookups see one label and one set of flags. A null
     * permissions array is stored as null, which the Torch case relies on.
     */
    private ApplicationInfo install(String packageName, String label, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions;
        shadowOf(pm).installPackage(info);
        return info.applicationInfo;
    }

    /**
     * Registers the app under the MAIN/LAUNCHER intent with an activity named after the package
     * plus ".Main". The label is copied onto the ResolveInfo too, so a list built from resolve
     * results shows the same text as one built from ApplicationInfo.
     */
    private void addLauncher(ApplicationInfo app) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = app.packageName;
        resolveInfo.activityInfo.name = app.packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = app;
        resolveInfo.nonLocalizedLabel = app.nonLocalizedLabel;
        shadowOf(pm).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /**
     * Each row's text is the adapter item's toString, so the assertions compare against whatever
     * string form the screen's items use.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void chooserListsLabelsAndTapStoresPackage() throws Exception {
        install("org.example.music", "Music", 0);
        List<String> labels = new ArrayList<>();
        // The expected rows are built from every installed package, in the order the package
        // manager returns them. That includes this app's own package as well as Music, and the
        // chooser must match the list exactly.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            labels.add(pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, 0)).toString());
        }

        App activity = Robolectric.buildActivity(App.class).setup().get();
        ListView list = activity.findViewById(R.id.appListView);
        assertEquals(labels, rows(list));

        // Position and id are both the row index. The three checks then pin down the tap handler:
        // it stores the package under "pkg", toasts the main_toast string followed by the label,
        // and finishes the activity.
        int row = rows(list).indexOf("Music");
        list.performItemClick(null, row, row);
        assertEquals("org.example.music", SharedPrfs.readString(app, "pkg"));
        assertEquals(app.getString(R.string.main_toast) + "Music", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionViewerPutsUserAppsFirstAndToastsPermissions() {
        // Clock carries FLAG_SYSTEM while Notes and Torch are user apps. The check below only
        // requires Notes to come before Clock, so the order among user apps is left open.
        addLauncher(install("org.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, "android.permission.WAKE_LOCK"));
        addLauncher(install("org.example.notes", "Notes", 0, "android.permission.CAMERA", "android.permission.INTERNET"));
        addLauncher(install("org.example.torch", "Torch", 0, (String[]) null));

        ListView list = Robolectric.buildActivity(App.InstallApps.class).setup().get().getListView();
        List<String> rows = rows(list);
        assertTrue(rows.indexOf("Notes") >= 0 && rows.indexOf("Notes") < rows.indexOf("Clock"));

        // Each requested permission becomes one line of the toast, in the order the package
        // declares them. A line is the fixed prefix, then the permission name, then a line break,
        // so two permissions give two lines.
        list.performItemClick(null, rows.indexOf("Notes"), 0);
        assertEquals("权限android.permission.CAMERA\n权限android.permission.INTERNET\n",
                ShadowToast.getTextOfLatestToast());
        // Torch declares no permissions, so the toast text is empty. Because a new toast with ""
        // must replace the Notes toast as the latest, this also shows that a null array still
        // produces a toast.
        list.performItemClick(null, rows.indexOf("Torch"), 0);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
