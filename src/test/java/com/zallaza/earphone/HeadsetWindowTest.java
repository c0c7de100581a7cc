/*
 * Drives BackgroundService with faked headset-plug broadcasts and watches the floating windows
 * that Utils adds to the window manager, advancing the main looper's clock so delayed work and
 * removal timers run. The helpers send a plug intent with or without its "state" extra, read the
 * views Robolectric's window manager holds, and dispatch raw touch events. The tests cover the
 * foreground notification, and showing and hiding the window on plug and unplug. They also cover
 * replacing the window on a second plug, launching the stored app from the window button, and
 * hiding a plain window by a swipe.
 */
package com.zallaza.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** BackgroundService and the floating window of Utils that it shows. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists the views currently added through this application's WindowManager, so its size is the
     * number of floating windows showing.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A null state leaves the extra out altogether rather than sending 0. Idling 0 ms runs what is
     * already due without moving the clock, so no delayed hide fires here.
     */
    private void plug(Integer state) {
        Intent intent = new Intent(AudioManager.ACTION_HEADSET_PLUG);
        if (state != null) {
            intent.putExtra("state", state);
        }
        app.sendBroadcast(intent);
        idle(0);
    }

    /**
     * Down time and event time are both 0, so every event from this helper carries the same time
     * stamp.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Utils keeps its window in static fields, which outlive a test: leave none behind. */
    @After
    public void removeWindow() {
        // 6000 ms is past the 5000 ms the first test waits, so timers a test left pending run
        // before the check. The tests see a removal complete within 200 ms, so the 300 ms after
        // removeWindow covers it.
        idle(6000);
        if (Utils.isWindowShowing()) {
            Utils.removeWindow(app);
            idle(300);
        }
    }

    @Test
    public void plugShowsHeadsetWindowForFiveSeconds() {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // create() alone must put the service in the foreground. The channel lookup fails the test
        // if the notification names a channel that was never created.
        assertEquals(6537, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_headphones, notification.getSmallIcon().getResId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));

        // A state of 1 adds the window at once and sets Utils.gFilter to "HEADSET". After 5000 ms
        // the window is still there, so it is the unplug below that removes it, within 200 ms.
        plug(1);
        assertEquals(1, windows().size());
        assertEquals("HEADSET", Utils.gFilter);
        idle(5000);
        assertEquals(1, windows().size());
        plug(0);
        idle(200);
        assertTrue(windows().isEmpty());
        idle(200);
    }

    @Test
    public void plugWithoutStateReplugUnplugAndDestroy() {
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
        // A plug intent with no state extra must show nothing.
        plug(null);
        assertTrue(windows().isEmpty());

        plug(1);
        View first = windows().get(0);
        // A second plug while the window shows leaves one window after 200 ms, but a different
        // View, so the old window is replaced rather than kept.
        plug(1);
        idle(200);
        assertEquals(1, windows().size());
        assertNotSame(first, windows().get(0));

        plug(0);
        idle(200);
        assertTrue(windows().isEmpty());

        // After destroy, the service must no longer react to plug broadcasts.
        controller.destroy();
        plug(1);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void headsetTapOpensStoredAppAndHides() {
        PackageInfo music = new PackageInfo();
        music.packageName = "org.example.music";
        // Installs a package whose Main activity answers MAIN/LAUNCHER, so a launch intent for the
        // package resolves to that component.
        shadowOf(app.getPackageManager()).installPackage(music);
        ComponentName main = new ComponentName(music.packageName, "org.example.music.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        Utils.showWindow(app, "HEADSET");
        // With no "pkg" stored, a click on the window button starts no activity.
        windows().get(0).findViewById(R.id.fwButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        Utils.removeWindow(app);
        idle(200);

        SharedPrfs.writeString(app, "pkg", music.packageName);
        Utils.showWindow(app, "HEADSET");
        View button = windows().get(0).findViewById(R.id.fwButton);
        // A down and an up at the same point make a tap through the touch path. Once the looper
        // runs, the stored package's launcher activity is started, and 400 ms later the window is
        // gone.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(0);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        idle(400);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void onlyLongSwipeUpRightHidesPlainWindow() {
        // Constructing Utils with a context adds one window, which the lookup below finds.
        new Utils(app);
        View button = windows().get(0).findViewById(R.id.fwButton);
        // Each pair is {dx, dy}: a move dx to the right and dy up from (100, 300). Only {50, 50}
        // reaches 50 on both axes and hides the window; {49, 60} and {60, 49} each miss by one
        // pixel and leave it. The hiding swipe comes last because the button stays the one from
        // the first window.
        int[][] swipes = {{49, 60}, {60, 49}, {50, 50}};
        for (int[] swipe : swipes) {
            touch(button, MotionEvent.ACTION_DOWN, 100, 300);
            touch(button, MotionEvent.ACTION_MOVE, 100 + swipe[0], 300 - swipe[1]);
            touch(button, MotionEvent.ACTION_UP, 100 + swipe[0], 300 - swipe[1]);
            idle(500);
            assertEquals(swipe[0] < 50 || swipe[1] < 50 ? 1 : 0, windows().size());
        }
    }
}
