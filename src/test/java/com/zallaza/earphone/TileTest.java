/*
 * Exercises the quick-settings Tile service. A click flips the tile between inactive and active,
 * starts or stops BackgroundService and writes the "enabled" preference. onStartListening sets the
 * tile's state from that preference.
 */
package com.zallaza.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets its own created service and
     * the tile it returns. Tests set the tile state themselves before acting on it.
     */
    private final Tile service = Robolectric.buildService(Tile.class).create().get();
    private final android.service.quicksettings.Tile tile = service.getQsTile();

    @Test
    public void tapsSwitchServiceAndEnabled() {
        tile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
        // Starting from inactive, the first click must activate the tile, start the service and
        // store true; the second must undo all three.
        service.onClick();
        assertEquals(android.service.quicksettings.Tile.STATE_ACTIVE, tile.getState());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPrfs.readBool(app, "enabled"));

        service.onClick();
        assertEquals(android.service.quicksettings.Tile.STATE_INACTIVE, tile.getState());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(SharedPrfs.readBool(app, "enabled"));
    }

    @Test
    public void listeningShowsActiveOnlyWhenEnabled() {
        tile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
        // With "enabled" unset, as in a fresh Robolectric application, listening must leave the
        // tile inactive. Once it is true, listening must switch it to active.
        service.onStartListening();
        assertEquals(android.service.quicksettings.Tile.STATE_INACTIVE, tile.getState());

        SharedPrfs.writeBool(app, "enabled", true);
        service.onStartListening();
        assertEquals(android.service.quicksettings.Tile.STATE_ACTIVE, tile.getState());
    }
}
