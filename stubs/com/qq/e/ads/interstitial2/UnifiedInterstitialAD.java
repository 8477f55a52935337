// Stand-in for the Tencent GDT ad SDK (not served): it never shows an ad; every load answers onNoAD.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final UnifiedInterstitialADListener l = listener;
        if (l != null) {
            AdError.answerLater(() -> l.onNoAD(AdError.noAd()));
        }
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
