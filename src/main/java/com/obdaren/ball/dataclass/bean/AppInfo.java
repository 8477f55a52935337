package com.obdaren.ball.dataclass.bean;

import android.graphics.drawable.Drawable;

/**
 * App information class that help create list to load and display the app information
 */
public class AppInfo implements Cloneable {

    /**
     * Indicates whether user has selected the app
     * True for selected
     * False for not selected
     */
    public boolean isSelected = false;

    /**
     * Application name
     */
    public String appLabel;

    /**
     * Application icon
     */
    public Drawable appIcon;

    /**
     * Application version name
     */
    public String appVerName;

    /**
     * Application version code
     */
    public int appVerCode;
    public String verCodeInfo;

    /**
     * Application package name
     */
    public String pkgName;

    /**
     * Application source directory
     */
    public String sourceDir;

    /**
     * Application  size
     */
    public String appSize;

    /**
     * Clone a copy of itself
     *
     * @return dup object
     * Null for exception cases
     */
    @Override
    public Object clone() {
        AppInfo info = null;
        try {
            // Shallow copy: appIcon and the strings are shared with the original, not duplicated.
            info = (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so in practice null is never
            // returned.
            e.printStackTrace();
        }
        return info;
    }
}
