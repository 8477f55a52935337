// Stand-in for the ByteDance CSJ (Pangle) ad SDK (not served): it never shows an ad; every load answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** The only answer this stand-in gives. */
    public static final int NO_AD = 404;
    private static final String NO_AD_MSG = "no ad (stand-in SDK)";

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return context -> new NoAdNative();
    }

    /** Answers every load with onError, later on the main thread as a real request would. */
    private static class NoAdNative implements TTAdNative {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMs) {
            handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }
    }
}
