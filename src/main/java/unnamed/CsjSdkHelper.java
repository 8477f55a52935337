/*
 * Starts TTAdSdk at most once per process, guarded by a static flag, and hands out its
 * TTAdManager, throwing if init has not run first.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Can be called multiple times, But only init once.
 */
public class CsjSdkHelper {
    /**
     * This is set only after TTAdSdk.init returns, so an exception there leaves it false and a
     * later init call tries again.
     */
    private static boolean sdkInitialized;

    /**
     * 关键步骤，sdk 初始化失败，所有api调用没有意义.
     */
    public static TTAdManager getAdManager() {
        // Callers must call init first; otherwise this throws a RuntimeException instead of
        // returning the manager.
        if (!sdkInitialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * init the sdk
     */
    public static void init(Context context) {
        initSdk(context);
    }

    /**
     * 初始化穿山甲
     */
    private static void initSdk(Context context) {
        if (!sdkInitialized) {
            TTAdConfig config = buildConfig(context);
            TTAdSdk.init(context, config);
            sdkInitialized = true;
        }
    }

    /**
     * Builds the config that initSdk passes to TTAdSdk.init on its single run.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false) //关闭调试日志
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //支持多进程
                .needClearTaskReset() // 是否需要清除任务数据
                .build();
    }
}
