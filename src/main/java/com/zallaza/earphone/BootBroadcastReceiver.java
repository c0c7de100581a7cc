package com.zallaza.earphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BackgroundService after boot. Unlike BootReceiver, it does not check the "enabled"
 * preference.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = Intent.ACTION_BOOT_COMPLETED;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            Class<?> clazz;
            try {
                // The name string must match the class's full name. If the class is renamed or
                // moved, this throws NoClassDefFoundError.
                clazz = Class.forName("com.zallaza.earphone.BackgroundService");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Intent startServiceIntent = new Intent(context, clazz);
            context.startService(startServiceIntent);
        }
    }
}
