/*
 * Shows Tencent ads across several placements: a banner, an interstitial, a splash with a
 * countdown skip label, a self-rendered native ad with its own countdown, and native express ads
 * placed inside the exit and home-menu dialogs. Every event is reported through StatisticsHelper,
 * and results go back to the caller through DataCallback as strings, or as the interstitial object
 * on success. The native express ads share a static cache filled five at a time by one lazily
 * built NativeExpressAD. Dialogs that find the cache empty register a waiter in pendingCallbacks,
 * and the next successful load wakes every waiter so it can bind again. The self-rendered ad's
 * countdown keeps its state in the static countDownSeconds, countDownHandler and
 * nativeUnifiedAdData fields, and handleAdState pauses, resumes or tears down that ad.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.application.App;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TencentAdManager {

    private static final String logTag = TencentAdManager.class.getSimpleName();
    /**
     * Added only to click-event labels, so clicks are counted separately when App.isHuawei is
     * true.
     */
    private static final String envSuffix = App.isHuawei ? "_sea" : "";

    private static UnifiedBannerView bannerView;
    private static UnifiedInterstitialAD interstitialAd;
    /**
     * Loaded express ad views waiting to be placed. Each bind removes the first one, so a view is
     * used at most once.
     */
    private static List<NativeExpressADView> expressAdCache = new ArrayList<>();
    /**
     * Waiters for the next express ad load. Because the list is only empty when no load is in
     * progress, a bind only starts a new load if the list is empty.
     */
    private static List<DataCallback> pendingCallbacks = new ArrayList<>();
    private static NativeExpressAD nativeExpressAd;
    private static NativeUnifiedADData nativeUnifiedAdData;
    /**
     * Recreated by every loadSelfRenderAd call, so only the latest self-rendered ad's countdown
     * can be stopped through this field.
     */
    private static DelayedMessenger countDownHandler;
    /**
     * Seconds still to show in the self-rendered ad's countdown; it is reset to 5 on each
     * successful load and decremented once per tick.
     */
    private static int countDownSeconds = 5;

    static void loadBannerAd(Activity activity, ViewGroup viewGroup, DataCallback callback) {
        // Only one banner view is kept, so the previous one is destroyed before a new one is
        // created.
        destroyBannerAd();
        bannerView = new UnifiedBannerView(activity, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                StatisticsHelper.trackEventType("ad_banner_failed", "Tecent_" + adError.getErrorCode());
                if (callback != null) {
                    callback.dataCallback("onError");
                }
                // If the container already belongs to the CSJ banner, this failed view is released
                // at once because it will never be placed.
                if ("CSJ_First".equals(viewGroup.getTag())) {
                    destroyBannerAd();
                }
            }

            @Override
            public void onADReceive() {
                StatisticsHelper.trackEventType("ad_banner_succeed", "Tecent");
                // Only take the container if it is empty or already owned by this network
                if (viewGroup.getChildCount() == 0 || "GDT_First".equals(viewGroup.getTag())) {
                    viewGroup.removeAllViews();
                    CommonUtils.addView(viewGroup, bannerView);
                    viewGroup.setTag("GDT_First");
                } else {
                    // Another network's banner is already showing, so this ad is thrown away
                    // rather than put on top of it.
                    destroyBannerAd();
                }
            }

            @Override
            public void onADExposure() {
                StatisticsHelper.trackEventType("ad_banner_display", "Tecent");
            }

            @Override
            public void onADClicked() {
                StatisticsHelper.trackEventType("ad_banner_clicked", "Tecent" + envSuffix);
            }

            @Override
            public void onADClosed() {
                StatisticsHelper.trackEventType("ad_banner_closed", "Tecent");
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerView.loadAD();
    }

    static void loadInterstitialAd(DataCallback callback) {
        // Releases any earlier interstitial first, so the listener below always refers to this
        // load's instance.
        destroyInterstitialAd();
        Activity activity = ActivityLauncher.getTopActivity();
        interstitialAd = new UnifiedInterstitialAD(activity, "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                StatisticsHelper.trackEventType("ad_instl_succeed", "Tecent");
                if (callback != null) {
                    // Passes the loaded ad object itself, as CsjAdManager does, so a non-String
                    // value means success and showing it is left to the caller.
                    callback.dataCallback(interstitialAd);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                StatisticsHelper.trackEventType("ad_instl_failed", "Tecent");
                if (callback != null) {
                    callback.dataCallback("onError");
                }
            }

            @Override
            public void onADOpened() {
                StatisticsHelper.trackEventType("ad_instl_display", "Tecent");
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                StatisticsHelper.trackEventType("ad_instl_click", "Tecent" + envSuffix);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                StatisticsHelper.trackEventType("ad_instl_closed", "Tecent");
                if (callback != null) {
                    // Uses the same "onAdDismiss" string as the CSJ interstitial, so callers can
                    // treat the two networks the same way.
                    callback.dataCallback("onAdDismiss");
                }
            }

            @Override
            public void onVideoCached() {

            }
        });
        interstitialAd.loadAD();
    }

    private static void loadNativeExpressAd() {
        // The loader is built once, with the application context, and kept until destroyAll clears
        // it; later calls reuse it.
        if (nativeExpressAd == null) {
            nativeExpressAd = new NativeExpressAD(App.getInstance(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    "YOUR_GDT_NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    StatisticsHelper.trackEventType("ad_native_succeed", "Tecent");
                    // New views are added after any already in the cache, and each bind takes from
                    // the front.
                    if (EmptyChecker.isNotEmpty(list)) {
                        expressAdCache.addAll(list);
                    }
                    if (EmptyChecker.isNotEmpty(pendingCallbacks)) {
                        // Waiters are removed from the end, so the most recently registered one
                        // runs first. Each callback rebinds its dialog, which takes a view from
                        // the cache.
                        for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                            DataCallback callback = pendingCallbacks.remove(pendingCallbacks.size() - 1);
                            callback.dataCallback("onADLoaded");
                        }
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    StatisticsHelper.trackEventType("ad_native_display", "Tecent");
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    StatisticsHelper.trackEventType("ad_native_clicked", "Tecent" + envSuffix);
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onNoAD(AdError adError) {
                    // The waiters are dropped on failure, so the next bind starts a new load.
                    pendingCallbacks.clear();
                    StatisticsHelper.trackEventType("ad_native_failed", "TecentErrorMsg: " + adError.getErrorCode());
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }
            });
        }
        if (EmptyChecker.isEmpty(expressAdCache)) {
            // Asks for 5 ads, and only when the cache is empty, so views that are still cached are
            // not topped up.
            nativeExpressAd.loadAD(5);
        }
    }

    /**
     * Finds the container by resId and clears it, then inflates the self-render layout into it.
     * The first countdown tick is only sent after an ad loads; on no ad, the caller gets "no_ad"
     * and the countdown never starts.
     */
    static void loadSelfRenderAd(BaseActivity activity, int resId, DataCallback callback) {
        final ViewGroup container = activity.findViewById(resId);
        container.removeAllViews();
        // Each tick comes back through onCountDownTick, together with the ViewHolder carried in
        // the message.
        countDownHandler = new DelayedMessenger(message -> onCountDownTick(activity, container, callback, message));
        final ViewHolder holder = ViewHolder.getHolder(null, View.inflate(activity, R.layout.ad_native_self_render, container));
        NativeADUnifiedListener listener = new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty list counts as no ad, and the countdown never starts.
                if (EmptyChecker.isEmpty(list)) {
                    if (callback != null) {
                        callback.dataCallback("no_ad");
                    }
                    return;
                }
                StatisticsHelper.trackEventType("ad_native_nr_succeed", "Tecent");
                container.setVisibility(View.VISIBLE);
                // Starts from 5 on every load, so a second ad shown later does not continue the
                // first ad's count.
                countDownSeconds = 5;
                // Sends the first tick at once, so "5s" appears as soon as the ad is shown, and
                // each following tick is sent one second after the last.
                countDownHandler.sendMessage(Message.obtain(countDownHandler.handler, 0, holder));
                nativeUnifiedAdData = list.get(0);
                AppLogger.debug(logTag, "ecpm: " + nativeUnifiedAdData.getECPM() + ", ecpmLevel: " + nativeUnifiedAdData.getECPMLevel());
                holder.setVisibility(R.id.tvDescribe, View.VISIBLE);
                holder.setText(R.id.tvDescribe, nativeUnifiedAdData.getTitle());
                // Pattern types 1 and 3 are image ads, 2 is a video ad
                if (nativeUnifiedAdData.getAdPatternType() == 1
                        || nativeUnifiedAdData.getAdPatternType() == 3) {
                    holder.setVisibility(R.id.llAdContainer, View.VISIBLE);
                    holder.setVisibility(R.id.ivImg0, View.VISIBLE);
                    ImageLoader.loadImage(activity, nativeUnifiedAdData.getImgUrl(), (ImageView) holder.findView(R.id.ivImg0));
                } else if (nativeUnifiedAdData.getAdPatternType() == 2) {
                    holder.setVisibility(R.id.mediaView, View.VISIBLE);
                }

                // 可点击的控件
                List<View> clickableViews = new ArrayList<>();
                // The whole container, the image and the media view all react to taps, whichever
                // of the image or the media view is visible.
                clickableViews.add(holder.findView(R.id.nativeAdContainer));
                clickableViews.add(holder.findView(R.id.ivImg0));
                clickableViews.add(holder.findView(R.id.mediaView));

                nativeUnifiedAdData.bindAdToView(activity, (NativeAdContainer) holder.findView(R.id.nativeAdContainer), null, clickableViews);
                nativeUnifiedAdData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        StatisticsHelper.trackEventType("ad_native_nr_display", "Tecent");
                    }

                    @Override
                    public void onADClicked() {
                        StatisticsHelper.trackEventType("ad_native_nr_clicked", "Tecent" + envSuffix);
                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });

                // Only video ads (pattern type 2) get a media view bound and are started; image
                // ads are complete after the image loads.
                if (nativeUnifiedAdData.getAdPatternType() == 2) {
                    VideoOption option = new VideoOption.Builder()
                            .setAutoPlayMuted(true)
                            .setAutoPlayPolicy(1).build();
                    nativeUnifiedAdData.bindMediaView((MediaView) holder.findView(R.id.mediaView), option, new NativeADMediaListener() {

                        @Override
                        public void onVideoInit() {
                            AppLogger.debug(logTag, "onVideoInit");
                        }

                        @Override
                        public void onVideoLoading() {
                            AppLogger.debug(logTag, "onVideoLoading");
                        }

                        @Override
                        public void onVideoReady() {
                            AppLogger.debug(logTag, "onVideoReady");
                        }

                        @Override
                        public void onVideoLoaded(int i) {
                            AppLogger.debug(logTag, "onVideoLoaded:" + i);
                        }

                        @Override
                        public void onVideoStart() {
                            AppLogger.debug(logTag, "onVideoStart");
                            StatisticsHelper.trackEventType("ad_native_nr_v_display", "Tecent");
                        }

                        @Override
                        public void onVideoPause() {
                            AppLogger.debug(logTag, "onVideoPause");
                        }

                        @Override
                        public void onVideoResume() {
                            AppLogger.debug(logTag, "onVideoResume");
                        }

                        @Override
                        public void onVideoCompleted() {
                            AppLogger.debug(logTag, "onVideoCompleted");
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            AppLogger.debug(logTag, "onVideoError");
                        }

                        @Override
                        public void onVideoStop() {
                            AppLogger.debug(logTag, "onVideoStop");
                        }

                        @Override
                        public void onVideoClicked() {
                            AppLogger.debug(logTag, "onVideoClicked");
                            StatisticsHelper.trackEventType("ad_native_nr_v_clicked", "Tecent" + envSuffix);
                        }
                    });
                    nativeUnifiedAdData.startVideo();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                AppLogger.debug(logTag, "onVideoClicked: " + adError.getErrorMsg());
                StatisticsHelper.trackEventType("ad_native_nr_failed", "Tecent");
                if (callback != null) {
                    callback.dataCallback("no_ad");
                }
            }
        };
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, "YOUR_GDT_NATIVE_UNIFIED_POS_ID", listener);
        // Limits video ads to between 5 and 60 seconds.
        adManager.setMaxVideoDuration(60);
        adManager.setMinVideoDuration(5);
        adManager.setVideoPlayPolicy(1);
        adManager.setVideoADContainerRender(1);
        // Asks for a single ad; onADLoaded only ever uses the first item of the list.
        adManager.loadData(1);
    }

    /**
     * Runs one countdown step per message. With countDownSeconds at 5, the ticks show 5s, 4s, 3s,
     * 2s, 1s and 0s, each one second apart; the count then reaches -1, and the next tick takes the
     * else branch.
     */
    private static boolean onCountDownTick(BaseActivity activity, ViewGroup container, DataCallback callback, Message message) {
        final ViewHolder holder = (ViewHolder) message.obj;
        // A null countDownHandler also stops the countdown, so no further tick is sent.
        if (countDownSeconds >= 0 && countDownHandler != null) {
            holder.setText(R.id.tvCountDown, (countDownSeconds--) + "s");
            countDownHandler.sendMessageDelayed(Message.obtain(countDownHandler.handler, 0, message.obj), 1000);
        } else {
            // A video ad keeps playing and switches its countdown label to a close button, so the
            // user decides when to leave. An image ad is hidden and destroyed on its own, and the
            // caller gets "5s_expire".
            if (nativeUnifiedAdData.getAdPatternType() == 2) {
                holder.setText(R.id.tvCountDown, activity.getString(R.string.close));
                holder.setOnClickListener(R.id.tvCountDown, v -> onCloseClicked(container, callback, v));
            } else {
                container.setVisibility(View.GONE);
                handleAdState("destroy");
                if (callback != null) {
                    callback.dataCallback("5s_expire");
                }
            }
        }
        return false;
    }

    /**
     * Hides the ad, releases it and stops the countdown through handleAdState, then tells the
     * caller the user closed it.
     */
    private static void onCloseClicked(ViewGroup container, DataCallback callback, View v) {
        container.setVisibility(View.GONE);
        handleAdState("destroy");
        if (callback != null) {
            callback.dataCallback("click_close");
        }
    }

    /**
     * Applies a lifecycle step to the current self-rendered ad and returns the ad as it stands
     * after the step. With no ad loaded, or an unknown state string, nothing happens; after
     * "destroy", the return value is null.
     */
    static NativeUnifiedADData handleAdState(String state) {
        if (nativeUnifiedAdData == null) {
            return null;
        }
        if ("resume".equals(state)) {
            nativeUnifiedAdData.resume();
            nativeUnifiedAdData.resumeVideo();
        } else if ("pause".equals(state)) {
            nativeUnifiedAdData.pauseVideo();
        } else if ("destroy".equals(state)) {
            nativeUnifiedAdData.destroy();
            nativeUnifiedAdData = null;
            // Drops every pending tick, so a countdown step can never run against an ad that has
            // been destroyed.
            countDownHandler.handler.removeCallbacksAndMessages(null);
        }
        return nativeUnifiedAdData;
    }

    /**
     * Builds the exit dialog. Its binder fills the ad slot and the exit label, and its exit
     * listener finishes the activity through confirmExit.
     */
    static CustomDialog createExitDialog(BaseActivity activity, String pvTips) {
        return new CustomDialog.Builder(activity, R.layout.pv_ad_exit,
                (dialog, holder, obj) -> bindExitDialog(activity, pvTips, dialog, holder, obj)).setCancelable(true)
                .setAnimationStyle(R.style.AnimationBottomInOut)
                .create().setOnExitListener(dialog -> confirmExit(activity, dialog));
    }

    private static void bindExitDialog(BaseActivity activity, String pvTips,
                                       CustomDialog dialog, ViewHolder holder, Object obj) {
        bindNativeExpressAd(holder);
        holder.setOnClickListener(R.id.tvMenuExit, v -> exitActivity(activity, v));
        // pvTips replaces the default exit label only when it is not empty.
        if (EmptyChecker.isNotEmpty(pvTips)) {
            holder.setText(R.id.tvMenuExit, pvTips);
        }
    }

    private static void exitActivity(BaseActivity activity, View v) {
        activity.finish();
    }

    private static void confirmExit(BaseActivity activity, CustomDialog dialog) {
        // Reads the dialog tag as a time through CommonUtils.parseTime; an exit less than 500 ms
        // after that time is ignored and the activity stays open.
        if (System.currentTimeMillis() - CommonUtils.parseTime(dialog.getTag().toString()) < 500) {
            return;
        }
        activity.finish();
    }

    private static void bindNativeExpressAd(ViewHolder holder) {
        // With ads turned off, the slot is left as the layout defines it and no load is started.
        if (!AdConfig.adEnabled) {
            return;
        }
        if (EmptyChecker.isNotEmpty(expressAdCache)) {
            FrameLayout convertView = (FrameLayout) holder.findView(R.id.flNativeAd);
            // Takes the oldest cached view, so each cached ad is shown in only one dialog.
            NativeExpressADView adView = expressAdCache.remove(0);
            convertView.setVisibility(View.VISIBLE);
            convertView.removeAllViews();
            convertView.addView(adView);
            adView.render();
        } else {
            // An empty waiter list means no load is in progress, so a load starts only then;
            // otherwise this bind joins the load already running.
            if (EmptyChecker.isEmpty(pendingCallbacks)) {
                loadNativeExpressAd();
            }
            // The waiter simply runs the bind again once the load finishes, and by then the cache
            // normally holds ads.
            pendingCallbacks.add(obj -> refreshNativeExpressAd(holder, obj));
        }
    }

    private static void refreshNativeExpressAd(ViewHolder holder, Object obj) {
        bindNativeExpressAd(holder);
    }

    static CustomDialog createHomeMenu(Activity activity, View.OnClickListener clickListener) {
        return new CustomDialog.Builder(activity, R.layout.pv_home_menu,
                (dialog, holder, obj) -> bindHomeMenu(clickListener, dialog, holder, obj)).setCancelable(true)
                .setAnimationStyle(R.style.AnimationBottomInOut)
                .create();
    }

    /**
     * Gives each of the five menu items its icon and a shared click handler, using two parallel
     * arrays whose matching positions belong together. The loop bound of 5 must stay equal to the
     * length of both arrays.
     */
    private static void bindHomeMenu(View.OnClickListener clickListener,
                                     CustomDialog dialog, ViewHolder holder, Object obj) {
        bindMenuNativeAd(holder);
        int[] images = new int[]{R.drawable.tools_64, R.drawable.restart, R.drawable.setting, R.drawable.rank, R.drawable.exit};
        int[] resIds = new int[]{R.id.tvMenuTools, R.id.tvMenuRestart, R.id.tvMenuSetting, R.id.tvMenuRank, R.id.tvMenuExit};
        for (int i = 0; i < 5; i++) {
            holder.setCompoundDrawables(resIds[i], images[i], 22, 22, 2);
            holder.setOnClickListener(resIds[i], v -> onMenuItemClick(dialog, clickListener, holder, v));
        }
    }

    private static void onMenuItemClick(CustomDialog dialog, View.OnClickListener clickListener, ViewHolder holder, View v) {
        // The dialog is dismissed before the caller's listener runs, so the listener never sees it
        // still open.
        dialog.dismiss();
        clickListener.onClick(v);
        // Every item except exit gets a fresh ad ready for the next time the menu opens; exit
        // skips this because the activity is closing.
        if (v.getId() != R.id.tvMenuExit) {
            bindMenuNativeAd(holder);
        }
    }

    private static void bindMenuNativeAd(ViewHolder holder) {
        if (!AdConfig.adEnabled) {
            // The tvMenuTools item is shown only while ads are enabled.
            holder.setVisibility(R.id.tvMenuTools, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tvMenuTools, View.VISIBLE);
        if (EmptyChecker.isNotEmpty(expressAdCache)) {
            NativeExpressADView adView = expressAdCache.remove(0);
            FrameLayout convertView = (FrameLayout) holder.findView(R.id.flNativeAd);
            // The ad previously in the slot is destroyed before it is removed from the view tree,
            // so it is released rather than just detached.
            if (convertView.getChildCount() > 0) {
                ((NativeExpressADView) convertView.getChildAt(0)).destroy();
            }
            convertView.setVisibility(View.VISIBLE);
            convertView.removeAllViews();
            convertView.addView(adView);
            adView.render();
        } else {
            if (EmptyChecker.isEmpty(pendingCallbacks)) {
                loadNativeExpressAd();
            }
            pendingCallbacks.add(obj -> refreshMenuNativeAd(holder, obj));
        }
    }

    private static void refreshMenuNativeAd(ViewHolder holder, Object obj) {
        bindMenuNativeAd(holder);
    }

    /**
     * Destroys the express ad still in a dialog's flNativeAd slot; a null dialog, an empty slot or
     * a child of another type is skipped.
     */
    static void releaseNativeExpressAd(CustomDialog dialog) {
        if (dialog == null) {
            return;
        }
        FrameLayout llAdContainer = dialog.findViewById(R.id.flNativeAd);
        if (llAdContainer != null && llAdContainer.getChildCount() > 0 && llAdContainer.getChildAt(0) instanceof NativeExpressADView) {
            ((NativeExpressADView) llAdContainer.getChildAt(0)).destroy();
            llAdContainer.removeAllViews();
        }
    }

    static void loadSplashAd(Activity activity, ViewGroup viewGroup, TextView skipContainer,
                             final String source, final DataCallback callback) {
        // The SDK is given skipContainer as its skip view and a 3000 ms fetch timeout;
        // fetchAndShowIn below loads the ad and shows it in viewGroup.
        SplashAD splashAD = new SplashAD(activity, skipContainer, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                StatisticsHelper.trackEventType("ad_splash_closed", source);
                if (callback != null) {
                    callback.dataCallback("onADDismissed");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                StatisticsHelper.trackEventType("ad_splash_failed", source + "_" + adError.getErrorCode());
                if (callback != null) {
                    callback.dataCallback("onNoAD");
                }
            }

            @Override
            public void onADPresent() {
                StatisticsHelper.trackEventType("ad_splash_display", source);
                skipContainer.setBackgroundResource(R.drawable.shape_skip);
                // The first label shows 5 seconds; after that, onADTick updates it.
                skipContainer.setText(activity.getString(R.string.click_skip) + " " + "5");
            }

            @Override
            public void onADClicked() {
                StatisticsHelper.trackEventType("ad_splash_clicked", source + envSuffix);
            }

            @Override
            public void onADTick(long l) {
                // Rounds the milliseconds left to whole seconds, so 3400 ms shows 3 and 2600 ms
                // also shows 3.
                skipContainer.setText(activity.getString(R.string.click_skip) + " " + Math.round(l / 1000f));
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }
        }, 3000);
        splashAD.fetchAndShowIn(viewGroup);
    }

    /**
     * Clearing nativeExpressAd makes the next express load build a new loader. Waiters are dropped
     * without being called, and every cached view is destroyed and removed.
     */
    static void destroyAll() {
        destroyBannerAd();
        destroyInterstitialAd();
        nativeExpressAd = null;
        pendingCallbacks.clear();
        while (EmptyChecker.isNotEmpty(expressAdCache)) {
            NativeExpressADView adView = expressAdCache.remove(0);
            adView.destroy();
        }
    }

    private static void destroyBannerAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    static void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
