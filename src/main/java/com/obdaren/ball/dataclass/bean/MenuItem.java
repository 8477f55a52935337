/*
 * Menu entry holding an icon resource, a background resource, a title, a target Activity class and
 * an extra payload. The shorter constructors delegate to the five-argument one, defaulting the
 * background to 0 and the extra to an empty string.
 */
package com.obdaren.ball.dataclass.bean;

import android.app.Activity;

public class MenuItem {

    public int resId;
    public String title;
    public int resIdBg;
    public Class<? extends Activity> classTo;
    public Object extend;

    public MenuItem(int resId, String title, Class<? extends Activity> classTo, Object extend) {
        this(resId, 0, title, classTo, extend);
    }

    public MenuItem(int resId, String title, Class<? extends Activity> classTo) {
        this(resId, title, classTo, "");
    }

    public MenuItem(int resId, int resIdBg, String title, Class<? extends Activity> classTo, Object extend) {
        this.resId = resId;
        this.resIdBg = resIdBg;
        this.title = title;
        this.classTo = classTo;
        this.extend = extend;
    }

    public MenuItem(int resId, int resIdBg, String title, Class<? extends Activity> classTo) {
        this(resId, resIdBg, title, classTo, "");
    }
}
