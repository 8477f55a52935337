// Stand-in for the ByteDance CSJ (Pangle) ad SDK (not served): it never shows an ad; every load answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
