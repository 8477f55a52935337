/*
 * Runs once per process when the application starts: it stamps the start time, exposes itself
 * through getInstance, initializes the utility library, sets the channel flag, opens the database
 * and then starts the download engine and the ad SDK. initDatabase is synchronized and checks for
 * null, so onCreate and getDaoSession share one session whichever reaches it first.
 */
package com.obdaren.ball.application;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.Utils;

import unnamed.CsjSdkHelper;
import unnamed.DaoMaster;
import unnamed.DaoSession;
import unnamed.SystemUtils;

/**
 * 应用入口：初始化工具库、下载引擎、广告 SDK 和数据库。
 */
public class App extends Application {

    /**
     * 数据库文件名
     */
    private static final String DB_NAME = "ball.db";

    private static App instance;

    /**
     * 华为渠道包（渠道名 huawei）
     */
    public static boolean isHuawei;

    /**
     * 应用启动的时间（毫秒）
     */
    public long startTime;

    private DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        super.onCreate();
        // Assigned before the initializers below run, so getInstance already returns this object
        // while they run.
        instance = this;
        Utils.init(this);
        isHuawei = "huawei".equals(SystemUtils.getChannel());
        initDatabase();
        Aria.init(this);
        // 广告 SDK 初始化（穿山甲）
        CsjSdkHelper.init(this);
    }

    /**
     * 打开数据库，只打开一次。
     */
    private synchronized void initDatabase() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        initDatabase();
        return daoSession;
    }
}
