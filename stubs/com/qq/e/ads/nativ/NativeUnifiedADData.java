// Stand-in for the Tencent GDT ad SDK (not served): it never shows an ad; every load answers onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/** A loaded self-render ad. This stand-in never loads one, so nothing implements it. */
public interface NativeUnifiedADData {
    int getECPM();

    String getECPMLevel();

    String getTitle();

    /** 1 and 3: image ads; 2: video ad. */
    int getAdPatternType();

    String getImgUrl();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void startVideo();

    void resume();

    void resumeVideo();

    void pauseVideo();

    void destroy();
}
