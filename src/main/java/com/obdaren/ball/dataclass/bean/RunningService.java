/*
 * Plain holder for a running app's label, icon and package, its string lists of services and
 * processes, a pid and an Intent.
 */
package com.obdaren.ball.dataclass.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class RunningService {

    public String appLabel;
    public Drawable appIcon;
    public String pkgName;
    public List<String> serviceList = new ArrayList<>();
    public List<String> processList = new ArrayList<>();

    public int pid;
    public Intent intent;
}
