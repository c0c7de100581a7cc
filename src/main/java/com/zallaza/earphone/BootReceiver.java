package com.zallaza.earphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is started only when "enabled" is true. A missing key reads as false, so
        // nothing starts until the tile has been switched on once.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && SharedPrfs.readBool(context, "enabled")) {
            Class<?> clazz;
            try {
                clazz = Class.forName("com.zallaza.earphone.BackgroundService");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Intent startServiceIntent = new Intent(context, clazz);
            context.startService(startServiceIntent);
        }
    }
}
