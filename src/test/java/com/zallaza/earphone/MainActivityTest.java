/*
 * Presses and releases the main screen's button with raw touch events, and checks its shrink
 * animation and that a tap starts BackgroundService.
 */
package com.zallaza.earphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pressShrinksButtonAndTapStartsService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is looked up by the id appListView, so the layout must give a Button that id.
        Button button = activity.findViewById(R.id.appListView);

        // The down alone must scale the button to 0.9 within 300 ms of looper time. The up, 100 ms
        // after the down, must bring it back to 1 and start the service.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.9f, button.getScaleX(), 0.001f);

        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, button.getScaleY(), 0.001f);
        assertEquals(BackgroundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
