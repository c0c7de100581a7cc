package com.zallaza.earphone;

import android.content.Intent;

/**
 * Same toggle as Tile, but it does not write "enabled". BootReceiver therefore does not restart
 * the service after a reboot because of this tile.
 */
public class TileService extends android.service.quicksettings.TileService {

    @Override
    public void onTileAdded() {

    }

    @Override
    public void onTileRemoved() {

    }

    /**
     * The tile state is not synced when listening starts, so it may not match whether the service
     * is running.
     */
    @Override
    public void onStartListening() {

    }

    @Override
    public void onStopListening() {

    }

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
        if (tile != null) {
            switch (tile.getState()) {
                case android.service.quicksettings.Tile.STATE_INACTIVE:
                    tile.setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                    startService(intentService);
                    tile.updateTile();
                    break;
                case android.service.quicksettings.Tile.STATE_ACTIVE:
                    tile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                    stopService(intentService);
                    tile.updateTile();
                    break;
            }
        }
    }
}
