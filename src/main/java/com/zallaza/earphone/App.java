package com.zallaza.earphone;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that lists every installed package by its label. Tapping a row stores that package's
 * name under "pkg" and closes the screen.
 */
public class App extends Activity {
    List<String> packagelist;
    List<String> systemApp;
    private String packName;

    {
        packagelist = new ArrayList<>();
        systemApp = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui2");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app);


        ListView appListView = findViewById(R.id.appListView);
        //获取当前设备已安装应用信息
        PackageManager pm = getPackageManager();
        // Flags 0 asks for no extra per-package data, because only packageName is read from each
        // entry.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List packageName = new ArrayList();
        //无系统应用信息判断Null
        if (packageInfos != null) {
            //遍历已装应用，解析并装入相应List
            for (int i = 0; i < packageInfos.size(); i++) {
                // packName is a field, so after the loop it still holds the last package visited.
                packName = packageInfos.get(i).packageName;
                packageName.add(packName);

                // 获取应用名
                try {
                    // GET_META_DATA loads the ApplicationInfo needed for the label. A package
                    // whose lookup throws NameNotFoundException gets no label and no row.
                    String name = pm.getApplicationLabel(pm.getApplicationInfo(packName, PackageManager.GET_META_DATA)).toString();
                    systemApp.add(name);
                } catch (PackageManager.NameNotFoundException e) {
                    // Drop the package, so that row positions keep matching packageInfos.
                    packageInfos.remove(i--);
                }
            }
        }
        // Labels keep the order of getInstalledPackages. That order is what the adapter shows.
        packagelist.addAll(systemApp);

        // 生成动态数组，加入数据
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, packagelist);
        appListView.setAdapter(adapter);
        // 添加点击监听，保存选中的应用
        appListView.setOnItemClickListener(new PackageSelectListener(pm, packageInfos));
    }

    // 点击事件，获取选中选项应用包名
    class PackageSelectListener implements AdapterView.OnItemClickListener {
        private final PackageManager pm;
        private final List<PackageInfo> packageInfos;

        /**
         * Keeps the getInstalledPackages list, less the packages that got no row. The tapped row
         * position (arg2) is used directly as an index into it.
         */
        PackageSelectListener(PackageManager pm, List<PackageInfo> packageInfos) {
            this.pm = pm;
            this.packageInfos = packageInfos;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            try {
                String name = pm.getApplicationLabel(pm.getApplicationInfo(packageInfos.get(arg2).packageName, PackageManager.GET_META_DATA)).toString();
                // Read back with SharedPrfs.readString(context, "pkg"). The value is null until a
                // row has been tapped once.
                SharedPrfs.writeString(getApplicationContext(), "pkg", packageInfos.get(arg2).packageName);
                String toast = App.this.getString(R.string.main_toast);
                Toast.makeText(getApplicationContext(), toast + name, Toast.LENGTH_SHORT).show();
                // The activity closes only when the label lookup succeeds. If it fails, nothing is
                // saved and the list stays open.
                finish();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * Lists launchable apps, with non-system apps first and system apps after. Tapping a row shows
     * the permissions that app requests.
     */
    public static class InstallApps extends ListActivity {
        HashMap<String, String[]> map;
        List<String> packagelist;
        List<String> systemApp;

        {
            map = new HashMap<>();
            packagelist = new ArrayList<>();
            systemApp = new ArrayList<>();
        }

        @Override
        protected void onCreate(Bundle bundle) {
            ADRTLogCatReader.onContext(this, "com.aide.ui2");
            super.onCreate(bundle);
            PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // MAIN plus LAUNCHER matches only activities with a launcher entry. An app with
            // several launcher activities produces several rows.
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            for (int i = 0; i < infos.size(); i++) {
                ResolveInfo info = infos.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                // A clear FLAG_SYSTEM bit marks a non-system app. These go straight into
                // packagelist, while system labels wait in systemApp and are appended at the end.
                if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    String label = info.loadLabel(pm).toString();
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                        String[] permissions = packageInfo.requestedPermissions;
                        packagelist.add(label);
                        // The map is keyed by label, so two apps with the same label share one
                        // entry and the later one overwrites the earlier.
                        map.put(label, permissions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String label = info.loadLabel(pm).toString();
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                        String[] permissions = packageInfo.requestedPermissions;
                        systemApp.add(label);
                        map.put(label, permissions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            packagelist.addAll(systemApp);
            this.getListView().setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, packagelist));
            getListView().setOnItemClickListener(new PermissionToastListener());
        }

        class PermissionToastListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row position picks the label, and the label picks the permission array from
                // map.
                String[] permissions = map.get(packagelist.get(arg2));
                StringBuilder sb = new StringBuilder();
                // An app that requests no permissions has a null array and gets an empty toast.
                for (int i = 0; permissions != null && i < permissions.length; i++) {
                    // Produces one line per permission: the literal prefix, then the permission
                    // name, then a newline.
                    sb.append("权限").append(permissions[i]).append("\n");
                }
                Toast.makeText(getApplicationContext(), sb, Toast.LENGTH_LONG).show();
            }
        }
    }
}
