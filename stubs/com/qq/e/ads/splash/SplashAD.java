// Stand-in for the Tencent GDT ad SDK (not served): it never shows an ad; every load answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** Leaves the container as it is and answers no ad. */
    public void fetchAndShowIn(ViewGroup container) {
        if (listener != null) {
            AdError.answerLater(() -> listener.onNoAD(AdError.noAd()));
        }
    }
}
