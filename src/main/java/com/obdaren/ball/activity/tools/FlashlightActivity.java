/*
 * Drives the device flash in steady or blinking mode through HomeHelper, whose static propState
 * this screen shares. A tap passes the mode as a key code, together with blinkHandler, to
 * HomeHelper.checkCameraPermission. It then reads propState right away to redraw both icons and
 * the blink settings. While blinking, blinkHandler flips propState between 2 and 3, and the flash
 * with it, every HomeHelper.flashInterval. Leaving the screen cancels the blinking, turns the
 * light off and resets the state to 0.
 */
package com.obdaren.ball.activity.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;

import unnamed.DelayedMessenger;
import unnamed.HomeHelper;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;

public class FlashlightActivity extends BaseTitleActivity {


    @BindView(R.id.ivFlashlight)
    ImageView ivFlashlight;
    @BindView(R.id.ivBlink)
    ImageView ivBlink;
    @BindView(R.id.llBlinkSetting)
    LinearLayout llBlinkSetting;
    @BindView(R.id.tvFlashInterval)
    public TextView tvFlashInterval;
    @BindView(R.id.sbFlashInterval)
    public SeekBar sbFlashInterval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);

        StatisticsHelper.trackEventType("ALL_Activity", "手电筒");

        initViews();
    }


    private void initViews() {
        setTitleText(getString(R.string.flashlight));
        HomeHelper.bindFlashIntervalBar(tvFlashInterval, sbFlashInterval);

        showBanner();
        loadBanner("");
    }


    @OnClick({
            R.id.ivFlashlight,
            R.id.ivBlink,
    })
    public void onClick(View view) {
        // The blink icon maps to volume-down and any other view to volume-up. HomeHelper receives
        // only this code, not the view.
        final int keyCode = view.getId() == R.id.ivBlink ? KeyEvent.KEYCODE_VOLUME_DOWN : KeyEvent.KEYCODE_VOLUME_UP;//是否为闪烁模式

        HomeHelper.checkCameraPermission(activity, keyCode, blinkHandler);

        // Both icons are reset to off first, so each case only needs to light the active one.
        ivFlashlight.setImageResource(R.drawable.ic_flashlight_off);
        ivBlink.setImageResource(R.drawable.ic_blink_off);
        // State 0 shows both icons off, 1 the steady light on, and 2 blinking with the interval
        // settings visible. State 3 and other values change nothing beyond the reset.
        switch (HomeHelper.propState) {
            case 0:
                llBlinkSetting.setVisibility(View.INVISIBLE);
                break;
            case 1:
                llBlinkSetting.setVisibility(View.INVISIBLE);

                ivFlashlight.setImageResource(R.drawable.ic_flashlight_on);

                break;
            case 2:
                llBlinkSetting.setVisibility(View.VISIBLE);

                ivBlink.setImageResource(R.drawable.ic_blink_on);
                break;
            default:
                break;
        }
    }

    // toggles the flash between states 2 (off) and 3 (on) while blinking
    private DelayedMessenger blinkHandler = new DelayedMessenger(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored. Each handled 1001 schedules the next one, so the
            // loop runs until propState leaves 2 and 3 or the pending messages are removed.
            if (msg.what == 1001) {
                if (2 == HomeHelper.propState) {
                    HomeHelper.propState = 3;
                    SystemUtils.setFlashlight(true, false);
                    blinkHandler.sendEmptyMessageDelayed(1001, HomeHelper.flashInterval);

                } else if (3 == HomeHelper.propState) {
                    HomeHelper.propState = 2;
                    SystemUtils.setFlashlight(false, false);
                    blinkHandler.sendEmptyMessageDelayed(1001, HomeHelper.flashInterval);
                }
            }

            return false;
        }
    });

    @Override
    public void onDestroy() {
        // Pending blink messages are cancelled before the light is turned off, so none can switch
        // it back on afterwards; the light is off, so the next steady-light tap turns it on.
        blinkHandler.removeCallbacksAndMessages(null);
        SystemUtils.setFlashlight(false, true);
        HomeHelper.propState = 0;
        super.onDestroy();
    }
}
