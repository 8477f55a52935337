package com.obdaren.ball.tools;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost code run (tab indicators in the TabWidget, getCurrentTabView)
 * instead of Robolectric's ShadowTabHost, which keeps the tabs to itself.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, which builds the indicator the real TabHost adds. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
