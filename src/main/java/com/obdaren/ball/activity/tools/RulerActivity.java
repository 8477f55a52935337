/*
 * Shows a fullscreen, landscape, title-less screen holding a RulerView built from the display
 * metrics, which it adds to a container in the layout. The exit view closes the screen only on a
 * second tap that comes soon after the first.
 */
package com.obdaren.ball.activity.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obdaren.ball.R;
import com.obdaren.ball.view.RulerView;

import unnamed.StatisticsHelper;

public class RulerActivity extends Activity {

    /**
     * Time of the last tap that did not exit. It starts at 0, so the first tap can never finish
     * the activity.
     */
    public long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_ruler);
        StatisticsHelper.trackEventType("ALL_Activity", "可变手机标尺");
        DisplayMetrics metric = new DisplayMetrics();
        // The real display metrics are passed in so the ruler can relate pixels to physical
        // distance on this screen.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        FrameLayout container = findViewById(R.id.flRulerContainer);
        container.addView(new RulerView(this, metric, 15f));
        findViewById(R.id.tvExit).setOnClickListener(this::handleExitClick);
    }

    // exits on a double tap within 200 ms
    private void handleExitClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1150 ms give a gap of 150, which is under 200, so the
        // screen closes. A tap at 1300 ms after one at 1000 ms only stores 1300.
        if (currentTimeMillis - lastClickTime < 200) {
            finish();
        } else {
            lastClickTime = currentTimeMillis;
        }
    }
}
