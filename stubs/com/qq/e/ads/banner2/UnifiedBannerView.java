// Stand-in for the Tencent GDT ad SDK (not served): it never shows an ad; every load answers onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        final UnifiedBannerADListener l = listener;
        if (l != null) {
            AdError.answerLater(() -> l.onNoAD(AdError.noAd()));
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
