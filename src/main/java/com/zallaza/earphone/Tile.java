package com.zallaza.earphone;

import android.content.Intent;

public class Tile extends android.service.quicksettings.TileService {

    @Override
    public void onTileAdded() {

    }

    @Override
    public void onTileRemoved() {

    }

    @Override
    public void onStartListening() {
        // Only switches the tile to active when "enabled" is set. It never sets it to inactive
        // here.
        if (SharedPrfs.readBool(this, "enabled")) {
            android.service.quicksettings.Tile tile = getQsTile();
            tile.setState(android.service.quicksettings.Tile.STATE_ACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {

    }

    /**
     * Toggles the service and records "enabled" so BootReceiver can restart the service after a
     * reboot.
     */
    @Override
    public void onClick() {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.zallaza.earphone.BackgroundService");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        Intent intentService = new Intent(this, clazz);
        android.service.quicksettings.Tile tile = getQsTile();
        // getQsTile can return null. In that case the click does nothing.
        if (tile != null) {
            // Only the active and inactive states are handled. Any other state, such as
            // unavailable, is ignored.
            switch (tile.getState()) {
                case android.service.quicksettings.Tile.STATE_INACTIVE:
                    tile.setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                    startService(intentService);
                    SharedPrfs.writeBool(this,"enabled", true);
                    tile.updateTile();
                    break;
                case android.service.quicksettings.Tile.STATE_ACTIVE:
                    tile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                    stopService(intentService);
                    SharedPrfs.writeBool(this,"enabled", false);
                    tile.updateTile();
                    break;
            }
        }
    }
}
