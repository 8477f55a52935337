package com.obdaren.ball.apps;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obdaren.ball.TestSupport;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The phone's installed packages, backup archives and running services, set up through Robolectric's shadows. */
final class Phone {

    private Phone() {}

    /** A package as the installer leaves it: label, version, flags and its APK file at sourceDir. */
    static PackageInfo install(String pkg, String label, int versionCode, boolean system) {
        PackageInfo info = info(pkg, label, versionCode);
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        File apk = new File(TestSupport.app().getFilesDir(), "installed/" + pkg + ".apk");
        write(apk, "APK " + pkg + " v" + versionCode);
        info.applicationInfo.sourceDir = apk.getPath();
        Shadows.shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
        return info;
    }

    /** A backup APK at this path that the package manager reads as this package and version. */
    static File archive(String path, String pkg, String label, int versionCode) {
        write(new File(path), "APK " + pkg + " v" + versionCode);
        readsAs(path, pkg, label, versionCode);
        return new File(path);
    }

    /** How the package manager reads the APK at this path once it is there. */
    static void readsAs(String path, String pkg, String label, int versionCode) {
        Shadows.shadowOf(TestSupport.app().getPackageManager()).setPackageArchiveInfo(path, info(pkg, label, versionCode));
    }

    static ActivityManager.RunningServiceInfo service(String pkg, String cls, String process, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, cls);
        info.process = process;
        info.pid = pid;
        return info;
    }

    private static PackageInfo info(String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
