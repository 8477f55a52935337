/*
 * Loads and shows banner, interstitial and splash ads from the CSJ SDK, reporting each load, show,
 * click and failure to StatisticsHelper. Outcomes go back to the caller through DataCallback as
 * short strings such as "onError", "onAdDismiss" or "csj_goto_main", or as the interstitial ad
 * object on success. The banner and the interstitial are kept in static fields so that a new load,
 * or destroyAll, can release the previous one. A banner container is shared with TencentAdManager,
 * and its tag records which network's view it holds.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obdaren.ball.application.App;

import java.util.List;

public class CsjAdManager {

    private static final String logTag = CsjAdManager.class.getSimpleName();
    /**
     * Added only to click-event labels, so clicks are counted separately when App.isHuawei is
     * true, while load and display events use the same label either way.
     */
    private static final String envSuffix = App.isHuawei ? "_sea" : "";

    /**
     * Only the most recently loaded banner and interstitial are kept, so every new load destroys
     * the ad held before it.
     */
    private static TTNativeExpressAd bannerAd;
    private static TTNativeExpressAd interstitialAd;

    static void loadBannerAd(Activity activity, ViewGroup viewGroup, DataCallback callback) {
        // The banner fills the screen width in dp, and its height is a 6.4:1 ratio of that width;
        // for example, 360 dp wide gives 360 / 6.4 = 56.25 dp high.
        float size = DensityUtils.px2dp(ScreenUtils.getScreenWidth());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_BANNER_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(size, size / 6.4f)
                .build();
        // A fresh TTAdNative is created for each load, and the result arrives later on this
        // listener; the call itself returns at once.
        CsjSdkHelper.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error code goes into the label, so a code of 5 is logged as "Csj_5"; the
                // caller only gets the generic "onError" string.
                StatisticsHelper.trackEventType("ad_banner_failed", "Csj_" + code);
                if (callback != null) {
                    callback.dataCallback("onError");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result counts as an error, so the caller moves on to the next source.
                if (ads == null || ads.size() == 0) {
                    onError(0, "empty ad list");
                    return;
                }
                // The previous banner is released before the field is overwritten, otherwise it
                // would no longer be reachable to destroy.
                destroyBannerAd();
                bannerAd = ads.get(0);
                // 30 * 1000 ms, so the carousel changes every 30 seconds.
                bannerAd.setSlideIntervalTime(30 * 1000);//设置轮播时间
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        StatisticsHelper.trackEventType("ad_banner_clicked", "Csj" + envSuffix);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        StatisticsHelper.trackEventType("ad_banner_display", "Csj");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure sends the same "onError" signal as a load failure, so
                        // the caller handles both the same way.
                        if (callback != null) {
                            callback.dataCallback("onError");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        StatisticsHelper.trackEventType("ad_banner_succeed", "Csj");
                        // Only take the container if it is empty or already owned by this network
                        if (viewGroup.getChildCount() == 0 || "CSJ_First".equals(viewGroup.getTag())) {
                            // Clears an older CSJ banner view from this container before the new
                            // one is added.
                            viewGroup.removeAllViews();
                            viewGroup.addView(view);
                            // The tag marks the container as CSJ-owned, so a later Tencent banner
                            // that finds it non-empty gives way instead of replacing it.
                            viewGroup.setTag("CSJ_First");
                        } else {
                            // Another network's view already fills the container, so this ad is
                            // released and nothing is shown.
                            destroyBannerAd();
                        }
                    }
                });
                // Rendering is asynchronous; the ad view only reaches the container in
                // onRenderSuccess.
                bannerAd.render();
            }
        });
    }

    /**
     * Uses a fixed 300 x 450 express size and no container, because the ad is shown as a popup
     * over the top activity.
     */
    static void loadInterstitialAd(DataCallback callback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_INTERSTITIAL_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        // The top activity is read once, here, and the same instance is later used to show the ad
        // after rendering.
        Activity activity = ActivityLauncher.getTopActivity();
        CsjSdkHelper.getAdManager().createAdNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                StatisticsHelper.trackEventType("ad_instl_failed", "Csj_" + code);
                if (callback != null) {
                    callback.dataCallback("onError");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result counts as an error, so the caller moves on to the next source.
                if (ads == null || ads.size() == 0) {
                    onError(0, "empty ad list");
                    return;
                }
                // Releases the previous interstitial before replacing the field, so at most one is
                // held.
                destroyInterstitialAd();
                interstitialAd = ads.get(0);
                interstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        StatisticsHelper.trackEventType("ad_instl_closed", "Csj");
                        if (callback != null) {
                            callback.dataCallback("onAdDismiss");
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        StatisticsHelper.trackEventType("ad_instl_click", "Csj" + envSuffix);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        StatisticsHelper.trackEventType("ad_instl_display", "Csj");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        if (callback != null) {
                            callback.dataCallback("onError");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The ad shows itself as soon as rendering succeeds. The object passed to
                        // the callback is informational and does not need to be shown by the
                        // caller. It is this load's ad, whatever the field holds by now.
                        ads.get(0).showInteractionExpressAd(activity);
                    }
                });
                // The caller gets the ad object straight after the listener is attached and before
                // rendering completes, so a non-String value means a successful load.
                if (callback != null) {
                    callback.dataCallback(interstitialAd);
                }
            }
        });
    }

    static void loadSplashAd(Activity activity, ViewGroup viewGroup, TextView skipView,
                             final String source, final DataCallback callback) {

        // Hidden because this splash path never uses the app's own skip view.
        skipView.setVisibility(View.GONE);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The final 3000 argument is the load timeout in ms; if it runs out, onTimeout is called
        // instead of onSplashAdLoad.
        CsjSdkHelper.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                StatisticsHelper.trackEventType("ad_splash_failed", source + "_" + code);
                if (callback != null) {
                    // Every way out of the splash (error, timeout, skip, time over, nowhere to
                    // show) sends the same "csj_goto_main" signal, so the caller needs only one
                    // exit path.
                    callback.dataCallback("csj_goto_main");
                }
            }

            @Override
            public void onTimeout() {
                StatisticsHelper.trackEventType("ad_splash_failed", source + "_Timeout");
                if (callback != null) {
                    callback.dataCallback("csj_goto_main");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                View splashView = ad.getSplashView();
                // When there is no container, or the activity is closing, the view is not attached
                // and the caller is told at once to continue; the listener is still set
                // afterwards.
                if (viewGroup != null && !activity.isFinishing()) {
                    viewGroup.removeAllViews();
                    viewGroup.addView(splashView);
                } else if (callback != null) {
                    callback.dataCallback("csj_goto_main");
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        StatisticsHelper.trackEventType("ad_splash_display", source);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        StatisticsHelper.trackEventType("ad_splash_clicked", source + envSuffix);
                    }

                    @Override
                    public void onAdSkip() {
                        StatisticsHelper.trackEventType("ad_splash_closed", source + "_skip");
                        if (callback != null) {
                            callback.dataCallback("csj_goto_main");
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        StatisticsHelper.trackEventType("ad_splash_closed", source + "_time_over");
                        if (callback != null) {
                            callback.dataCallback("csj_goto_main");
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * Releases the banner and the interstitial; splash ads are never stored, so there is nothing
     * to release for them.
     */
    static void destroyAll() {
        destroyBannerAd();
        destroyInterstitialAd();
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field stops the same ad from
     * being destroyed twice.
     */
    private static void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    private static void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
