package com.zallaza.earphone;

import adrt.ADRTLogCatReader;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this, "com.aide.ui2");
        super.onCreate(bundle);
        setContentView(R.layout.main);
        // The view with id appListView in layout main is a Button.
        Button activateButton = findViewById(R.id.appListView);
        // The touch listener gives press feedback; the layout's android:onClick calls onClick.
        activateButton.setOnTouchListener(new MainActivity.ScaleAnimationTouchListener(activateButton));
    }

    class ScaleAnimationTouchListener implements View.OnTouchListener {
        private final Button activateButton;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f);
                    PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f);
                    // On press, scales the button to 90% in both axes over 150 ms.
                    ObjectAnimator.ofPropertyValuesHolder(activateButton, valuesHolder1, valuesHolder2).setDuration(150).start();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f);
                    PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f);
                    // On release, scales it back from 90% to full size over 150 ms.
                    ObjectAnimator.ofPropertyValuesHolder(activateButton, valuesHolder1, valuesHolder2).setDuration(150).start();
                }
                break;
            }
            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still run.
            return false;
        }

        ScaleAnimationTouchListener(Button button) {
            activateButton = button;
        }
    }

    @Override
    public void onClick(View view) {
        // Starts BackgroundService when the view with id appListView is clicked.
        switch (view.getId()) {
            case R.id.appListView: {
                Class<?> clazz;
                try {
                    clazz = Class.forName("com.zallaza.earphone.BackgroundService");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                Intent startServiceIntent = new Intent(this, clazz);
                startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(startServiceIntent);
            }
            break;
        }
    }
}
