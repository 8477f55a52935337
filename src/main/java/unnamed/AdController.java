/*
 * Chooses and loads ads for the splash, banner and interstitial slots, picking between two
 * sources, TencentAdManager (GDT) and CsjAdManager (CSJ), by weighted chance. loadAdTypes turns a
 * slot's weights into an ordered queue of one or two sources. Each load method polls the head of
 * that queue and starts that source; on a failure callback it calls itself with the same queue, so
 * the next source is tried until the queue is empty. The parsed weight config, the last loaded
 * interstitial and the last background time sit in static fields shared by all calls.
 * registerAppListener must run before the foreground splash popup can appear, and destroyAds
 * removes that listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.LinkedList;
import java.util.Random;

/**
 * [视频/广告]的控制类, 按配置的权重在腾讯[GDT]和穿山甲之间选择广告来源,<br/>
 * 某个来源加载失败时, 依次尝试下一个来源<br/>
 */
public class AdController {
    public static final String POS_SPLASH = "splash";     //1-开屏广告位
    public static final String POS_BANNER = "banner";     //2-横幅广告位
    public static final String POS_INTERSTITIAL = "interstitial";  //3-插屏广告位

    /**
     * Queue entries naming an ad source; each loader compares the polled entry against these two
     * constants.
     */
    private static final String TYPE_GDT = "type_gdt";//腾讯
    private static final String TYPE_CSJ = "type_csj";//穿山甲

    //默认的广告位权重配置
    private static final String DEF_AD_CONFIG = "{\"tencent\":{\"splash\":{\"gdt\":10,\"csj\":1},\"banner\":{\"gdt\":10,\"csj\":1},\"interstitial\":{\"gdt\":10,\"csj\":1},\"native_menu\":{\"gdt\":10,\"csj\":1}}}";

    /**
     * Holds the ad object delivered by the interstitial callback until showPendingInterstitial
     * runs. It is typed Object because either source can supply it.
     */
    private static Object pendingInterstitial;
    /**
     * The slot-to-weights map, parsed on first use. Nothing here clears it, so later changes to
     * the stored config are not read again while the process lives.
     */
    private static Object cachedConfig;
    /**
     * Wall-clock time at which the app last went to the background; it stays 0 until the first
     * background event.
     */
    private static long lastBackgroundTime;
    private static Utils.OnAppStatusChangedListener appStatusListener;


    /**
     * 加载广告位信息
     */
    private static LinkedList<String> loadAdTypes(String pos) {
        // The stored config is read first, with the built-in default as the fallback. It is
        // read as the plain JSON it is, and only its "tencent" map is kept.
        if (cachedConfig == null) {
            String adJson = SpUtils.get("key_default_ad_config", DEF_AD_CONFIG);
            cachedConfig = ApiHelper.fromJson(Object.class, adJson);
            cachedConfig = JsonUtils.getMap(cachedConfig, "tencent");
        }
        LinkedList<String> linkedList = new LinkedList<>();
        int wayGDT = JsonUtils.getInt(JsonUtils.getMap(cachedConfig, pos), "gdt");
        int wayCSJ = JsonUtils.getInt(JsonUtils.getMap(cachedConfig, pos), "csj");
        // Example with the default gdt 10 and csj 1: nextInt(11) is drawn. Rolls 0 to 9 put GDT
        // first and CSJ second; roll 10 puts CSJ first and then GDT. So GDT leads about 10 times
        // in 11. A source whose weight is 0 or less is never added as the fallback.
        if (!(wayCSJ <= 0 && wayGDT <= 0)) {
            Random rand = new Random();
            int roll = rand.nextInt(wayCSJ + wayGDT);
            if (roll < wayGDT) {
                linkedList.add(TYPE_GDT);
                if (wayCSJ > 0) {
                    linkedList.add(TYPE_CSJ);
                }
            } else {
                linkedList.add(TYPE_CSJ);
                if (wayGDT > 0) {
                    linkedList.add(TYPE_GDT);
                }
            }
        }
        // When both weights are zero or less the queue is empty, so GDT is used alone.
        if (EmptyChecker.isEmpty(linkedList)) {
            linkedList.add(TYPE_GDT);
        }
        return linkedList;
    }

    /**
     * 加载应用到前台的动作监听
     */
    public static void registerAppListener() {
        appStatusListener = new Utils.OnAppStatusChangedListener() {
            //应用回到前台
            @Override
            public void onForeground(Activity activity) {
                // The popup shows only if ads are enabled and the app spent more than 15000 ms (15
                // s) in the background. If this fires before any background event, the time is
                // measured from 0, so the check passes.
                boolean enable = System.currentTimeMillis() - lastBackgroundTime > 15000 && AdConfig.adEnabled;
                if (enable) {
                    showSplashPopup();
                }
            }

            //应用进入后台
            @Override
            public void onBackground(Activity activity) {
                lastBackgroundTime = System.currentTimeMillis();
            }
        };
        // The listener is kept in a field so destroyAds can unregister the same instance.
        AppUtils.registerAppStatusChangedListener(appStatusListener);
    }


    /**
     * 显示应用Banner
     */
    public static void showBanner(Activity activity, ViewGroup viewGroup) {
        if (!AdConfig.adEnabled) return;
        if (viewGroup == null) return;
        // Removes any earlier banner so the new one replaces it instead of stacking on top.
        viewGroup.removeAllViews();
        viewGroup.setTag("");
        LinkedList<String> linkedList = loadAdTypes(POS_BANNER);
        loadBanner(activity, viewGroup, linkedList);
    }

    /**
     * 加载Banner广告
     */
    private static void loadBanner(Activity activity, ViewGroup viewGroup, final LinkedList types) {
        // An empty queue means every source has failed; nothing is shown and no caller is told.
        if (EmptyChecker.isEmpty(types)) {
            return;
        }
        // The callback captures this same queue, which pollFirst below shortens, so a retry
        // continues with the next source in line.
        DataCallback callback = cmd -> onBannerCallback(activity, viewGroup, types, cmd);

        // A value matching neither constant starts no load and gets no callback.
        String type = (String) types.pollFirst();
        if (TYPE_GDT.equals(type)) {
            TencentAdManager.loadBannerAd(activity, viewGroup, callback);
        } else if (TYPE_CSJ.equals(type)) {
            CsjAdManager.loadBannerAd(activity, viewGroup, callback);
        }
    }

    /**
     * 加载Banner广告后的回调
     */
    private static void onBannerCallback(Activity activity, ViewGroup viewGroup, LinkedList types, Object cmd) {
        // Only "onError" moves on to the next source; any other command ends the chain.
        if ("onError".equals(cmd)) {
            loadBanner(activity, viewGroup, types);
        }
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitial() {
        if (!AdConfig.adEnabled) return;
        LinkedList<String> types = loadAdTypes(POS_INTERSTITIAL);
        loadInterstitial(types);
    }

    private static void loadInterstitial(final LinkedList types) {
        if (EmptyChecker.isEmpty(types)) {
            return;
        }
        DataCallback callback = cmd -> onInterstitialCallback(types, cmd);

        String type = (String) types.pollFirst();
        if (TYPE_GDT.equals(type)) {
            TencentAdManager.loadInterstitialAd(callback);
        } else if (TYPE_CSJ.equals(type)) {
            CsjAdManager.loadInterstitialAd(callback);
        }
    }

    /**
     * 加载插屏广告后的回调
     */
    private static void onInterstitialCallback(LinkedList types, Object cmd) {
        // A non-String command carries the loaded ad object, which is kept for
        // showPendingInterstitial; String commands are status events.
        if (!(cmd instanceof String)) {
            pendingInterstitial = cmd;
        } else {
            if ("onError".equals(cmd)) {
                loadInterstitial(types);
            } else if ("onAdDismiss".equals(cmd)) {
                // On dismissal a new interstitial load starts at once with a freshly weighted
                // queue, and the dismissed ad is dropped from pendingInterstitial.
                showInterstitial();
                pendingInterstitial = null;
            }
        }
    }

    /**
     * 显示已加载的插屏广告
     */
    public static void showPendingInterstitial() {
        // Does nothing when no ad is held or the ad is of neither type. The TTNativeExpressAd
        // branch calls render(), not a show method.
        if (pendingInterstitial instanceof UnifiedInterstitialAD) {
            ((UnifiedInterstitialAD) pendingInterstitial).show();
        } else if (pendingInterstitial instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) pendingInterstitial).render();
        }
    }


    /**
     * 显示开屏广告
     */
    public static void showSplash(BaseActivity baseActivity, ViewGroup viewGroup, TextView textView, DataCallback callback) {
        // Unlike banner and interstitial, this path does not check AdConfig.adEnabled.
        LinkedList<String> types = loadAdTypes(POS_SPLASH);
        loadSplash(baseActivity, viewGroup, textView, types, false, callback);
    }

    /**
     * 显示开屏广告(弹窗模式)
     */
    private static void showSplashPopup() {
        // The popup is shown on whichever activity is on top when the app comes back to the
        // foreground.
        final Activity activity = ActivityLauncher.getTopActivity();
        // Back presses and outside touches do not close the dialog; dismissSplash closes it once
        // the splash flow reports back.
        final CustomDialog splashDialog = new CustomDialog.Builder(activity, R.layout.activity_splash, (dialog, holder, object) -> onSplashShown(activity, dialog, holder, object)).setCancelable(false).create();
        splashDialog.show();
    }

    /**
     * Runs when the dialog's layout is ready. It hides the progress view and loads a splash into
     * the dialog's container in popup mode.
     */
    private static void onSplashShown(Activity activity, CustomDialog dialog, ViewHolder holder, Object object) {
        holder.setVisibility(R.id.pbSplash, View.GONE);
        FrameLayout frameLayout = holder.findView(R.id.flAdContainer);
        TextView textView = holder.findView(R.id.tvSkipViewAd);
        LinkedList<String> types = loadAdTypes(POS_SPLASH);
        loadSplash(activity, frameLayout, textView, types, true, result -> dismissSplash(dialog, result));
    }

    /**
     * Closes the popup for any result, whether the ad was dismissed or none loaded.
     */
    private static void dismissSplash(CustomDialog dialog, Object result) {
        dialog.dismiss();
    }

    private static void loadSplash(final Activity activity, final ViewGroup containerView, final TextView skipView, final LinkedList types, final boolean isPop, final DataCallback callback) {
        // This is reached when the queue started empty or every source has reported "onNoAD"; the
        // caller then receives "onNoAD".
        if (EmptyChecker.isEmpty(types)) {
            if (callback != null) {
                callback.dataCallback("onNoAD");
            }
            return;
        }
        DataCallback sourceCallback = cmd -> onSplashCallback(activity, containerView, skipView, types, isPop, callback, cmd);

        String type = (String) types.pollFirst();
        if (TYPE_GDT.equals(type)) {
            // The tag passed to the source is its name plus "Pop" in popup mode, giving
            // "TencentPop" or "Tencent", and "CsjPop" or "Csj".
            TencentAdManager.loadSplashAd(activity, containerView, skipView, "Tencent" + (isPop ? "Pop" : ""), sourceCallback);
        } else if (TYPE_CSJ.equals(type)) {
            CsjAdManager.loadSplashAd(activity, containerView, skipView, "Csj" + (isPop ? "Pop" : ""), sourceCallback);
        }
    }

    /**
     * 开屏广告的回调
     */
    private static void onSplashCallback(Activity activity, ViewGroup containerView, TextView skipView, LinkedList types, boolean isPop, DataCallback callback, Object cmd) {
        // Only "onNoAD" moves to the next source. Any other command from the source reaches the
        // caller as "onADDismissed".
        if ("onNoAD".equals(cmd)) {
            loadSplash(activity, containerView, skipView, types, isPop, callback);
        } else if (callback != null) {
            callback.dataCallback("onADDismissed");
        }
    }

    /**
     * 加载自渲染广告
     */
    public static void showNativeMenuAd(BaseActivity activity, int containerId, DataCallback callback) {
        // Native menu ads come only from TencentAdManager, with no weighting or fallback.
        TencentAdManager.loadSelfRenderAd(activity, containerId, callback);
    }

    /**
     * 把 state（resume/pause/destroy）交给已加载的原生广告并返回它<br/>
     * 这个广告也是腾讯的自渲染广告
     */
    public static NativeUnifiedADData getNativeAd(String state) {
        return TencentAdManager.handleAdState(state);
    }

    /**
     * 创建自渲染广告弹窗
     */
    public static CustomDialog createExitPopup(BaseActivity baseActivity, String exitText) {
        return TencentAdManager.createExitDialog(baseActivity, exitText);
    }

    /**
     * 创建带点击监听的广告弹窗
     */
    public static CustomDialog createHomeMenu(Activity activity, View.OnClickListener onClickListener) {
        return TencentAdManager.createHomeMenu(activity, onClickListener);
    }

    /**
     * 释放广告资源
     */
    public static void destroyAds() {
        // After this the splash popup no longer appears on return from the background, until
        // registerAppListener runs again.
        TencentAdManager.destroyAll();
        CsjAdManager.destroyAll();
        AppUtils.unregisterAppStatusChangedListener(appStatusListener);
    }

    /**
     * 移除原生广告
     */
    public static void dismissPopup(CustomDialog dialog) {
        TencentAdManager.releaseNativeExpressAd(dialog);
    }

    /**
     * 销毁bannerView
     */
    public static void destroyBannerView(ViewGroup viewGroup) {
        // Only the first child is checked; if it is a UnifiedBannerView it is destroyed before all
        // children are removed.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            View childAt = viewGroup.getChildAt(0);
            if (childAt instanceof UnifiedBannerView) {
                ((UnifiedBannerView) childAt).destroy();
            }
            viewGroup.removeAllViews();
        }
    }

}
