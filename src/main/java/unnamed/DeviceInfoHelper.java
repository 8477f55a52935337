/*
 * Keeps one process-wide holder of device services: the telephony, Wi-Fi and location managers, a
 * private preferences file, a small thread pool, and a LocationCollector that starts as soon as
 * the holder is built. getInstance builds it on the first call using double-checked locking. The
 * has* methods report whether each system service was available, and getNetworkType describes the
 * active connection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceInfoHelper {

    private static DeviceInfoHelper instance;
    public final Context context;
    final PackageManager packageManager;
    public final TelephonyManager telephonyManager;
    public final WifiManager wifiManager;
    public final LocationManager locationManager;
    public final SharedPreferences prefs;
    public final ExecutorService executor;
    public final LocationCollector locationClient;

    /**
     * The Context from the first call is kept for good; later arguments are ignored once the
     * instance exists.
     */
    public static DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(DeviceInfoHelper.class) {
                if (instance == null) {
                    instance = new DeviceInfoHelper(context);
                }
            }
        }
        return instance;
    }

    private DeviceInfoHelper(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        // The Wi-Fi manager comes from the application context; the other services come from the
        // context as passed.
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
        this.locationManager = (LocationManager) this.context.getSystemService("location");
        this.prefs = this.context.getSharedPreferences("loc_sdk_lite", Context.MODE_PRIVATE);

        // One core thread, up to five threads, and a 60-second idle timeout. Because the queue is
        // unbounded, extra tasks wait in the queue instead of starting more threads beyond the
        // core one.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 5, 60000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
        if (Build.VERSION.SDK_INT >= 9) {
            // Lets even the core thread stop after 60 s idle, so the pool can shrink to zero
            // threads.
            threadPool.allowCoreThreadTimeOut(true);
        }
        this.executor = threadPool;

        // Built last, after every other field is set, because it is handed this; it starts at
        // once.
        this.locationClient = new LocationCollector(this);
        this.locationClient.start();
    }

    public final boolean hasTelephony() {
        return this.telephonyManager != null;
    }

    public final boolean hasWifi() {
        return this.wifiManager != null;
    }

    public final boolean hasLocation() {
        return this.locationManager != null;
    }

    /**
     * Returns the upper-cased type name with the subtype in brackets, for example "MOBILE[LTE]".
     * It returns "NONE" when there is no ConnectivityManager, no active network, or any exception.
     */
    public final String getNetworkType() {
        try {
            String networkType = "NONE";
            ConnectivityManager localConnectivityManager = (ConnectivityManager) this.context
                    .getSystemService("connectivity");
            NetworkInfo localNetworkInfo =
                    localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
            if (localNetworkInfo != null) {
                String typeName = localNetworkInfo.getTypeName().toUpperCase();
                networkType = typeName + "[" + localNetworkInfo.getSubtypeName() + "]";
            }

            return networkType;
        } catch (Throwable ex) {
            return "NONE";
        }
    }

}
