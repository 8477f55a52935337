/*
 * Runs the start-up sequence: privacy consent first, then a permission request, then either a
 * splash ad or a direct jump to MainActivity. Once permissions resolve, a message that keeps
 * rescheduling itself moves the progress bar forward. The resumed flag ties ad dismissal to pause
 * and resume, so the jump to MainActivity happens only while the screen is in the foreground.
 */
package com.obdaren.ball.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.application.App;

import unnamed.ActivityLauncher;
import unnamed.AdConfig;
import unnamed.AdController;
import unnamed.AppLogger;
import unnamed.DelayedMessenger;
import unnamed.HomeHelper;
import unnamed.CommonUtils;
import unnamed.SpUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Foreground flag; tryGoToMain also uses it as a one-time latch when the ad closes while the
     * screen is paused.
     */
    public boolean resumed = false;

    @BindView(R.id.flAdContainer) FrameLayout flAdContainer;
    @BindView(R.id.tvSkipViewAd) TextView tvSkipViewAd;
    @BindView(R.id.pbSplash) ProgressBar pbSplash;

    /**
     * Each message carries the next percentage: the bar shows it and the next one is queued 60 ms
     * later. Starting from 1, the bar reaches 100 after about 6 seconds, and the chain stops at
     * 101.
     */
    private DelayedMessenger handler = new DelayedMessenger(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int p = (int)message.obj;
            if(p <= 100) {
                pbSplash.setProgress(p);
                handler.sendMessageDelayed(Message.obtain(handler.handler, 2001, ++p), 60);
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppLogger.debug("_TEST_", "Splash onCreate Time: " + (System.currentTimeMillis() - App.getInstance().startTime));

        // This must be set before the permission result arrives, because onPermissionsResult reads
        // it to choose between the ad and MainActivity.
        AdConfig.adEnabled = HomeHelper.isVersionAllowed();

        //如果未同意隐私协议，就先让用户同意隐私协议后再去执行权限申请
        if (!SpUtils.get("key_is_agree_privacy", false)) {
            // Permissions are requested only after consent, either here through the agreement
            // callback or directly when consent was stored earlier.
            HomeHelper.showPrivacyDialog(activity, this::onPrivacyAgreed);
        } else {
            requestPermissions();
        }
    }

    private void onPrivacyAgreed(Object o) {
        //记录并保存用户已经同意
        SpUtils.put("key_is_agree_privacy", true);

        //这里实现同意隐私协议后的逻辑
        requestPermissions();
    }

    //权限申请
    private void requestPermissions() {
        checkPermissions(this::onPermissionsResult, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void onPermissionsResult(Object o) {
        // The progress chain starts at 1 whatever the permission outcome.
        handler.sendMessage(Message.obtain(handler.handler, 2001, 1));

        //请求广告
        if ((Boolean) o && AdConfig.adEnabled) {
            AdController.showSplash(activity, flAdContainer, tvSkipViewAd, this::onAdResult);

        } else {
            goToMain();
        }
    }

    private void onAdResult(Object o) {
        // Dismissal goes through tryGoToMain, while the no-ad and go-to-main signals leave at
        // once; any other callback value is ignored.
        if ("onADDismissed".equals(o)) {
            tryGoToMain();
        } else if ("onNoAD".equals(o) || "csj_goto_main".equals(o)) {
            goToMain();
        }
    }

    @Override
    protected void initStatusBar() {
        CommonUtils.setStatusBar(this, 0, false, false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: if the ad is dismissed while paused, tryGoToMain only sets resumed to true; on
        // return to the foreground this branch sees true, and the second tryGoToMain call opens
        // MainActivity. On a normal first resume resumed is false, so nothing happens.
        if (resumed) {
            //判断是否跳转到主页面
            tryGoToMain();
        }
        resumed = true;
    }

    private void tryGoToMain() {
        if (resumed) {
            goToMain();
        } else {
            resumed = true;
        }
    }

    private void goToMain() {
        ActivityLauncher.startActivity(MainActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed here and not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued progress messages so the callback never touches pbSplash after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
