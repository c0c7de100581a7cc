/*
 * Shows and hides a small floating button in a system overlay window, keeping all window and touch
 * state in static fields so that one overlay exists per process. showWindow builds the window
 * parameters, inflates the layout, wires the touch listener (and, in "HEADSET" mode, a click
 * listener), plays a 150 ms grow-and-fade-in on three views and adds the window. removeWindow
 * plays the reverse animation and posts RemoveWindowTask 200 ms later, which detaches the window
 * and resets the static fields so showWindow can build it again. The touch listener animates the
 * press and can schedule removeWindow on release.
 */
package com.zallaza.earphone;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Constructing this view from code or from XML shows the overlay with an empty filter as a side
 * effect, and this instance is not itself added to any window here.
 */
public class Utils extends LinearLayout {

    /**
     * Shared by every call; RemoveWindowTask sets all four back to null, so after a removal the
     * next showWindow inflates a fresh view.
     */
    private static WindowManager windowManager = null;
    private static WindowManager.LayoutParams params;
    private static LinearLayout layout = null;
    private static View view = null;

    /**
     * While true, showWindow only updates gFilter and returns, so repeated calls never add a
     * second window.
     */
    public static boolean showed = false;
    public static boolean removing = false;
    private static boolean pos = false;
    /**
     * Filter from the latest showWindow call, read by the touch listener on release and cleared
     * when the window is removed.
     */
    public static String gFilter = null;
    private static int touchEndX = 0;
    private static int touchEndY = 0;
    /**
     * Raw screen pixels of the current gesture; static because the listener class is static and
     * reads them across events.
     */
    private static int touchStartX = 0;
    private static int touchStartY = 0;

    public Utils(Context context) {
        super(context);
        showWindow(context, "");
    }

    public Utils(Context context, AttributeSet attrs) {
        super(context, attrs);
        showWindow(context, "");
    }

    public static void showWindow(final Context context, String filter)
    {
        // Set before the showed check, so a call while already shown changes what the touch
        // listener sees but does not re-wire the click listener chosen at first show.
        gFilter = filter;
        if(!showed) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // On Android this overlay type draws above other apps and needs the
            // draw-over-other-apps permission.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.format = PixelFormat.TRANSPARENT;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Touches outside the button go to the windows behind, and key input stays with the
            // app underneath.
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Half the display height minus 128 px, e.g. a 2400 px tall display gives 1200 - 128 =
            // 1072.
            params.y = ((getScreenSize(context).heightPixels / 2) - 128);
            params.gravity = Gravity.LEFT;
            // A fraction of the screen width, so on a 1080 px wide display the gap is about 21 px.
            params.horizontalMargin = 0.02f;
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.float_window, layout);

            // layout is the view added here and removed by RemoveWindowTask, so float_window must
            // contain R.id.layout_button.
            layout = view.findViewById(R.id.layout_button);
            // filter must not be null, since equals is called on it; only "HEADSET" gets the
            // launch click listener.
            if (filter.equals("HEADSET")) {
                view.findViewById(R.id.fwButton).setOnClickListener(new LaunchAppClickListener(context));
            }
            view.findViewById(R.id.fwButton).setOnTouchListener(new FloatTouchListener(context));

            // Grows from 70% to full size while fading in, applied to the button and both
            // background views so they move as one.
            PropertyValuesHolder startScaleHolderX = PropertyValuesHolder.ofFloat("scaleX", .7f, 1f);
            PropertyValuesHolder startScaleHolderY = PropertyValuesHolder.ofFloat("scaleY", .7f, 1f);
            PropertyValuesHolder startAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwButton),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animator.setDuration(150).start();

            ObjectAnimator animatorBg = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwBg),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animatorBg.setDuration(150).start();

            ObjectAnimator animatorBgCol = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwBgCol),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animatorBgCol.setDuration(150).start();
            // showed is set only after addView returns, so if addView throws, the next call
            // rebuilds the parameters and tries again.
            windowManager.addView(layout, params);
            showed = true;
        }
    }

    public static DisplayMetrics getScreenSize(Context context){
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm;
    }

    /**
     * Requires showWindow to have run first, because view is dereferenced without a check once
     * windowManager is set.
     */
    public static void removeWindow(Context context)
    {
        // removing marks a removal in progress until RemoveWindowTask clears it, so calls during
        // the 200 ms hide delay do nothing.
        if(windowManager != null && !removing) {
            removing = true;
            // The show animation reversed: shrink to 70% and fade out over 150 ms, finished before
            // the 200 ms removal fires.
            PropertyValuesHolder startScaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, .7f);
            PropertyValuesHolder startScaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, .7f);
            PropertyValuesHolder startAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwButton),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animator.setDuration(150).start();

            ObjectAnimator animatorBg = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwBg),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animatorBg.setDuration(150).start();

            ObjectAnimator animatorBgCol = ObjectAnimator.ofPropertyValuesHolder(view.findViewById(R.id.fwBgCol),
                    startScaleHolderX, startScaleHolderY, startAlphaHolder);
            animatorBgCol.setDuration(150).start();

            // Detach the window once the hide animation has finished
            new Handler().postDelayed(new RemoveWindowTask(), 200);
        }
    }

    /**
     * True from the start of showWindow until RemoveWindowTask runs, including the 200 ms hide
     * delay.
     */
    public static boolean isWindowShowing() {
        return windowManager != null;
    }

    /**
     * Returns false for every event, so the button's click listener still receives taps.
     */
    static class FloatTouchListener implements View.OnTouchListener{
        private final Context context;
        FloatTouchListener(Context context){
            super();
            this.context=context;
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // End coordinates start at the press and change on ACTION_MOVE, so the swipe test at
            // release uses the last move event of this gesture.
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    touchEndX = (int) event.getRawX();
                    touchEndY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Pressing shrinks the button and backgrounds to 80%, and release grows them
                    // back over 200 ms.
                    PropertyValuesHolder startScaleHolderXDwn = PropertyValuesHolder.ofFloat("scaleX", 1f, .8f);
                    PropertyValuesHolder startScaleHolderYDwn = PropertyValuesHolder.ofFloat("scaleY", 1f, .8f);

                    ObjectAnimator animatorAct = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwButton),
                            startScaleHolderXDwn, startScaleHolderYDwn);
                    animatorAct.setDuration(150).start();

                    ObjectAnimator animatorBgAct = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwBg),
                            startScaleHolderXDwn, startScaleHolderYDwn);
                    animatorBgAct.setDuration(150).start();

                    ObjectAnimator animatorBgColAct = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwBgCol),
                            startScaleHolderXDwn, startScaleHolderYDwn);
                    animatorBgColAct.setDuration(150).start();
                    touchStartX = (int) event.getRawX();
                    touchStartY = (int) event.getRawY();
                    // A tap with no ACTION_MOVE keeps zero displacement, so it never passes the 50
                    // px swipe test.
                    touchEndX = touchStartX;
                    touchEndY = touchStartY;
                    break;
                case MotionEvent.ACTION_UP:
                    PropertyValuesHolder startScaleHolderX = PropertyValuesHolder.ofFloat("scaleX", .8f, 1f);
                    PropertyValuesHolder startScaleHolderY = PropertyValuesHolder.ofFloat("scaleY", .8f, 1f);

                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwButton),
                            startScaleHolderX, startScaleHolderY);
                    animator.setDuration(200).start();

                    ObjectAnimator animatorBg = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwBg),
                            startScaleHolderX, startScaleHolderY);
                    animatorBg.setDuration(200).start();

                    ObjectAnimator animatorBgCol = ObjectAnimator.ofPropertyValuesHolder(Utils.view.findViewById(R.id.fwBgCol),
                            startScaleHolderX, startScaleHolderY);
                    animatorBgCol.setDuration(200).start();

                    if(gFilter != "HEADSET") {
                        pos = true;
                    }
                    else
                    {
                        pos = false;
                    }

                    // Hide on a swipe up and to the right, or on any release in headset mode
                    if((touchEndX >= touchStartX + 50 && touchStartY >= touchEndY + 50) || (gFilter == "HEADSET")) {
                        // Waits for the 200 ms release animation before the hide animation starts;
                        // removeWindow then waits another 200 ms before detaching.
                        new Handler().postDelayed(new HideWindowTask(context), 200);
                    }

                    break;
            }
            return false;
        }
        /**
         * Defers removeWindow to the looper of the thread that handled the touch, carrying the
         * listener's context.
         */
        class HideWindowTask implements Runnable {
            private final Context context;

            HideWindowTask(Context context) {
                this.context = context;
            }

            @Override
            public void run() {
                removeWindow(context);
            }
        }
    }

    /**
     * Detaches the window synchronously with removeViewImmediate, then clears every shared field
     * so both showWindow and removeWindow accept calls again.
     */
    static class RemoveWindowTask implements Runnable {
        @Override
        public void run() {
            windowManager.removeViewImmediate(layout);

            windowManager = null;
            view = null;
            layout = null;
            showed = false;
            // Cleared only after the window is gone, so removeWindow calls made during the delay
            // stay ignored until this point.
            removing = false;
            gFilter = null;
        }
    }

    /**
     * Attached only when the window was first shown with the "HEADSET" filter.
     */
    static class LaunchAppClickListener implements View.OnClickListener{
        private final Context context;
        LaunchAppClickListener(Context context) {
            super();
            this.context = context;
        }
        @Override
        public void onClick(View view) {
            PackageManager manager = context.getPackageManager();
            // This opens the package whose name is stored under "pkg". Nothing opens while none is
            // stored or the package has no launcher entry.
            String pkg = SharedPrfs.readString(context, "pkg");
            Intent i = pkg == null ? null : manager.getLaunchIntentForPackage(pkg);
            if (i != null) {
                context.startActivity(i);
            }
        }
    }

}
