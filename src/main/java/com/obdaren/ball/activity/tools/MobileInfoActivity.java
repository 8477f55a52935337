/*
 * Shows the device's battery, memory, storage, system and hardware details on one screen. onCreate
 * sets the layout, logs an event and calls loadDeviceInfo, which registers a battery receiver and
 * asks for the phone-state permission; if it is granted, IMEI and IMSI are read and
 * updateInfoViews rebuilds all text. onResume also calls updateInfoViews while totalMemory is
 * still 0, so the text appears whether or not the permission is granted. The battery receiver
 * rewrites the battery views on each broadcast until onDestroy unregisters it.
 */
package com.obdaren.ball.activity.tools;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;

import unnamed.EmptyChecker;
import unnamed.PhoneUtils;
import unnamed.ScreenUtils;
import unnamed.CommonUtils;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;
import unnamed.ViewUtils;

public class MobileInfoActivity extends BaseTitleActivity {

    /**
     * These fields are not private because MobileInfoActivity_ViewBinding assigns them directly
     * and sets them to null in unbind.
     */
    @BindView(R.id.phone_power_bar)
    public ProgressBar mPbBattery;
    @BindView(R.id.phone_mem_bar)
    public ProgressBar mProgressBarRam;
    @BindView(R.id.phone_internal_storage_bar)
    public ProgressBar mProgressBarPhone;
    @BindView(R.id.phone_battery_level)
    public TextView mTvBatteryLevel;
    @BindView(R.id.mem_total)
    public TextView mTvTotalRAM;
    @BindView(R.id.memory_internal_total)
    public TextView mTvTotalMob;
    @BindView(R.id.tvSystemInfo)
    public TextView mTvSystemInfo;
    @BindView(R.id.tvHardwareInfo)
    public TextView mTvHardwareInfo;

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver batteryReceiver;
    private long totalMemory = 0L;
    /**
     * Both stay empty unless READ_PHONE_STATE is granted, and updateInfoViews leaves the IMEI and
     * IMSI lines out while they are empty.
     */
    public String imei = "";
    public String imsi = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_info);
        StatisticsHelper.trackEventType("ALL_Activity", "手机信息查询");
        loadDeviceInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // totalMemory stays 0 until updateInfoViews runs, so this fills the views only once.
        if (totalMemory == 0) {
            updateInfoViews();
        }
    }

    private void loadDeviceInfo() {
        setTitleText(getString(R.string.mobile_info));
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered rather than waiting for the next change.
        registerBatteryReceiver();
        showBanner();
        loadDefaultBanner();
        // IMEI and IMSI need READ_PHONE_STATE, which is asked for here. Without it they stay empty
        // and are left out of the hardware text.
        checkPermissions(granted -> {
            // The callback passes its result untyped, hence the cast; on denial nothing is read
            // and the text keeps no IMEI or IMSI lines.
            if ((Boolean) granted) {
                imei = PhoneUtils.getImei();
                imsi = PhoneUtils.getImsi();
                // Rebuilds every view, not just the hardware text, because updateInfoViews always
                // recomputes everything.
                updateInfoViews();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    private void updateInfoViews() {
        // Assigned before anything else so onResume's zero check sees a non-zero value once the
        // views have been filled.
        totalMemory = SystemUtils.getTotalMemory();
        long availableMemory = SystemUtils.getAvailableMemory();
        // Index 0 is used as the total and index 1 as the free amount below, so the array needs at
        // least two entries.
        long[] storageInfo = SystemUtils.getStorageInfo();
        int cpuCoreCount = SystemUtils.getCpuCoreCount();
        String cpuModel = SystemUtils.getCpuModel();
        String cpuMaxFreq = SystemUtils.getCpuMaxFreq();
        //内存
        mTvTotalRAM.setText(String.format("%-20s", getString(R.string.total_memory) +
                        CommonUtils.formatSize(totalMemory))
                + getString(R.string.free) + CommonUtils.formatSize(availableMemory));
        // Used share as a percent: total 4000 and available 1000 give (3000 * 100) / 4000 = 75.
        // Multiplying before dividing keeps integer precision, and a zero total gives 0 instead of
        // dividing by zero.
        mProgressBarRam.setProgress(totalMemory > 0 ?
                (int) ((totalMemory - availableMemory) * 100 / totalMemory) : 0);
        //存储
        mTvTotalMob.setText(String.format("%-20s", getString(R.string.total_capacity) +
                        CommonUtils.formatSize(storageInfo[0]))
                + getString(R.string.free) + CommonUtils.formatSize(storageInfo[1]));
        // Same percent calculation for storage, with index 0 as the total and index 1 as the free
        // amount.
        mProgressBarPhone.setProgress(storageInfo[0] > 0 ?
                (int) ((storageInfo[0] - storageInfo[1]) * 100 / storageInfo[0]) : 0);
        //网络系统信息
        String netName = SystemUtils.getNetworkName(this);
        String wifiSpeed = SystemUtils.getWifiSpeed(this);
        String macAddress = DeviceUtils.getMacAddress();
        String ipAddress = NetworkUtils.getIPAddress(true);
        //设置信息
        String systemInfo = getString(R.string.android_version) + Build.VERSION.RELEASE +
                getString(R.string.inside_version) + Build.DISPLAY +
                getString(R.string.cpu) + cpuMaxFreq + " （" + cpuCoreCount +
                getString(R.string.kernel) + getString(R.string.boot_total_time) + SystemUtils.getUptime() +
                getString(R.string.net_type) + NetworkUtils.getNetworkType() + (EmptyChecker.isNotEmpty(netName) ?
                getString(R.string.access_point_name) + netName : "") +
                (EmptyChecker.isNotEmpty(wifiSpeed) ? getString(R.string.wifi_speed) + wifiSpeed : "") +
                (EmptyChecker.isNotEmpty(ipAddress) ? "\nIpAddress: " + ipAddress : "") +
                (EmptyChecker.isNotEmpty(macAddress) ? getString(R.string.mac_address) + macAddress : "");
        ViewUtils.setText(mTvSystemInfo, (CharSequence) systemInfo);
        // The IMEI and IMSI lines use whatever values the permission callback stored, so before it
        // runs they are left out.
        String hardwareInfo = getString(R.string.mobile_type) + Build.MANUFACTURER + " " + Build.MODEL +
                getString(R.string.cpu_type) + cpuModel +
                (EmptyChecker.isNotEmpty(imei) ? "\nIMEI: " + imei : "") +
                (EmptyChecker.isNotEmpty(imsi) ? "\nIMSI: " + imsi : "") +
                getString(R.string.screen_resolution) + ScreenUtils.getScreenWidth() + " x " + ScreenUtils.getScreenHeight() +
                getString(R.string.pixel_density) + ScreenUtils.getScreenDensity() + " Dpi";
        ViewUtils.setText(mTvHardwareInfo, (CharSequence) hardwareInfo);
    }

    /**
     * 注册电池监听
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Percent from level over scale: level 3 and scale 4 give 300 / 4 = 75. A missing
                // extra (-1) or a zero scale gives 0.
                int battery = level >= 0 && scale > 0 ? (level * 100) / scale : 0;
                // The temperature extra is in tenths of a degree Celsius, so 315 becomes 31.5; a
                // missing extra shows 0.0.
                mTvBatteryLevel.setText(String.format("%-20s",
                        getString(R.string.battery) + battery + "%")
                        + String.format(getString(R.string.temperature),
                        intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1));
                mPbBattery.setProgress(battery);
            }
        };
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy; the receiver was registered during onCreate through
        // loadDeviceInfo.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
