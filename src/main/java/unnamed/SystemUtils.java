/*
 * Gathers device facts for display and carries out system actions for the screens that call it.
 * Hardware readers pull from /proc and /sys files or system services and fall back to values such
 * as 1 core, "N/A", null or 0 when reading fails. App actions wrap AppUtils calls and report
 * failures with a toast on the activity. Running services are sorted by package and merged into
 * one RunningService per app. Call-log rows are either grouped by number or listed one per call,
 * and a CallRecord drives the contact, SMS and delete actions.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.AppInfo;
import com.blankj.utilcode.util.AppUtils;
import com.obdaren.ball.dataclass.bean.CallRecord;
import com.obdaren.ball.dataclass.bean.CallRecordAll;
import com.obdaren.ball.dataclass.bean.RunningService;
import com.obdaren.ball.fragment.CallAllFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * Reads the channel from the app's manifest metadata under this key; getUmengChannel further
     * down reads the same key.
     */
    public static String getChannel() {
        return MetaDataUtils.getString("UMENG_CHANNEL");
    }

    public static String getUptime() {
        // Time since boot in whole seconds, counting deep sleep; a zero is raised to 1 so the
        // result is never 00:00:00.
        long uptime = SystemClock.elapsedRealtime() / 1000;
        if (uptime == 0) uptime = 1;

        // Example: 3725 seconds gives hour 1, minute 62 % 60 = 2 and second 5, formatted as
        // 01:02:05; hours do not wrap at 24, so 90000 seconds shows 25:00:00.
        int hour = (int) (uptime / 3600);
        int minute = (int) (uptime / 60 % 60);
        int second = (int) (uptime % 60);

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static int getCpuCoreCount() {
        // Counts the sysfs entries named cpu followed by exactly one digit, so cpu0 to cpu9 count
        // while cpufreq and cpuidle do not. Any exception, including one from a null listing,
        // falls back to 1.
        try {
            // Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    public static String getCpuModel() {
        // Takes only the first line of /proc/cpuinfo and returns the text after its first colon
        // and the whitespace after it, e.g. "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1"; an I/O
        // error gives null.
        try {
            FileReader fstream = new FileReader("/proc/cpuinfo");
            BufferedReader input = new BufferedReader(fstream);
            String line = input.readLine();
            input.close();
            return line.split(":\\s+", 2)[1];
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getCpuMaxFreq() {
        String result;
        try {
            // The frequency file is read by running cat as a child process, and its output is
            // collected in 24-byte chunks.
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] bts = new byte[24];
            result = "";
            while (in.read(bts) != -1) {
                result += new String(bts);
            }
            in.close();
            result = result.trim();
            // The file holds kHz, so integer division by 1000 gives MHz, e.g. 1804800 becomes
            // "1804 Mhz"; any failure, including output that does not parse as a number, gives
            // "N/A".
            result = "" + (Integer.parseInt(result) / 1000) + " Mhz";
        } catch (Exception e) {
            e.printStackTrace();
            result = "N/A";
        }
        return result;
    }

    public static void callPhone(final Activity activity, final String number) {
        // An empty number returns before any permission prompt.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // The call is placed only when CALL_PHONE is granted; the callback gets the grant as an
        // Object and casts it to Boolean.
        new PermissionRequester(activity).permissions(new String[]{android.Manifest.permission.CALL_PHONE})
                .requestEach(new ResultCallback() {
                    @Override
                    public void onResult(Object granted) {
                        onGranted((Boolean) granted);
                    }

                    public void onGranted(Boolean granted) {
                        if (granted) {
                            PhoneUtils.call(number);
                        }
                    }
                });
    }

    /**
     * Used only on the pre-23 path and kept across calls, so a torch turned on there stays held
     * until a later call passes release as true.
     */
    private static Camera camera;
    // switchEnabled为true打开手电筒, 否则关闭
    // release为true释放相机资源, 否则不释放
    public static void setFlashlight(boolean switchEnabled, boolean release) {
        try {
            // From API 23 the torch is switched through CameraManager on camera id "0" with no
            // Camera object, so the release step below has something to free only if a camera from
            // the older path is still held.
            if (Build.VERSION.SDK_INT >= 23) {
                CameraManager mCameraManager = (CameraManager) App.getInstance().getSystemService(Context.CAMERA_SERVICE);
                mCameraManager.setTorchMode("0", switchEnabled);
            } else {
                if (camera == null) {
                    camera = Camera.open();
                    if (camera == null) {
                        return;
                    }
                    // The preview is started once, when the camera is first opened, and is stopped
                    // again only in the release step.
                    camera.startPreview();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(switchEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
            // Release clears the preview callback, stops the preview and frees the device, then
            // nulls the field so the next call opens the camera again.
            if (release && camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            // Any camera error is only logged; the caller gets no signal that the torch did not
            // change.
            e.printStackTrace();
        }
    }

    /**
     * Scans /proc/meminfo for a line holding both "MemTotal:" and "kB"; the number between them is
     * in kB, so "MemTotal: 3809424 kB" gives 3809424 * 1024 bytes. Returns 0 when no line matches
     * or reading fails.
     */
    public static long getTotalMemory() {
        String strMemTotal = "";
        long total = 0L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192);
            while ((strMemTotal = localBufferedReader.readLine()) != null) {
                int labelStart = strMemTotal.indexOf("MemTotal:");
                int unitStart = strMemTotal.indexOf("kB");
                if (labelStart != -1 && unitStart != -1) {
                    // Adding 9 skips the nine characters of "MemTotal:", leaving only the padded
                    // number before the unit.
                    strMemTotal = strMemTotal.substring(labelStart + 9, unitStart);
                    total = Long.parseLong(strMemTotal.trim()) * 1024L;
                    break;
                }
            }
            localBufferedReader.close();
            return total;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }

    // 获取可用内存大小
    public static long getAvailableMemory() {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and availMem is read in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long[] getStorageInfo() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        // Returns {total, available} bytes for the data partition, each block size times block
        // count, e.g. 4096-byte blocks with 1000 free give 4096000; the values are long, so large
        // partitions do not overflow int.
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        return new long[]{blockSize * blockCount, blockSize * availCount};
    }

    public static String getNetworkName(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns the active network's extra info in upper case, or "" when there is no active
        // network or it reports no extra info.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null) {
                return extraInfo.toUpperCase();
            }
        }
        return "";
    }

    public static String getWifiSpeed(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Reports the current link speed only while Wi-Fi is enabled, e.g. 72 becomes "72 Mbps";
        // when Wi-Fi is off the result is "".
        if (wifiManager.isWifiEnabled()) {
            return wifiInfo.getLinkSpeed() + " Mbps";
        } else {
            return "";
        }
    }

    public static String getUmengChannel() {
        return MetaDataUtils.getString("UMENG_CHANNEL");
    }

    /**
     * Failures from AppUtils are logged and surfaced as a toast; nothing is rethrown.
     */
    public static void uninstallApp(BaseActivity activity, String pkgName) {
        try {
            AppUtils.uninstallApp(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.uninstall_app_failed);
        }
    }

    /**
     * Same pattern as uninstallApp: a failed launch is logged and shown as a toast instead of
     * being thrown.
     */
    public static void openApp(BaseActivity activity, String pkgName) {
        try {
            AppUtils.launchApp(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.open_app_failed);
        }
    }

    /**
     * A failure to open the system settings page for the package is logged and shown as a toast.
     */
    public static void showAppDetail(BaseActivity activity, String pkgName) {
        try {
            AppUtils.launchAppDetailsSettings(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.show_app_detail_failed);
        }
    }

    public static void shareFile(BaseActivity activity, String filePath) {
        try {
            // Shares one file of any MIME type through the system chooser; FileUriUtils turns the
            // path into a Uri, and any exception shows the share-failed toast.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUri(new File(filePath)));

            ActivityLauncher.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.share_fail);
        }
    }

    // 只保留最后一段类名(带前面的点). 如: a.b.MyService -> .MyService
    public static String getShortClassName(ComponentName cn) {
        String className = cn.getClassName();
        // The > 0 test leaves names with no dot, or with a dot only at index 0, unchanged.
        if (className.lastIndexOf(".") > 0) {
            className = className.substring(className.lastIndexOf("."));
        }
        return className;
    }

    public static List<AppInfo> getInstalledApps(String filterType) {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // 1. PackageManager
        PackageManager pm = App.getInstance().getPackageManager();

        // 2.获取手机上面安装的APP的包信息，即应用程序的包(androidmanifest.xml文件)
        List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
        // filterType "download" keeps packages without FLAG_SYSTEM and "system" keeps those with
        // it; any other value gives an empty list, and a null filterType throws as soon as a
        // package is checked.
        for (int i = 0; i < packageinfos.size(); i++) {
            PackageInfo packageinfo = packageinfos.get(i);
            if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && filterType.equals("download")) {
                list.add(buildAppInfo(pm, packageinfo));
            } else if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && filterType.equals("system")) {
                list.add(buildAppInfo(pm, packageinfo));
            }
        }
        return list;
    }

    // 将包信息封装到AppInfo对象
    private static AppInfo buildAppInfo(PackageManager pm, PackageInfo packageInfo) {
        AppInfo appInfo = new AppInfo();
        // Fields are set in order inside one try, so a failure part way leaves the later fields at
        // their defaults and the partly filled AppInfo is still returned.
        try {
            appInfo.appLabel = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
            // The size is that of the base APK file only, formatted by CommonUtils.formatSize.
            appInfo.appSize = CommonUtils.formatSize(new File(packageInfo.applicationInfo.sourceDir).length());
            appInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
            appInfo.appVerName = "V" + packageInfo.versionName;
            appInfo.appVerCode = packageInfo.versionCode;
            appInfo.pkgName = packageInfo.packageName;
            appInfo.sourceDir = packageInfo.applicationInfo.sourceDir;
            appInfo.isSelected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Builds one RunningService per app from at most 100 running services reported by the system.
     */
    public static List<RunningService> getRunningServices() {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = App.getInstance().getPackageManager();

        // 系统自带的RunningServiceInfo
        List<ActivityManager.RunningServiceInfo> services1 = am.getRunningServices(100);
        // 按包名排序, 让同一应用的服务排在一起
        Collections.sort(services1, new RunningServiceComparator());

        // 自定义的RunningService
        List<RunningService> services2 = new ArrayList<RunningService>();

        // Sorting first is what makes merging work: a service is merged only into the last entry
        // of services2, so services of one package must be adjacent. Within an entry, processList
        // and serviceList stay aligned by index, with one slot per distinct process.
        for (ActivityManager.RunningServiceInfo runningService1 : services1) {
            int pid = runningService1.pid;  // pid
            String process = runningService1.process;   // 进程名
            ComponentName service = runningService1.service;    // 包名+类名
            String shortClassName = SystemUtils.getShortClassName(service);
            String pkgName = service.getPackageName();
            ApplicationInfo appInfo;
            try {
                // Services whose package cannot be resolved are skipped and create no entry.
                appInfo = pm.getApplicationInfo(pkgName, 0);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            RunningService tmp2 = null;
            boolean needCreate = true;
            // 与上一条记录属于同一个应用, 合并到上一条记录
            if (services2.size() != 0 && pkgName.equals(
                    services2.get(services2.size() - 1).pkgName)) {
                tmp2 = services2.get(services2.size() - 1);
                // 新进程则新增一项, 否则追加到该进程的服务之后
                int serviceIndex = tmp2.processList.indexOf(process);
                if (serviceIndex == -1) {
                    tmp2.serviceList.add(shortClassName);
                    tmp2.processList.add(process);
                } else {
                    // The class name is joined with ";" to its process's serviceList entry, for
                    // example ".A" then ".B" gives ".A;.B".
                    tmp2.serviceList.set(serviceIndex,
                            tmp2.serviceList.get(serviceIndex)
                                    + ";" + shortClassName);
                }
                // Intent and pid are overwritten on each merge, so an entry points at its last
                // merged service, e.g. for services .A then .B of one app the intent targets .B.
                tmp2.intent = new Intent();
                tmp2.intent.setComponent(service);
                tmp2.pid = pid;
                needCreate = false;
            }

            if (needCreate) {
                // 新建一条记录
                RunningService tmp = new RunningService();
                // Icon and label are loaded only when an app's first service creates its entry.
                tmp.appIcon = appInfo.loadIcon(pm);
                tmp.appLabel = appInfo.loadLabel(pm) + "";
                tmp.serviceList.add(shortClassName);
                tmp.processList.add(process);
                tmp.pkgName = pkgName;
                tmp.intent = new Intent();
                tmp.intent.setComponent(service);
                tmp.pid = pid;
                services2.add(tmp);
            }
        }
        return services2;
    }

    /**
     * Raw Comparator used by Collections.sort on the service list; it orders by package name only,
     * e.g. "com.a" before "com.b", and ties keep their list order because that sort is stable.
     */
    public static class RunningServiceComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return comparePackageNames((ActivityManager.RunningServiceInfo) first, (ActivityManager.RunningServiceInfo) second);
        }

        public int comparePackageNames(ActivityManager.RunningServiceInfo first, ActivityManager.RunningServiceInfo second) {
            return first.service.getPackageName().compareTo(second.service.getPackageName());
        }
    }

    /**
     * 获取通话记录
     */
    public static LinkedHashMap<String, CallRecord> getCallRecords(BaseActivity activity, int type) {
        // Groups call-log rows of one call type by phone number; because rows arrive newest first,
        // the LinkedHashMap keeps numbers in order of their latest call.
        LinkedHashMap<String, CallRecord> recordsMap = new LinkedHashMap<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Without WRITE_CALL_LOG an empty map is returned and the log is not queried.
        if (!PermissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG})) {
            return recordsMap;
        }

        // This column order fixes the cursor indexes used below: 1 name, 2 date, 3 number, 4
        // duration in seconds, 5 type.
        String projection[] = new String[]{
                CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE};
        //按时间逆序排列，最近打的最先显示
        Cursor cur = App.getInstance().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, projection, "type = " + type, null, CallLog.Calls.DATE + " DESC");
        CallRecord record;
        for (boolean hasRecord = cur.moveToFirst(); hasRecord && !cur.isAfterLast(); cur.moveToNext()) {
            String key = cur.getString(3);
            // Later rows for a number add to the existing record, so timeList and durationList
            // stay aligned and newest first, and the name comes from the newest row.
            if (recordsMap.keySet().contains(key)) {
                record = recordsMap.get(key);
            } else {
                record = new CallRecord();
                record.name = cur.getString(1);
                record.number = cur.getString(3);
                recordsMap.put(record.number, record);
            }
            record.timeList.add(formatter.format(cur.getLong(2)));
            if (type == CallLog.Calls.MISSED_TYPE) {
                // Missed calls format the raw seconds with the ring_seconds string resource; other
                // types go through CommonUtils.formatDuration.
                record.durationList.add(String.format(activity.getString(R.string.ring_seconds), cur.getLong(4)));
            } else {
                record.durationList.add(CommonUtils.formatDuration(cur.getLong(4)));
            }

            // type is overwritten for each row; as the query filters on one type it equals that
            // type on every row, which picks the counter below.
            record.type = cur.getInt(5);
            if (record.type == CallLog.Calls.INCOMING_TYPE) {
                record.inTimes++;
                // Seconds round up to whole minutes: 0 stays 0, 1 to 60 give 1 and 61 gives 2.
                record.in += (cur.getLong(4) + 59) / 60;
            } else if (record.type == CallLog.Calls.OUTGOING_TYPE) {
                record.outTimes++;
                record.out += (cur.getLong(4) + 59) / 60;
            } else if (record.type == CallLog.Calls.MISSED_TYPE) {
                record.missTimes++;
            }
        }
        cur.close();
        return recordsMap;
    }

    /**
     * 获取通话记录（不合并）
     */
    public static List<CallRecordAll> getAllCallRecords() {
        // Unlike getCallRecords, every row of every type becomes its own item, newest first, with
        // no grouping by number.
        List<CallRecordAll> dataSource = new ArrayList<>();
        if (!PermissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG})) {
            return dataSource;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String projection[] = new String[]{CallLog.Calls._ID,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
                CallLog.Calls.DURATION, CallLog.Calls.TYPE};

        //按时间逆序排列，最近打的最先显示
        Cursor cur = App.getInstance().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
        CallRecordAll item;
        for (boolean hasRecord = cur.moveToFirst(); hasRecord && !cur.isAfterLast(); cur.moveToNext()) {
            // 联系人姓名列表
            item = new CallRecordAll();
            item.name = cur.getString(1);
            // 通话时间
            item.date = formatter.format(cur.getLong(2));
            // 手机号
            item.number = cur.getString(3);
            // 通话时长
            item.duration = (cur.getLong(4) + 59) / 60;
            // 通话类型：主动、被动、未接
            item.type = cur.getInt(5);

            dataSource.add(item);
        }
        cur.close();
        return dataSource;
    }

    /**
     * 根据姓名(非电话号码)获取联系人的id
     */
    public static int getContactId(String displayName) {
        // Returns the _ID of the first contact whose display name equals the given name exactly,
        // or -1 when none matches or the query throws; with duplicate names the first row returned
        // wins.
        int contactId = -1;
        try {
            Cursor cursor = App.getInstance().getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    ContactsContract.Data.DISPLAY_NAME + " =?",
                    new String[]{displayName},
                    null);
            if (cursor.moveToFirst()) {
                contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactId;
    }

    public static void handleContact(final BaseActivity activity, final CallRecord record, final String action) {
        // The edit or add action runs only when the callback reports the contacts permissions as
        // granted; a refusal does nothing.
        new PermissionRequester(activity).permissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .request(new ResultCallback() {
                    @Override
                    public void onResult(Object granted) {
                        onGranted((Boolean) granted);
                    }

                    public void onGranted(Boolean granted) {
                        if (granted) {
                            contactAction(activity, record, action);
                        }
                    }
                });
    }

    public static void openAddContact(String number) {
        // 打开系统添加联系人界面
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("content://com.android.contacts/contacts/"));
        intent.putExtra("phone", number);
        ActivityLauncher.startActivity(intent);
    }

    private static void contactAction(BaseActivity activity, CallRecord record, String action) {
        // The contact is looked up by record.name, not by number. "edit" opens the contact, or if
        // none exists shows a toast and falls back to adding one; "add" refuses an existing
        // contact; any other action does nothing.
        int contactId = SystemUtils.getContactId(record.name);
        if ("edit".equals(action)) {
            if (-1 != contactId) {
                ActivityLauncher.startActivity(new Intent(Intent.ACTION_EDIT,
                        Uri.parse("content://com.android.contacts/contacts/" + contactId)));
            } else {
                activity.showToast(R.string.contact_not_exist);
                openAddContact(record.number);
            }
        } else if ("add".equals(action)) {
            if (-1 != contactId) {
                activity.showToast(R.string.contact_existed);
            } else {
                openAddContact(record.number);
            }
        }
    }

    public static void sendSms(CallRecord record) {
        // The "smsto:" Uri names no recipient, so the user picks one; the body carries the record
        // as "name: number", or just the number when the name is empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        if (EmptyChecker.isNotEmpty(record.name)) {
            intent.putExtra("sms_body", record.name + ": " + record.number);
        } else {
            intent.putExtra("sms_body", record.number);
        }
        ActivityLauncher.startActivity(intent);
    }

    public static void confirmDeleteRecord(final BaseActivity activity, final CallRecord record, final int type, final DataCallback callback) {
        // The number is quoted with sqlEscapeString and type is an int, so number 123 with type 3
        // gives "number='123' and type = 3"; it is built before the dialog so the confirm lambda
        // can reuse it.
        final String where = CallLog.Calls.NUMBER + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(record.number))
                + " and " + CallLog.Calls.TYPE + " = " + type;
        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                .setTitle(R.string.prompt)
                .setMessage(activity.getString(R.string.confirm_del) + EmptyChecker.orDefault(record.name, record.number) + activity.getString(R.string.record_del))
                .setButton(R.string.confirm, (view, input) -> deleteCallRecords(where, activity, callback, view, input))
                .setButton(R.string.cancel, (View.OnClickListener) null).create().show();
    }

    private static void deleteCallRecords(String where, BaseActivity activity, DataCallback callback, View view, String input) {
        // The permission is checked again at confirm time; without it nothing is deleted and the
        // callback is not called.
        if (!PermissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG})) {
            return;
        }
        int ret = App.getInstance().getContentResolver().delete(
                CallLog.Calls.CONTENT_URI, where, null);
        // The toast shows the number of rows deleted; then the static reload flag on
        // CallAllFragment is set and the caller's callback runs with null.
        activity.showToast(ret + activity.getString(R.string.record_deleted));
        CallAllFragment.needReload = true;
        callback.dataCallback(null);
    }
}
