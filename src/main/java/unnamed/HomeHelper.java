/*
 * Static helpers shared by the app's screens. They cover game sound setup and playback, prop and
 * flashlight state, ranking and list adapters, the home tool menu, language choice, and popup
 * menus for download tasks, bookmarks, recent visits, call-log records and installed apps. Many
 * methods build a BaseRecyclerAdapter, CustomPopupWindow or CustomDialog whose binder lambda
 * forwards to a private bind method, which routes clicks to a private on handler. State shared
 * across screens lives in public static fields and SpUtils preference keys, and changes reach
 * other screens as EventBus Event posts. The sound calls need an order: initSoundsAsync first,
 * then playEffect, toggleBgMusic or updateVolume, and releaseSounds last, after which the others
 * do nothing until sounds are initialized again.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.SpanUtils;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.CommonActivity;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.download.AddBookmarkActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.game.Game2048Activity;
import com.obdaren.ball.activity.tools.AppActivity;
import com.obdaren.ball.activity.tools.BackupRestoreActivity;
import com.obdaren.ball.activity.tools.CallActivity;
import com.obdaren.ball.activity.tools.CommonNumActivity;
import com.obdaren.ball.activity.tools.ExpressQueryActivity;
import com.obdaren.ball.activity.tools.FlashlightActivity;
import com.obdaren.ball.activity.tools.LevelActivity;
import com.obdaren.ball.activity.tools.MobileInfoActivity;
import com.obdaren.ball.activity.tools.MortgageActivity;
import com.obdaren.ball.activity.tools.NoiseMonitorActivity;
import com.obdaren.ball.activity.tools.PainterActivity;
import com.obdaren.ball.activity.tools.PenActivity;
import com.obdaren.ball.activity.tools.ProtractorActivity;
import com.obdaren.ball.activity.tools.RulerActivity;
import com.obdaren.ball.activity.tools.ServicesActivity;
import com.obdaren.ball.activity.tools.StopwatchActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.AppInfo;
import com.obdaren.ball.dataclass.bean.CallRecord;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.dataclass.bean.MenuItem;
import com.obdaren.ball.fragment.CallAllFragment;
import com.obdaren.ball.view.BallView;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import com.blankj.utilcode.util.AppUtils;

/**
 * Holds no instance state; every member is static, so values set here live for the whole process
 * and are shared by all callers.
 */
public class HomeHelper {

    /**
     * Master switch for effects; initSounds reloads it from the key_is_open_sound_effect
     * preference (default true), and playEffect checks it before each play.
     */
    public static boolean soundEnabled = true;
    /**
     * Created in initSounds on an io thread and set back to null by releaseSounds; while null,
     * playEffect silently skips.
     */
    private static SoundPool soundPool;
    /**
     * Looping background track, with the same lifecycle as soundPool: created in initSounds,
     * nulled in releaseSounds.
     */
    private static MediaPlayer bgMusicPlayer;
    /**
     * Last value from CommonUtils.getVolume, applied to both stereo channels of effects and music;
     * it changes only when updateVolume runs.
     */
    private static float soundVolume;

    /**
     * Kept in step with the key_flash_interval preference by bindFlashIntervalBar, which maps it
     * to the seek bar as (progress + 1) * 50, so once bound its smallest value is 50.
     */
    public static int flashInterval = 0; //50的整数倍
    //手电筒颜色切换状态,0关闭，1开启白色，2开启彩色
    public static int propState = 0;

    /**
     * Scans only the direct children of pathName for files whose path ends in myapk and reads each
     * as a package archive, comparing it with the installed list infos. Returns an empty list when
     * pathName is not a directory. An archive that fails to parse or throws is skipped, so the
     * result can be shorter than the number of matching files.
     */
    public static List<AppInfo> loadApkInfos(Context context, String pathName, List<AppInfo> infos) {
        List<AppInfo> list = new ArrayList<>();
        File path = new File(pathName);
        File[] files = path.listFiles();
        // listFiles runs before this check, but files is only indexed after the check passes.
        if (!path.isDirectory()) {
            return list;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            String file = f.getAbsolutePath();
            if (f.isFile() && file.endsWith("myapk")) {
                try {
                    PackageManager pm = context.getPackageManager();
                    // Returns null for a file that is not a readable archive, which the null check
                    // below skips without adding anything.
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(file,
                            PackageManager.GET_ACTIVITIES);
                    if (null != pkgInfo) {
                        AppInfo appInfo = new AppInfo();
                        // An ApplicationInfo read from an archive carries no source paths;
                        // pointing both at the file lets getApplicationLabel and loadIcon read the
                        // label and icon from the archive itself.
                        ApplicationInfo appInfo0 = pkgInfo.applicationInfo;
                        appInfo0.sourceDir = file;
                        appInfo0.publicSourceDir = file;
                        try {
                            appInfo.appLabel = pm.getApplicationLabel(
                                    pkgInfo.applicationInfo).toString();
                            appInfo.appSize = CommonUtils.formatSize(new File(file).length());
                            appInfo.appIcon = appInfo0.loadIcon(pm);
                            appInfo.appVerName = "V" + pkgInfo.versionName;
                            appInfo.appVerCode = pkgInfo.versionCode;
                            // Default when no installed package has the same name; the loop below
                            // overwrites it on a match.
                            appInfo.verCodeInfo = "no_install";

                            // Matches by package name and stops at the first hit. Example:
                            // installed code 12 with archive 10 gives old; installed 10 with
                            // archive 12, or both 10, gives same.
                            for (int j = 0; j < infos.size(); j++) {
                                if (infos.get(j).pkgName.equals(pkgInfo.packageName)) {
                                    if (infos.get(j).appVerCode > pkgInfo.versionCode) {
                                        appInfo.verCodeInfo = "old";
                                    } else {
                                        appInfo.verCodeInfo = "same";
                                    }
                                    break;
                                }
                            }
                            appInfo.pkgName = pkgInfo.packageName;
                            appInfo.sourceDir = file;
                            appInfo.isSelected = false;
                            list.add(appInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }



    /**
     * Returns clones of each entry of info0List that either has no package-name match in infoList
     * or has a higher version code than its match. Example: A v5 against A v4 is kept, B v3
     * against B v3 is dropped, and C, absent from infoList, is kept. Order follows info0List.
     */
    public static List<AppInfo> findUpdatableApps(List<AppInfo> info0List, List<AppInfo> infoList) {
        List<AppInfo> updatableInfos = new ArrayList<>();
        for (int n = 0; n < info0List.size(); n++) {
            // Stays true only when no entry of infoList has the same pkgName, which sends the
            // entry to the result unconditionally.
            boolean addFlag = true;
            for (int m = 0; m < infoList.size(); m++) {
                if (info0List.get(n).pkgName.equals(infoList.get(m).pkgName)) {
                    addFlag = false;
                    if (info0List.get(n).appVerCode > infoList.get(m).appVerCode) {
                        updatableInfos.add((AppInfo) info0List.get(n).clone());
                    }
                    break;
                }
            }
            if (addFlag) {
                updatableInfos.add((AppInfo) info0List.get(n).clone());
            }
        }
        return updatableInfos;
    }

    /**
     * Binds each ranking map into an item_rank_network row. The rank number comes from the adapter
     * position, not from the data, so rankList must already be in rank order.
     */
    public static BaseRecyclerAdapter createNetworkRankAdapter(Context context, List<LinkedTreeMap<String, Object>> rankList) {
        return new BaseRecyclerAdapter<LinkedTreeMap<String, Object>>(context, rankList, R.layout.item_rank_network) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, LinkedTreeMap<String, Object> rank) {
                // position is 0-based; %02d turns 0 into 01 and 9 into 10.
                holder.setText(R.id.tvRankNo, String.format("%02d", position + 1));
                holder.setText(R.id.tvRankName, JsonUtils.getString(rank,"name"));
                holder.setText(R.id.tvRankTime, JsonUtils.getString(rank,"rowUpdateTime"));
                holder.setText(R.id.tvMobType, JsonUtils.getString(rank,"mobileType"));
                holder.setText(R.id.tvMobVersion, JsonUtils.getString(rank,"mobileVersion"));
                // %5d right-aligns the score in five characters; for example, 830 becomes two
                // spaces followed by 830.
                holder.setText(R.id.tvRankScore, String.format("%5d", JsonUtils.getInt(rank,"scores")));
            }
        };
    }

    /**
     * Keeps entries whose appType equals appType and whose rowUpdateTime falls inside a window
     * chosen by type, stopping at 20 matches in input order. type 0 gives 604800 s (7 days), type
     * 1 gives 2592000 s (30 days), and any other value gives 7776000 s (90 days). type 3 skips the
     * time test, returning the first 20 entries of that appType.
     */
    public static List<LinkedTreeMap<String, Object>> filterRecentByType(int type, long nowTime, String appType, List<LinkedTreeMap<String, Object>> infoList) {
        List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
        long interval1 = 604800; long interval2 = 2592000; long interval3 = 7776000;
        long interval = (type == 0 ? interval1 : (type == 1 ? interval2 : interval3));
        for (int i = 0; i < infoList.size(); i++) {
            if (TextUtils.equals(appType, JsonUtils.getString(infoList.get(i),"appType"))) {
                long time = CommonUtils.parseTime(JsonUtils.getString(infoList.get(i), "rowUpdateTime"), "yyyy-MM-dd HH:mm:ss");
                // interval is in seconds and nowTime - time in milliseconds, hence the * 1000.
                // Example: type 0 and an entry updated 3 days ago give 259200000 < 604800000, so
                // it is kept. A timestamp later than nowTime gives a negative difference and also
                // passes.
                if (nowTime - time < interval * 1000 || type == 3) {
                    list.add(infoList.get(i));
                    // The cap of 20 counts only kept entries; once it is reached, the rest of
                    // infoList is not examined.
                    if (list.size() == 20) {
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same windows, type 3 bypass and 20-entry cap as filterRecentByType, but without the appType
     * filter.
     */
    public static List<LinkedTreeMap<String, Object>> filterRecent(int type, long nowTime, List<LinkedTreeMap<String, Object>> infoList) {
        List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
        long interval1 = 604800; long interval2 = 2592000; long interval3 = 7776000;
        long interval = (type == 0 ? interval1 : (type == 1 ? interval2 : interval3));
        for (int i = 0; i < infoList.size(); i++) {
            long time = CommonUtils.parseTime(JsonUtils.getString(infoList.get(i), "rowUpdateTime"), "yyyy-MM-dd HH:mm:ss");
            if (nowTime - time < interval * 1000 || type == 3) {
                list.add(infoList.get(i));
                if (list.size() == 20) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Returns every entry whose appType field equals appType, in input order and with no cap;
     * TextUtils.equals counts two nulls as equal.
     */
    public static List<LinkedTreeMap<String, Object>> filterByAppType(String appType, List<LinkedTreeMap<String, Object>> infoList) {
        List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            if (TextUtils.equals(appType, JsonUtils.getString(infoList.get(i),"appType"))) {
                list.add(infoList.get(i));
            }
        }
        return list;
    }

    /**
     * Loads effects and music on an io-scheduler thread and delivers the ready signal on the main
     * thread. The subscription is added to the activity's disposables through addDisposable.
     */
    public static void initSoundsAsync(BaseActivity activity) {
        activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> initSounds(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DefaultSubscriber() {
                @Override
                public void onNext(Object o) {
                    // initSounds emits one empty string; it is cast and handed to onSoundsReady,
                    // which does nothing with it.
                    onSoundsReady((String) o);
                }

                public void onSoundsReady(String s) {}
            }));
    }

    /**
     * Runs off the main thread. The pool allows up to 4 effect streams at once on the music
     * stream, and three clips are loaded into it in this order: clear, error, selected.
     */
    private static void initSounds(ObservableEmitter emitter) {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPool.load(App.getInstance(), R.raw.clear, 1);
        soundPool.load(App.getInstance(), R.raw.error, 1);
        soundPool.load(App.getInstance(), R.raw.selected, 1);
        bgMusicPlayer = MediaPlayer.create(App.getInstance(), R.raw.game);
        bgMusicPlayer.setLooping(true);
        bgMusicPlayer.setOnPreparedListener(mp -> onBgMusicPrepared(mp));
        // Applies the current volume to the new player and sets soundVolume before the first
        // playEffect can use it.
        updateVolume();
        soundEnabled = SpUtils.get("key_is_open_sound_effect", true);
        // Signals readiness without completing the stream; this is the only value sent.
        emitter.onNext("");
    }

    /**
     * Starting through toggleBgMusic means the key_is_open_sound_bg preference still decides
     * whether music actually plays.
     */
    private static void onBgMusicPrepared(MediaPlayer mp) {
        toggleBgMusic(true);
    }

    /**
     * resId is passed straight to SoundPool.play, which takes a sound ID as returned by
     * SoundPool.load. Plays once (loop 0) at normal rate (1f) and priority 0. Does nothing while
     * soundEnabled is false or before initSounds has created the pool, and any exception is
     * swallowed.
     */
    public static void playEffect(int resId) {
        try {
            if (soundEnabled && soundPool != null) {
                soundPool.play(resId, soundVolume, soundVolume, 0, 0, 1f);
            }
        } catch (Exception e) {}
    }

    /**
     * true starts music only if key_is_open_sound_bg (default true) allows it and a player exists.
     * false pauses only a player that is currently playing, so repeated calls in either direction
     * do no harm.
     */
    public static void toggleBgMusic(boolean needPlay) {
        if (needPlay) {
            if (SpUtils.get("key_is_open_sound_bg", true) && bgMusicPlayer != null) {
                bgMusicPlayer.start();
            }
        } else {
            if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        }
    }

    /**
     * Call after a volume change: music takes the new value at once, while effects pick it up on
     * their next playEffect.
     */
    public static void updateVolume() {
        soundVolume = CommonUtils.getVolume();
        if (bgMusicPlayer != null) {
            bgMusicPlayer.setVolume(soundVolume, soundVolume);
        }
    }

    /**
     * Releases both players and nulls the fields, so playEffect, toggleBgMusic and updateVolume
     * become no-ops until initSoundsAsync runs again.
     */
    public static void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
    }

    /**
     * Resets all three prop icons to their normal backgrounds, then marks the one matching
     * propType as pressed and logs an ALL_Prop event for it. Any value other than 2000, 2001 or
     * 2002 leaves all three unpressed and logs nothing.
     */
    public static void updatePropIcons(MainActivity activity, int propType) {
        activity.tvOneColorIcon.setBackgroundResource(R.drawable.radiopao);
        activity.tvTenIcon.setBackgroundResource(R.drawable.radioline);
        activity.tvBombIcon.setBackgroundResource(R.drawable.radiobomb);
        if (propType == 2000) {
            activity.tvOneColorIcon.setBackgroundResource(R.drawable.radiopao_pressed);
            StatisticsHelper.trackEvent("ALL_Prop","one");
        } else if (propType == 2001) {
            activity.tvTenIcon.setBackgroundResource(R.drawable.radioline_pressed);
            StatisticsHelper.trackEvent("ALL_Prop","ten");
        } else if (propType == 2002) {
            activity.tvBombIcon.setBackgroundResource(R.drawable.radiobomb_pressed);
            StatisticsHelper.trackEvent("ALL_Prop","bomb");
        }
    }

    /**
     * Shows the remaining prop uses from key_props_left_times (default 0). After a successful
     * challenge it shows 3 and stores 3 instead. It also fills the undo label from
     * BallView.mUndoTimes through the undo2 format string.
     */
    public static void updatePropsText(MainActivity activity, boolean challengeSuccess) {
        int times = SpUtils.get("key_props_left_times", 0);
        activity.tvLeftTimes.setText("" + (challengeSuccess ? 3 : times));
        if(challengeSuccess){
            SpUtils.put("key_props_left_times", 3);
        }
        activity.tvUndo.setText(String.format(activity.getString(R.string.undo2), BallView.mUndoTimes));
    }

    /**
     * Reads, decrements and writes the stored count in one call, then shows the new value; for
     * example, a stored 3 becomes 2 and the label reads 2.
     */
    public static void consumeProp(MainActivity activity) {
        int times = SpUtils.get("key_props_left_times", 0) - 1;
        SpUtils.put("key_props_left_times", times);
        activity.tvLeftTimes.setText(String.valueOf(times));
    }

    /**
     * Handles only propType 24 and 25 and returns null for any other value, so callers can tell
     * unhandled types apart. With camera permission held, it toggles the flashlight state and
     * returns true. Without it, it starts a permission request and returns false, and
     * onCameraPermissionResult switches on once the answer comes.
     */
    public static Boolean checkCameraPermission(final BaseActivity activity, int propType, MessageHandler messenger) {
        if(propType == 24 || propType == 25){
            if(PermissionHelper.hasPermissions(new String[]{"android.permission.CAMERA"})){
                if(propType == 24){
                    // propType 24: from state 0, 2 or 3 it moves to 1 and turns the light on; from
                    // 1 it turns the light off and returns to 0.
                    if(HomeHelper.propState == 0 || 2 == HomeHelper.propState || 3 == HomeHelper.propState){
                        HomeHelper.propState = 1;
                        SystemUtils.setFlashlight(true, false);
                    }else if(1 == HomeHelper.propState){
                        HomeHelper.propState = 0;
                        SystemUtils.setFlashlight(false, true);
                    }
                }else{
                    // propType 25: from 0 or 1 it enters state 2 and sends message 1001 to
                    // messenger. From 2 or 3 it removes pending 1001 messages, turns the light off
                    // and returns to 0.
                    if(HomeHelper.propState == 0 || 1 == HomeHelper.propState){
                        HomeHelper.propState = 2;
                        messenger.sendEmptyMessage(1001);
                    }else if(2 == HomeHelper.propState || 3 == HomeHelper.propState){
                        HomeHelper.propState = 0;
                        messenger.removeMessages(1001);
                        SystemUtils.setFlashlight(false, true);
                    }
                }
            } else {
                // The callback receives a Boolean answer, and the state changes only there, after
                // the user has responded.
                activity.checkPermissions(allowed -> onCameraPermissionResult(propType, messenger, allowed), new String[]{"android.permission.CAMERA"});
                return false;
            }
            return true;
        }else{
            return null;
        }
    }

    /**
     * On grant it goes straight to state 1 or 2 without looking at the previous state, unlike the
     * toggle path above. On denial nothing changes.
     */
    private static void onCameraPermissionResult(int propType, MessageHandler messenger, Object allowed) {
        if ((Boolean) allowed) {
            if (propType == 24) {
                HomeHelper.propState = 1;
                SystemUtils.setFlashlight(true, false);
            } else {
                HomeHelper.propState = 2;
                messenger.sendEmptyMessage(1001);
            }
        }
    }

    public static boolean isChallengeLimited(int todoStatus) {
        return todoStatus == 0 && SpUtils.get("key_is_limit_challenge", false);
    }

    /**
     * Modal: neither back nor an outside touch closes it, so the user must press Exit or Agree.
     */
    public static void showPrivacyDialog(BaseActivity activity, DataCallback callback) {
        new CustomDialog.Builder(activity, R.layout.pv_agreement_privacy, ((dialog, holder, data) -> bindPrivacyDialog(activity, callback, dialog, holder, data))).setCancelable(false).setCanceledOnTouchOutside(false).create().show();
    }

    private static void bindPrivacyDialog(BaseActivity activity, DataCallback callback, CustomDialog dialog, ViewHolder holder, Object data) {
        // Builds the text in this order: a centered 16sp title line, a blank line of size 20, then
        // the body with an 80-pixel first-line indent. Two clickable links follow, joined by the
        // and string, and a closing sentence ends it.
        SpanUtils.with((TextView) holder.findView(R.id.tvPrivacy))
                .appendLine(activity.getString(R.string.service_privacy)).setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                .setFontSize(DensityUtils.sp2px(16.0F)).setForegroundColor(CommonUtils.getColor(R.color.color_3)).appendLine().setFontSize(20)
                .append(activity.getString(R.string.service_privacy_content)).setLeadingMargin(80, 0)
                .append(activity.getString(R.string.service_contact)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each link opens CommonActivity with a type extra: agreement here, privacy in the
                // second link.
                ActivityLauncher.startActivity(new Intent(activity, CommonActivity.class).putExtra("type", "agreement"));
            }
        }).append(activity.getString(R.string.and)).append(activity.getString(R.string.privacy_policy_2))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityLauncher.startActivity(new Intent(activity, CommonActivity.class).putExtra("type", "privacy"));
                    }
                }).append(activity.getString(R.string.agree_our_services)).create();
        // One listener serves both buttons; onPrivacyDialogClick tells them apart by view id.
        View.OnClickListener sub = view -> onPrivacyDialogClick(activity, callback, dialog, view);
        holder.setOnClickListener(R.id.tvExit, sub);
        holder.setOnClickListener(R.id.tvAgree, sub);
    }

    /**
     * Exit finishes the host activity without dismissing the dialog. Agree calls back with an
     * empty string first, then dismisses.
     */
    private static void onPrivacyDialogClick(BaseActivity activity, DataCallback callback, CustomDialog dialog, View view) {
        if (view.getId() == R.id.tvExit) {
            activity.finish();
        } else if (view.getId() == R.id.tvAgree) {
            if (callback != null) {
                callback.dataCallback("");
            }
            dialog.dismiss();
        }
    }

    /**
     * Builds the home tool menu as four group maps, each with a typeName title and a mapItem list
     * of MenuItem entries, in the order they are added. Entries inside the blocks guarded by the
     * App flag are left out while that flag is true, so group sizes vary.
     */
    public static List<LinkedTreeMap<String, Object>> buildHomeMenuData(BaseActivity activity) {
        List<LinkedTreeMap<String, Object>> data = new ArrayList<>();
        LinkedTreeMap<String, Object> item0 = new LinkedTreeMap<>();
        item0.put("typeName", activity.getString(R.string.hot_recommend));
        List<MenuItem> items = new ArrayList<>();
        // Only the first two entries pass the extra icl_hot argument.
        items.add(new MenuItem(R.drawable.icl_download,R.drawable.launch_bg_download, activity.getString(R.string.a_v_download), MainDLActivity.class, "icl_hot"));
        items.add(new MenuItem(R.drawable.icl_2048,R.drawable.launch_bg_2048, "2048", Game2048Activity.class, "icl_hot"));
        if (!App.isHuawei) {
            items.add(new MenuItem(R.drawable.icl_call,R.drawable.launch_bg_call, activity.getString(R.string.call_record_helper), CallActivity.class));
        }
        items.add(new MenuItem(R.drawable.icl_painter,R.drawable.launch_bg_painter, activity.getString(R.string.painter), PainterActivity.class));
        items.add(new MenuItem(R.drawable.icl_pen,R.drawable.launch_bg_pen, activity.getString(R.string.handwriting), PenActivity.class));
        item0.put("mapItem", items);
        data.add(item0);

        LinkedTreeMap<String, Object> item1 = new LinkedTreeMap<>();
        item1.put("typeName", activity.getString(R.string.query_tool));
        List<MenuItem> items1 = new ArrayList<>();
        items1.add(new MenuItem(R.drawable.icl_mob_info,R.drawable.launch_bg_mob_info, activity.getString(R.string.mobile_info_query), MobileInfoActivity.class));
        if (!App.isHuawei) {
            items1.add(new MenuItem(R.drawable.icl_comm_num,R.drawable.launch_bg_comm_num, "常用号码", CommonNumActivity.class));
            items1.add(new MenuItem(R.drawable.icl_express,R.drawable.launch_bg_express, "快递查询", ExpressQueryActivity.class));
            // The services item is added only below API level 26, and only when the App flag lets
            // the other query tools in.
            if(Build.VERSION.SDK_INT < 26){
                items1.add(new MenuItem(R.drawable.setting,R.drawable.launch_bg_protractor, "后台服务查询", ServicesActivity.class));
            }
        }
        item1.put("mapItem", items1);
        data.add(item1);

        LinkedTreeMap<String, Object> item2 = new LinkedTreeMap<>();
        item2.put("typeName", activity.getString(R.string.measure_tool));
        List<MenuItem> items2 = new ArrayList<>();
        items2.add(new MenuItem(R.drawable.icl_rule,R.drawable.launch_bg_rule, activity.getString(R.string.rule), RulerActivity.class));
        items2.add(new MenuItem(R.drawable.icl_level,R.drawable.launch_bg_level, activity.getString(R.string.spirit_level), LevelActivity.class));
        items2.add(new MenuItem(R.drawable.icl_protractor,R.drawable.launch_bg_protractor, activity.getString(R.string.protractor), ProtractorActivity.class));
        items2.add(new MenuItem(R.drawable.icl_noise,R.drawable.launch_bg_noise, activity.getString(R.string.noise_monitor), NoiseMonitorActivity.class));
        item2.put("mapItem", items2);
        data.add(item2);

        LinkedTreeMap<String, Object> item3 = new LinkedTreeMap<>();
        item3.put("typeName", activity.getString(R.string.other_tool));
        List<MenuItem> items3 = new ArrayList<>();
        if (!App.isHuawei) {
            items3.add(new MenuItem(R.drawable.icl_mortgage, R.drawable.launch_bg_mortgage, "房贷计算器", MortgageActivity.class));
            items3.add(new MenuItem(R.drawable.icl_backup,R.drawable.launch_bg_backup, "应用备份恢复", BackupRestoreActivity.class));
        }
        items3.add(new MenuItem(R.drawable.icl_flashlight,R.drawable.launch_bg_flashlight, activity.getString(R.string.flashlight), FlashlightActivity.class));
        items3.add(new MenuItem(R.drawable.icl_share,R.drawable.launch_bg_share, activity.getString(R.string.share_app), AppActivity.class));
        items3.add(new MenuItem(R.drawable.icl_stopwatch,R.drawable.launch_bg_stopwatch, activity.getString(R.string.stopwatch), StopwatchActivity.class));
        item3.put("mapItem", items3);
        data.add(item3);
        return data;
    }

    /**
     * Parses the stored key_channel JSON, falling back to the built-in map when nothing is stored.
     * Returns false only when this build's version code is greater than the number stored for the
     * current channel. Example: stored 1 with version code 5 gives false; stored 7 with version
     * code 5 gives true.
     */
    public static boolean isVersionAllowed() {
        Object allowChansJson = ApiHelper.fromJsonExposed(Object.class, SpUtils.get("key_channel", "{\"tencent\":1,\"qh360\":1,\"baidu\":1,\"huawei\":1,\"mi\":1}"));
        if (AppUtils.getAppVersionCode() > JsonUtils.getInt(allowChansJson,SystemUtils.getChannel())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the stored interval (default 50), shows it and positions the bar, then keeps
     * flashInterval, the label and key_flash_interval in step with every bar change. The mapping
     * is progress = interval / 50 - 1 and back interval = (progress + 1) * 50, so 200 gives
     * progress 3 and progress 0 gives 50.
     */
    public static void bindFlashIntervalBar(final TextView tv, SeekBar seekBar) {
        flashInterval = SpUtils.get("key_flash_interval", 50);
        final Context context = tv.getContext();
        ViewUtils.setHtml(tv,String.format(context.getString(R.string.flash_interval),flashInterval));
        seekBar.setProgress(flashInterval/50-1);
        // The listener is attached after setProgress, so the initial positioning does not write
        // anything back to preferences.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                flashInterval = (progress+1)*50;
                ViewUtils.setHtml(tv,String.format(context.getString(R.string.flash_interval),flashInterval));
                SpUtils.put("key_flash_interval", flashInterval);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Same row layout as createNetworkRankAdapter but uses item_rank_2048, prints the score
     * without padding and adds a grade badge.
     */
    public static BaseRecyclerAdapter createRank2048Adapter(Context context, List<LinkedTreeMap<String, Object>> rankList) {
        return new BaseRecyclerAdapter<LinkedTreeMap<String, Object>>(context, rankList, R.layout.item_rank_2048) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, LinkedTreeMap<String, Object> rank) {
                holder.setText(R.id.tvRankNo, String.format("%02d", position + 1));
                holder.setText(R.id.tvRankName, JsonUtils.getString(rank,"name"));
                holder.setText(R.id.tvRankTime, JsonUtils.getString(rank,"rowUpdateTime"));
                holder.setText(R.id.tvMobType, JsonUtils.getString(rank,"mobileType"));
                holder.setText(R.id.tvMobVersion, JsonUtils.getString(rank,"mobileVersion"));
                holder.setText(R.id.tvRankScore, String.valueOf(JsonUtils.getInt(rank,"scores")));
                // The badge value is read from the appType field of each ranking map.
                setGradeBackground(((TextView)holder.findView(R.id.tvGrade)), JsonUtils.getInt(rank,"appType"));
            }
        };
    }

    /**
     * Ranks locally stored Data2048 results. Device model and Android release come from the
     * current device for every row, and the time is formatted from the stored value.
     */
    public static BaseRecyclerAdapter createLocalRankAdapter(final Context context, List<Data2048> data) {
        return new BaseRecyclerAdapter<Data2048>(context, data, R.layout.item_rank_2048) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, Data2048 data1) {
                holder.setText(R.id.tvRankNo, String.format("%02d", position + 1));
                holder.setText(R.id.tvRankName, data1.getName());
                holder.setText(R.id.tvRankTime, CommonUtils.formatTime("yyyy-MM-dd HH:mm:ss", data1.getTime()));
                holder.setText(R.id.tvMobType, Build.MODEL);
                holder.setText(R.id.tvMobVersion, "Android " + Build.VERSION.RELEASE);
                holder.setText(R.id.tvRankScore, String.valueOf(data1.getProgress()));
                setGradeBackground(((TextView)holder.findView(R.id.tvGrade)), data1.getState());
            }
        };
    }

    /**
     * Only 8192, 4096, 2048 and 1024 get dedicated badges with no text. Any other number uses
     * grade_common and shows the number itself; for example, 512 prints 512.
     */
    private static void setGradeBackground(TextView tvGrade, int number) {
        int res = (number == 8192 ? R.drawable.grade_8192 : (number == 4096 ? R.drawable.grade_4096 : (number == 2048 ? R.drawable.grade_2048 : (number == 1024 ? R.drawable.grade_1024 : R.drawable.grade_common))));
        tvGrade.setBackgroundResource(res);
        tvGrade.setText(res == R.drawable.grade_common ? String.valueOf(number) : "");
    }

    /**
     * Returns an empty string for empty input or input that fails UrlUtil.isUrl. Otherwise it
     * keeps only the scheme and host and appends /favicon.ico, dropping any port, path and query.
     */
    public static String getFaviconUrl(String webUrl) {
        if(EmptyChecker.isEmpty(webUrl)){
            return "";
        }
        if(!webUrl.startsWith("http")){
            webUrl = "http://"+webUrl;
        }
        if(!UrlUtil.isUrl(webUrl)){
            return "";
        }
        Uri uri = Uri.parse(webUrl);
        return uri.getScheme()+"://"+uri.getHost()+"/favicon.ico";
    }

    /**
     * Deletes the file, announces a cancel status change, removes the database row, then drops the
     * entry at position from tasks, which must hold task there. When the list becomes empty, a
     * progress-change event is posted instead of refreshing the adapter. The downloading-count
     * refresh event is posted last in both cases.
     */
    public static void removeDownloadTask(int position, DLTask task, List<DLTask> tasks, BaseRecyclerAdapter adapter) {
        FileUtils.deleteFile(task.filePath);
        postDownloadStatusChange(task, "cancel");
        DataManager.getInstance().deleteTask(task.getId());
        tasks.remove(position);
        if(EmptyChecker.isEmpty(tasks)){
            EventBus.getDefault().post(new Event("event_action_dl_progress_change"));
        }else{
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new Event("event_action_refresh_downloading_num"));
    }

    /**
     * The popup is sized -2 in both directions (wrap content) and returned unshown; binding is
     * deferred to bindDownloadItemMenu.
     */
    public static CustomPopupWindow createDownloadItemMenu(BaseActivity activity, DLTask task, DataCallback callback) {
        return new CustomPopupWindow.Builder(activity, R.layout.pv_dl_item_menu, (popWindow, holder, data) -> bindDownloadItemMenu(activity, task, callback, popWindow, holder, data)).setSize(-2, -2).create();
    }

    private static void bindDownloadItemMenu(BaseActivity activity, DLTask task, DataCallback callback, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        // Each menu label gets a 24 by 24 drawable with padding 8 through CommonUtils.setDrawable.
        CommonUtils.setDrawable(holder.findView(R.id.tvShareTo), R.drawable.share_dl, 24, 24, 8);
        CommonUtils.setDrawable(holder.findView(R.id.tvOpenWebsite), R.drawable.open_web, 24, 24, 8);
        CommonUtils.setDrawable(holder.findView(R.id.tvDeleteTask), R.drawable.pv_delete, 24, 24, 8);
        View.OnClickListener sub = view -> onDownloadMenuClick(activity, task, callback, popWindow, view);
        holder.setOnClickListener(R.id.tvShareTo, sub);
        holder.setOnClickListener(R.id.tvOpenWebsite, sub);
        holder.setOnClickListener(R.id.tvDeleteTask, sub);
    }

    /**
     * Share sends the task's file. Open website finishes this activity and posts the page URL for
     * another screen to load. Delete only asks for confirmation, and the removal itself happens
     * through callback. The popup is dismissed in every case, before any confirmation is answered.
     */
    private static void onDownloadMenuClick(BaseActivity activity, DLTask task, DataCallback callback, CustomPopupWindow popWindow, View view) {
        if(R.id.tvShareTo == view.getId()){
            SystemUtils.shareFile(activity, task.filePath);
        }else if(R.id.tvOpenWebsite == view.getId()){
            activity.finish();
            EventBus.getDefault().post(new Event("event_action_browse_url", task.pageUrl));
        }else if(R.id.tvDeleteTask == view.getId()){
            new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                    .setMessage(activity.getString(R.string.is_del_curr_file))
                    .setButton(R.string.confirm, (v, text) -> onDeleteConfirmed(callback, v, text))
                    .setButton(R.string.cancel, (View.OnClickListener) null).create().show();
        }
        popWindow.dismiss();
    }

    /**
     * On Confirm the caller receives the string delete and performs the removal; Cancel has no
     * listener, so nothing is sent.
     */
    private static void onDeleteConfirmed(DataCallback callback, View v, String text) {
        if(callback != null){
            callback.dataCallback("delete");
        }
    }

    /**
     * Not cancelable; it closes only through the cancel button or after a download is started.
     */
    public static CustomDialog showDownloadChooser(BaseActivity activity, DLTask task) {
        return new CustomDialog.Builder(activity, R.layout.dlg_choose_download, (dialog, holder, data) -> bindDownloadChooser(task, activity, dialog, holder, data)).setCancelable(false).setAnimationStyle(R.style.AnimationBottomInOut).create();
    }

    private static void bindDownloadChooser(DLTask task, BaseActivity activity, CustomDialog dialog, ViewHolder holder, Object data) {
        boolean downloaded = false;
        // Compares the new task with each task returned by getTasks(-1, "", "") by URL with the
        // query string cut off, so the same file requested with different parameters counts as
        // already present. The first match ends the scan.
        for (DLTask dlTask : DataManager.getInstance().getTasks(-1, "", "")) {
            String currUrl = CommonUtils.substringBefore(task.url, "?");
            String hisUrl = CommonUtils.substringBefore(dlTask.url, "?");
            if (TextUtils.equals(currUrl, hisUrl)) {
                if (dlTask.status == 4) {
                    holder.setText(R.id.tvItemDLStatus, activity.getString(R.string.downloaded));
                }
                downloaded = true;
                break;
            }
        }
        // tvItemDLStatus is shown for any match, but its text is set to downloaded only when the
        // match has status 4; other matches keep the layout's own text. Any match also hides the
        // Download button.
        CommonUtils.setVisible(holder.findView(R.id.tvItemDLStatus), downloaded);
        holder.setImageResource(R.id.ivItemDL, downloaded ? R.drawable.choosed : R.drawable.select);
        CommonUtils.setVisible(holder.findView(R.id.tvDownload), !downloaded);

        holder.setText(R.id.tvItemTitle, task.title);
        holder.setText(R.id.tvItemSize, CommonUtils.formatSize(task.size));
        holder.setOnClickListener(R.id.tvCancelDL, v -> dismissDialog(dialog, v));
        holder.findView(R.id.tvDownload).setOnClickListener(v -> startDownloadFromChooser(activity, task, dialog, v));
    }

    private static void dismissDialog(CustomDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows a native ad, logs the click, then fills in createTime, filePath and status 0 before
     * createDownloadTask stores the task. It then refreshes the downloading count and closes the
     * dialog.
     */
    private static void startDownloadFromChooser(BaseActivity activity, DLTask task, CustomDialog dialog, View v) {
        AdController.showNativeMenuAd(activity, R.id.flNativeSelfRenderContainer, null);
        StatisticsHelper.trackEvent("dl_button_clicked", "Tecent");
        task.createTime = System.currentTimeMillis();
        String fileName = FileUtils.getFileName(task.url);
        // If the file name still carries a query, everything from ? on is cut; for example,
        // clip.mp4?sig=1 becomes clip.mp4.
        if (EmptyChecker.isNotEmpty(fileName) && fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        task.filePath = AdConfig.downloadDir + "/Videos/" + fileName;
        task.status = 0;
        createDownloadTask(activity, task);
        EventBus.getDefault().post(new Event("event_action_refresh_downloading_num"));
        dialog.dismiss();
    }

    /**
     * Creates the download in Aria and then records it in the database, using the file name from
     * the path set in startDownloadFromChooser.
     */
    private static void createDownloadTask(BaseActivity activity, DLTask task) {
        // Aria refuses a target whose folder is missing.
        FileUtils.createDir(new File(AdConfig.downloadDir + "/Videos"));
        long taskId = Aria.download(activity).load(task.url)
                .setFilePath(AdConfig.downloadDir + "/Videos/" + FileUtils.getFileName(task.filePath))
                .ignoreFilePathOccupy().create();
        // -1 from create means Aria made no task; only an error popup is shown and nothing is
        // stored.
        if (taskId == -1) {
            ViewPopup.show(R.string.create_task_failed);
        } else {
            task.taskId = taskId;
            // A failed database insert cancels the Aria task just created, so no download keeps
            // running without a stored record.
            if (!DataManager.getInstance().insertTask(task)) {
                Aria.download(activity).load(taskId).cancel();
                activity.showLongToast(R.string.create_task_failed);
            }
        }
    }

    /**
     * Broadcasts a status change keyed by Aria's taskId, not the database id, under
     * event_action_change_dl_status; type is a word such as cancel.
     */
    public static void postDownloadStatusChange(DLTask task, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("dlTaskId", task.taskId);
        map.put("type", type);
        EventBus.getDefault().post(new Event("event_action_change_dl_status", map));
    }

    /**
     * Matches an Aria task to a stored unfinished task by comparing its key with the stored URL.
     * Returns the first match, or null when nothing matches or dlTask is null.
     */
    public static DLTask findDownloadTask(DownloadTask dlTask) {
        for (DLTask task2 : DataManager.getInstance().getUnfinishedTasks()) {
            if (dlTask != null && dlTask.getKey().equals(task2.url)) {
                return task2;
            }
        }
        return null;
    }

    /**
     * Saves the new status, then tells listeners that progress changed.
     */
    public static void updateDownloadStatus(DLTask task, int status) {
        task.status = status;
        DataManager.getInstance().updateTask(task);
        EventBus.getDefault().post(new Event("event_action_dl_progress_change"));
    }

    /**
     * Not cancelable; only the tvKnow button closes it.
     */
    public static CustomDialog showNoVideoDialog(BaseActivity activity) {
        return new CustomDialog.Builder(activity, R.layout.dlg_no_video, ((dialog, holder, data) -> bindNoVideoDialog(dialog, holder, data))).setCancelable(false).setAnimationStyle(R.style.AnimationBottomInOut).create();
    }

    private static void bindNoVideoDialog(CustomDialog dialog, ViewHolder holder, Object data) {
        holder.setOnClickListener(R.id.tvKnow, view -> onNoVideoKnow(dialog, view));
    }

    private static void onNoVideoKnow(CustomDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Seeds two navigation entries once. The flag is written before the inserts, so every later
     * call returns immediately.
     */
    public static void addDefaultBookmarks() {
        if(SpUtils.get("key_is_add_bookmark", false)){
            return;
        }
        SpUtils.put("key_is_add_bookmark", true);
        DataManager dataManager = DataManager.getInstance();
        dataManager.saveHistory("https://m.baidu.com", "百度", "https://m.baidu.com", "navigation");
        dataManager.saveHistory("https://m.bilibili.com", "哔哩哔哩", "https://m.bilibili.com", "navigation");
    }

    /**
     * Bookmark grid adapter. A tap loads the URL in activity.webUtil and switches the home button
     * to a back arrow. A long press opens an edit/delete popup above the item.
     */
    public static BaseRecyclerAdapter createBookmarkAdapter(MainDLActivity activity, List<HistoryData> data) {
        return new BaseRecyclerAdapter<HistoryData>(activity, data, R.layout.item_block_list) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, HistoryData bookmark) {
                // Site icons are fetched only when extra starts with http; other rows keep the
                // layout's default icon.
                if(bookmark.getExtra().startsWith("http")){
                    loadSiteIcon(holder, bookmark.getExtra(), activity);
                }
                holder.setText(R.id.tvTextBlock, bookmark.getTitle());
                holder.itemView.setOnClickListener(view -> openBookmark(activity, bookmark, view));
                holder.itemView.setOnLongClickListener(view -> showBookmarkMenu(position, bookmark, activity, view));
            }

            private void openBookmark(MainDLActivity activity, HistoryData bookmark, View view) {
                activity.webUtil.loadAddress(bookmark.getUrl());
                activity.ivHomeBack.setImageResource(R.drawable.back_black);
            }

            // Passes width, position, id and the record to the popup through setData, and
            // bindNaviDeleteMenu reads them back by these keys. Returning true consumes the long
            // press, so no click follows it.
            private boolean showBookmarkMenu(int position, HistoryData bookmark, MainDLActivity activity, View view) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("width", view.getWidth());
                dataMap.put("position", position);
                dataMap.put("delKey", bookmark.getId());
                dataMap.put("historyData", bookmark);
                CustomPopupWindow menu = new CustomPopupWindow.Builder(activity, R.layout.pv_home_navi_del, HomeHelper.naviDeleteMenuBinder).setSize(-2, -2).setData(dataMap).create();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // ivHomeBack only supplies the window to showAtLocation. x and y are screen
                // coordinates, with y moved 42dp above the item's top edge.
                int offsetHeight = DensityUtils.dp2px(42.0F);
                menu.showAtLocation(activity.ivHomeBack, Gravity.LEFT | Gravity.TOP, x, y - offsetHeight);
                return true;
            }
        };
    }

    /**
     * One binder is shared by every bookmark popup; per-item values arrive through the data map.
     */
    private static CustomPopupWindow.PopViewHandler naviDeleteMenuBinder = (popWindow, holder, data) -> bindNaviDeleteMenu(popWindow, holder, data);
    private static void bindNaviDeleteMenu(CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        Map<String, Object> dataMap = (Map<String, Object>) data;
        ImageView ivTriangleDown = (ImageView) holder.findView(R.id.ivTriangleDown);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivTriangleDown.getLayoutParams();
        int triangleWidth = DensityUtils.dp2px(16.0F);
        // Items at positions 4, 9, 14 and so on anchor the pointer triangle to the popup's end
        // with an extra 10dp; all other items anchor it to the start. The margin centres a 16dp
        // triangle under an item of the stored width; for example, width 200px with a 48px
        // triangle gives (200 - 48) / 2 = 76px.
        if (JsonUtils.getInt(dataMap,"position") % 5 == 4) {
            params.setMarginEnd((JsonUtils.getInt(dataMap,"width") - triangleWidth) / 2 + DensityUtils.dp2px(10.0F));
            params.gravity = Gravity.END;
        } else {
            params.setMarginStart((JsonUtils.getInt(dataMap,"width") - triangleWidth) / 2);
            params.gravity = Gravity.START;
        }
        View.OnClickListener sub = view -> onNaviDeleteClick(dataMap, popWindow, view);
        holder.setOnClickListener(R.id.tvDelete, sub);
        holder.setOnClickListener(R.id.tvEdit, sub);
    }

    /**
     * Delete removes the record by id and asks the bookmark list to refresh. Edit opens
     * AddBookmarkActivity with the record and type edit. The popup is dismissed either way.
     */
    private static void onNaviDeleteClick(Map<String, Object> dataMap, CustomPopupWindow popWindow, View view) {
        if(R.id.tvDelete == view.getId()){
            DataManager.getInstance().deleteHistoryById(JsonUtils.getLong(dataMap,"delKey"));
            EventBus.getDefault().post(new Event("event_action_refresh_bookmark"));
        }else if (R.id.tvEdit == view.getId()){
            ActivityLauncher.startActivity(new Intent(popWindow.getContext(), AddBookmarkActivity.class).putExtra("historyData", (HistoryData)dataMap.get("historyData")).putExtra("type", "edit"));
        }
        popWindow.dismiss();
    }

    /**
     * Shows the host's first letter as a placeholder and hides the image until loading succeeds;
     * onSiteIconLoaded then swaps them.
     */
    private static void loadSiteIcon(ItemViewHolder holder, String url, MainDLActivity activity) {
        String host = Uri.parse(url).getHost();
        if(EmptyChecker.isNotEmpty(host)){
            holder.setText(R.id.tvIconDefText,host.replace("www.","").replace("m.","").toUpperCase().substring(0,1));
        }
        ImageView iv = (ImageView) holder.findView(R.id.ivIconBlock);
        iv.setVisibility(View.GONE);
        // The loader hands back an Object that onSiteIconLoaded casts to Drawable.
        ImageLoader.loadDrawable(activity, url, drawable -> onSiteIconLoaded(iv, holder, drawable));
    }

    private static void onSiteIconLoaded(ImageView iv, ItemViewHolder holder, Object drawable) {
        // Converts the drawable to a bitmap with corner radius 4.0 before showing it, then hides
        // the letter placeholder.
        iv.setImageBitmap(BitmapUtils.toRoundCorner(BitmapUtils.drawableToBitmap((Drawable) drawable), 4.0F));
        iv.setVisibility(View.VISIBLE);
        holder.setVisibility(R.id.tvIconDefText,View.GONE);
    }

    /**
     * Recent-visit list adapter. A tap loads the URL the same way as a bookmark; the row's menu
     * icon opens a copy, bookmark or delete popup.
     */
    public static BaseRecyclerAdapter createRecentVisitAdapter(MainDLActivity activity, List<HistoryData> data) {
        return new BaseRecyclerAdapter<HistoryData>(activity, data, R.layout.item_recent_visit) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, HistoryData recentVisit) {
                if(recentVisit.getExtra().startsWith("http")){
                    loadSiteIcon(holder, recentVisit.getExtra(), activity);
                }
                holder.setText(R.id.tvVisitName, recentVisit.getTitle());
                holder.setText(R.id.tvVisitUrl, recentVisit.getUrl());
                holder.itemView.setOnClickListener(view -> openRecentVisit(activity, recentVisit, view));
                holder.setOnClickListener(R.id.ivPvMenu, v -> showRecentMenu(recentVisit, activity, v));
            }

            private void openRecentVisit(MainDLActivity activity, HistoryData recentVisit, View view) {
                activity.webUtil.loadAddress(recentVisit.getUrl());
                activity.ivHomeBack.setImageResource(R.drawable.back_black);
            }

            private void showRecentMenu(HistoryData recentVisit, MainDLActivity activity, View v) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("delKey", recentVisit.getId());
                dataMap.put("historyData", recentVisit);
                CustomPopupWindow menu = new CustomPopupWindow.Builder(activity, R.layout.pv_home_recent, HomeHelper.recentMenuBinder).setSize(-2, -2).setData(dataMap).create();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int y = location[1];
                // Placed 32dp in from the right edge and 18dp below the row's top; ivHomeBack only
                // supplies the window.
                menu.showAtLocation(activity.ivHomeBack, Gravity.END | Gravity.TOP, DensityUtils.dp2px(32.0F), y + DensityUtils.dp2px(18.0F));
            }
        };
    }

    /**
     * One binder is shared by every recent-visit popup; the row's data arrives in the data map.
     */
    private static CustomPopupWindow.PopViewHandler recentMenuBinder = (popWindow, holder, data) -> bindRecentMenu(popWindow, holder, data);
    private static void bindRecentMenu(CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        Map<String, Object> dataMap = (Map<String, Object>) data;
        View.OnClickListener sub = view -> onRecentMenuClick(dataMap, popWindow, view);
        holder.setOnClickListener(R.id.llCopyLink, sub);
        holder.setOnClickListener(R.id.llAddBookmark, sub);
        holder.setOnClickListener(R.id.llDelete, sub);
    }

    /**
     * Copy puts the URL on the clipboard and confirms with a popup message. Add bookmark opens
     * AddBookmarkActivity with the record and no type extra. Delete removes the record by id and
     * refreshes the recent list. The popup closes after any of them.
     */
    private static void onRecentMenuClick(Map<String, Object> dataMap, CustomPopupWindow popWindow, View view) {
        switch (view.getId()) {
            case R.id.llCopyLink:
                copyToClipboard(((HistoryData)dataMap.get("historyData")).getUrl());
                ViewPopup.show(view.getContext().getString(R.string.copy_succees));
                break;
            case R.id.llAddBookmark:
                ActivityLauncher.startActivity(new Intent(popWindow.getContext(), AddBookmarkActivity.class).putExtra("historyData", (HistoryData)dataMap.get("historyData")));
                break;
            case R.id.llDelete:
                DataManager.getInstance().deleteHistoryById(JsonUtils.getLong(dataMap,"delKey"));
                EventBus.getDefault().post(new Event("event_action_refresh_recent"));
                break;
        }
        popWindow.dismiss();
    }

    /**
     * Replaces the current clipboard content with plain text labelled SelfCopy.
     */
    public static void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("SelfCopy", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Order matters: onMenuItemClick treats index 0 as statistics and index 1 as delete.
     */
    private static int[] callStatsMenuTitles = {R.string.statistics, R.string.delete};

    /**
     * Returns the menu unshown. type picks the call kind as in CallLog.Calls: 1 incoming, 2
     * outgoing, 3 missed, the same value deleteCallRecords puts in its selection.
     */
    public static CustomPopupWindow showCallStatsMenu(BaseActivity activity, View anchor, List<CallRecord> records, int type, DataCallback callback) {
        CustomPopupWindow menu = new CustomPopupWindow.Builder(activity, R.layout.pv_tv_rv_menu, (popWindow, holder, data) -> bindCallStatsMenu(activity, records, type, anchor, callback, popWindow, holder, data))
                .setSize(-2, -2).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create();
        return menu;
    }

    private static void bindCallStatsMenu(BaseActivity activity, List records, int type, View anchor, DataCallback callback, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(new BaseRecyclerAdapter<Integer>(activity, Arrays.asList(ArrayConverter.toObjectArray(callStatsMenuTitles)), R.layout.pv_tv_item) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, Integer strResId) {
                holder.setText(R.id.tvItemNameSimpleMenu, activity.getString(strResId));
                holder.itemView.setOnClickListener(v -> onMenuItemClick(position, records, type, activity, anchor, callback, popWindow, v));
            }

            // Statistics builds one name;text line per record plus a total title and opens the
            // detail popup; Delete opens the date-range delete dialog. A record with an empty name
            // falls back to its number through EmptyChecker.orDefault.
            private void onMenuItemClick(int position, List records, int type, BaseActivity activity, View anchor, DataCallback callback, CustomPopupWindow popWindow, View v) {
                if (position == 0) {
                    int totalTimes = 0;
                    int totalDuration = 0;
                    List<String> timeDurationList = new ArrayList<>();
                    // Types 1 and 2 sum durations and counts into the minutes_times format; type 3
                    // counts misses only. Example: two incoming records of 3 and 5 with 2 and 1
                    // calls fill the total with 8 and 3. Any other type adds no lines and leaves
                    // both sums at 0.
                    for (int i = 0; i < records.size(); i++) {
                        CallRecord record = (CallRecord) records.get(i);
                        if (1 == type) {
                            // The ; separates the name from its figures; bindCallDetailDialog
                            // splits on it to fill two columns.
                            timeDurationList.add(EmptyChecker.orDefault(record.name, record.number)+";"+String.format(activity.getString(R.string.minutes_times), record.in, record.inTimes));
                            totalDuration += record.in;
                            totalTimes += record.inTimes;
                        } else if (2 == type) {
                            timeDurationList.add(EmptyChecker.orDefault(record.name, record.number)+";"+String.format(activity.getString(R.string.minutes_times), record.out, record.outTimes));
                            totalDuration += record.out;
                            totalTimes += record.outTimes;
                        } else if (3 == type) {
                            timeDurationList.add(EmptyChecker.orDefault(record.name, record.number)+";"+(record.missTimes+activity.getString(R.string.times)));
                            totalTimes += record.missTimes;
                        }
                    }
                    // For type 3 the total is a count only; for example, misses of 2 and 4 produce
                    // the total string, 6 and the times string.
                    String totalString = activity.getString(R.string.total) + (3 == type ? totalTimes+activity.getString(R.string.times) : String.format(activity.getString(R.string.minutes_times), totalDuration, totalTimes));
                    showCallDetailDialog(activity, anchor, totalString, timeDurationList);
                } else if (position == 1) {
                    showCallDeleteDialog(activity, type, callback);
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * Full-screen popup (-1 in both directions) shown at anchor, listing the name;text lines under
     * title.
     */
    private static void showCallDetailDialog(BaseActivity activity, View anchor, String title, List timeDurationList) {
        new CustomPopupWindow.Builder(activity, R.layout.pv_rv_call_common, ((popWindow, holder, data) -> bindCallDetailDialog(title, activity, timeDurationList, popWindow, holder, data)))
                .setSize(-1, -1).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create().showAt(anchor);
    }

    private static void bindCallDetailDialog(String title, BaseActivity activity, List timeDurationList, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        holder.setText(R.id.tvTitlePv, title);
        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(new BaseRecyclerAdapter<String>(activity, timeDurationList, R.layout.pv_item_call_detail) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, String timeDuration) {
                // Missing parts become empty text, so a line without ; fills only the first
                // column.
                String[] split = timeDuration.split(";");
                holder.setText(R.id.tvItemCallTime, split.length > 0 ? split[0] : "");
                holder.setText(R.id.tvItemCallDuration, split.length > 1 ? split[1] : "");
            }
        });
    }

    /**
     * Order matches the switch in onActionClick; index 6 deletes this number's records and reports
     * 6 back through callback.
     */
    private static int[] callActionItems = new int[]{R.string.call, R.string.edit_pre_call, R.string.send_sms, R.string.send_num_by_sms, R.string.add_contact, R.string.edit_contact, R.string.del_record_of_this_num};

    public static void showCallActionMenu(BaseActivity activity, View anchor, CallRecord record, DataCallback callback) {
        new CustomPopupWindow.Builder(activity, R.layout.pv_rv_call_common, ((popWindow, holder, data) -> bindCallActionMenu(record, activity, callback, popWindow, holder, data)))
                .setSize(-1, -1).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create().showAt(anchor);
    }

    /**
     * The title is name (number) when a name exists and differs from the number; otherwise it is
     * the number alone.
     */
    private static void bindCallActionMenu(CallRecord record, BaseActivity activity, DataCallback callback, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        String title = "";
        if (EmptyChecker.isNotEmpty(record.name) && !record.name.equals(record.number)) {
            title = record.name + " (" + record.number + ")";
        } else {
            title = record.number;
        }
        holder.setText(R.id.tvTitlePv, title);

        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(new BaseRecyclerAdapter<Integer>(activity, Arrays.asList(ArrayConverter.toObjectArray(callActionItems)), R.layout.pv_tv_item2) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, Integer strResId) {
                holder.setText(R.id.tvItemNameSimpleMenu, activity.getString(strResId));
                holder.itemView.setOnClickListener(v -> onActionClick(position, activity, record, callback, popWindow, v));
            }

            private void onActionClick(int position, BaseActivity activity, CallRecord record, DataCallback callback, CustomPopupWindow popWindow, View v) {
                // 0 calls through SystemUtils.callPhone. 1 opens the dialer prefilled with the
                // number, and 2 opens an SMS composer addressed to it. 3 passes the record to
                // SystemUtils.sendSms, and 4 and 5 hand it to handleContact with add or edit. 6
                // asks to delete the records of this number and type.
                switch (position) {
                    case 0: SystemUtils.callPhone(activity, record.number);break;
                    case 1: ActivityLauncher.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + record.number)));break;
                    case 2: ActivityLauncher.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + record.number)));break;
                    case 3: SystemUtils.sendSms(record);break;
                    case 4: SystemUtils.handleContact(activity, record,"add");break;
                    case 5: SystemUtils.handleContact(activity, record,"edit");break;
                    case 6: SystemUtils.confirmDeleteRecord(activity, record, record.type, o -> onCallDeleteResult(callback, position, o));break;
                }
                popWindow.dismiss();
            }

            // Reports the menu index, 6, rather than the result object; createCallRecordAdapter
            // checks for that value to refresh.
            private void onCallDeleteResult(DataCallback callback, int position, Object data) {
                if(callback != null){
                    callback.dataCallback(position);
                }
            }

        });
    }

    /**
     * Full-screen list of one record's time;duration lines, titled the same way as the action
     * menu.
     */
    public static void showCallTimesDialog(BaseActivity activity, View anchor, CallRecord record, List<String> timeDurationList) {
        new CustomPopupWindow.Builder(activity, R.layout.pv_rv_call_common, ((popWindow, holder, data) -> bindCallTimesDialog(record, activity, timeDurationList, popWindow, holder, data)))
                .setSize(-1, -1).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create().showAt(anchor);
    }

    private static void bindCallTimesDialog(CallRecord record, BaseActivity activity, List timeDurationList, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        String title = "";
        if (EmptyChecker.isNotEmpty(record.name) && !record.name.equals(record.number)) {
            title = record.name + " (" + record.number + ")";
        } else {
            title = record.number;
        }
        holder.setText(R.id.tvTitlePv, title);

        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(new BaseRecyclerAdapter<String>(activity, timeDurationList, R.layout.pv_item_call_detail) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, String timeDuration) {
                String[] split = timeDuration.split(";");
                holder.setText(R.id.tvItemCallTime, split.length > 0 ? split[0] : "");
                holder.setText(R.id.tvItemCallDuration, split.length > 1 ? split[1] : "");
            }
        });
    }

    /**
     * Dialog for deleting the records of one call type, either all of them or those inside a date
     * range.
     */
    private static void showCallDeleteDialog(BaseActivity activity, int type, DataCallback callback) {
        new CustomDialog.Builder(activity, R.layout.pv_list_call_delete, ((dialog, holder, data) -> bindCallDeleteDialog(type, activity, callback, dialog, holder, data)))
                .setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create().show();
    }

    private static void bindCallDeleteDialog(int type, BaseActivity activity, DataCallback callback, CustomDialog dialog, ViewHolder holder, Object data) {
        if (1 == type) {
            holder.setText(R.id.tvCallDeleteTitle, activity.getString(R.string.del_call_in_record));
        } else if (2 == type) {
            holder.setText(R.id.tvCallDeleteTitle, activity.getString(R.string.del_call_out_record));
        } else if (3 == type) {
            holder.setText(R.id.tvCallDeleteTitle, activity.getString(R.string.del_call_miss_record));
        }
        // Turning the delete-all switch on disables and greys both date fields; turning it off
        // restores them.
        holder.setOnCheckedChangeListener(R.id.switchDeleteALl, (v, isChecked) -> onDeleteAllToggled(holder, v, isChecked));
        // Both ends default to today, so confirming without changes targets only today's records
        // of this type.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        holder.setText(R.id.tvTimeStart, nowDate);
        holder.setText(R.id.tvTimeEnd, nowDate);
        holder.setOnClickListener(R.id.tvTimeStart, v -> pickStartDate(activity, holder, v));
        holder.setOnClickListener(R.id.tvTimeEnd, v -> pickEndDate(activity, holder, v));
        holder.setOnClickListener(R.id.tvOk, v -> confirmDeleteCallRecords(holder, activity, type, callback, dialog, v));
        holder.setOnClickListener(R.id.tvCancel, v -> dismissDialog(dialog, v));
    }

    private static void onDeleteAllToggled(ViewHolder holder, CompoundButton v, boolean isChecked) {
        holder.setEnabled(R.id.tvTimeStart, !isChecked);
        holder.setEnabled(R.id.tvTimeEnd, !isChecked);
        holder.setTextColor(R.id.tvTimeStart,(isChecked ? Color.parseColor("#cccccc") : Color.parseColor("#333333")));
        holder.setTextColor(R.id.tvTimeEnd,(isChecked ? Color.parseColor("#cccccc") : Color.parseColor("#333333")));
    }

    private static void pickStartDate(BaseActivity activity, ViewHolder holder, View v) {
        CommonUtils.pickDate(activity, (TextView) holder.findView(R.id.tvTimeStart));
    }

    private static void pickEndDate(BaseActivity activity, ViewHolder holder, View v) {
        CommonUtils.pickDate(activity, (TextView) holder.findView(R.id.tvTimeEnd));
    }

    /**
     * Reads both date texts now, asks for a final confirmation and closes this dialog; the
     * deletion runs only on Confirm.
     */
    private static void confirmDeleteCallRecords(ViewHolder holder, BaseActivity activity, int type, DataCallback callback, CustomDialog dialog, View v) {
        String timeStart = holder.getText(R.id.tvTimeStart);
        String timeEnd = holder.getText(R.id.tvTimeEnd);
        String confirmMsg;
        if (holder.isChecked(R.id.switchDeleteALl)) {
            confirmMsg = activity.getString(R.string.confirm_del_all_record);
        } else {
            confirmMsg = activity.getString(R.string.confirm_del) + timeStart + " ~ " + timeEnd + activity.getString(R.string.record_del);
        }
        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                .setTitle(R.string.prompt).setMessage((CharSequence) confirmMsg)
                .setButton(R.string.confirm, (view, msg) -> deleteCallRecords(type, holder, timeStart, timeEnd, activity, callback, view, msg))
                .setButton(R.string.cancel, (View.OnClickListener) null).create().show();
        // This dismiss runs before the alert is answered; deleteCallRecords still reads the switch
        // through holder afterwards.
        dialog.dismiss();
    }

    /**
     * Deletes system call-log rows of this type and, unless delete-all is on, inside a date range.
     * The range runs from 00:00:00 of the start day to 23:59:59 of the end day, both inclusive, in
     * milliseconds to match the call log's date column.
     */
    private static void deleteCallRecords(int type, ViewHolder holder, String timeStart, String timeEnd, BaseActivity activity, DataCallback callback, View view, String msg) {
        String selection = "type = " + type;
        if (!holder.isChecked(R.id.switchDeleteALl)) {
            // Example: type 1 with the same start and end date gives type = 1 and date>= that
            // day's midnight millis and date<= that day's last-second millis, covering one day.
            selection += (" and date>=" + CommonUtils.parseTime(timeStart + " 00:00:00", "yyyy-MM-dd HH:mm:ss"))
                    + (" and date<=" + CommonUtils.parseTime(timeEnd + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        }
        int rows = activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selection, null);
        // The toast shows the row count returned by delete.
        activity.showToast(rows + activity.getString(R.string.record_deleted));
        // Marks CallAllFragment for reload, then tells the caller deleted.
        CallAllFragment.needReload = true;
        if(callback != null){
            callback.dataCallback("deleted");
        }
    }

    /**
     * Each row shows name (number) or the number alone, the totals for the record's type, and the
     * first time and duration. A tap lists every call; a long press opens the action menu and
     * refreshes the list after a delete.
     */
    public static BaseRecyclerAdapter createCallRecordAdapter(BaseActivity activity, List<CallRecord> data, SmartRefreshLayout refreshLayout) {
        return new BaseRecyclerAdapter<CallRecord>(activity, data, R.layout.item_call) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, CallRecord callRecord) {
                if (EmptyChecker.isNotEmpty(callRecord.name)) {
                    holder.setText(R.id.tvCallName, callRecord.name + " (" + callRecord.number + ")");
                } else {
                    holder.setText(R.id.tvCallName, callRecord.number);
                }
                TextView tvDuration = (TextView) holder.findView(R.id.tvCallStatistics);
                if (1 == callRecord.type) {
                    ViewUtils.setHtml(tvDuration, String.format(activity.getString(R.string.minutes_times), callRecord.in, callRecord.inTimes));
                } else if (2 == callRecord.type) {
                    ViewUtils.setHtml(tvDuration, String.format(activity.getString(R.string.minutes_times), callRecord.out, callRecord.outTimes));
                } else if (3 == callRecord.type) {
                    ViewUtils.setHtml(tvDuration, callRecord.missTimes+activity.getString(R.string.times));
                }
                // Only the first entries are shown; empty lists give empty text.
                ViewUtils.setHtml(((TextView)holder.findView(R.id.tvCallTime)), callRecord.timeList.size() > 0 ? callRecord.timeList.get(0) : "");
                holder.setText(R.id.tvCallDuration, callRecord.durationList.size() > 0 ? callRecord.durationList.get(0) : "");

                holder.itemView.setOnClickListener(view -> showCallTimes(callRecord, activity, view));
                holder.itemView.setOnLongClickListener(view -> showCallActions(activity, callRecord, refreshLayout, view));
            }

            private void showCallTimes(CallRecord callRecord, BaseActivity activity, View view) {
                List<String> timeDurationList = new ArrayList<>();
                // Pairs timeList[i] with durationList[i], so durationList must be at least as long
                // as timeList.
                for (int i = 0; i < callRecord.timeList.size(); i++) {
                    timeDurationList.add(callRecord.timeList.get(i)+";"+callRecord.durationList.get(i));
                }
                showCallTimesDialog(activity, view, callRecord, timeDurationList);
            }

            private boolean showCallActions(BaseActivity activity, CallRecord callRecord, SmartRefreshLayout refreshLayout, View view) {
                showCallActionMenu(activity, view, callRecord, o -> onCallActionDone(refreshLayout, o));
                return true;
            }

            private void onCallActionDone(SmartRefreshLayout refreshLayout, Object action) {
                // Only the delete action, index 6, refreshes; autoRefresh runs the layout's
                // refresh, which reloads the list.
                if(6 == (Integer)action){
                    refreshLayout.autoRefresh();
                }
            }

        };
    }

    /**
     * Order matches onActionClick below: open, share the file at sourceDir, uninstall, show
     * details.
     */
    private static int[] appActionItems = {R.string.open_app, R.string.share_app, R.string.uninstall_app, R.string.detail_info_app};

    public static void showAppActionMenu(BaseActivity activity, View anchor, AppInfo info) {
        new CustomPopupWindow.Builder(activity, R.layout.pv_app_menu_list, ((popWindow, holder, data) -> bindAppActionMenu(info, activity, popWindow, holder, data)))
                .setSize(-1, -1).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create().showAt(anchor);
    }

    /**
     * The header shows the app's icon and label, followed by a list of the four actions.
     */
    private static void bindAppActionMenu(AppInfo info, BaseActivity activity, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        holder.setImageDrawable(R.id.ivTitleIcon, info.appIcon);
        holder.setText(R.id.tvTitlePv, info.appLabel);
        List<Integer> itemList = Arrays.asList(ArrayConverter.toObjectArray(appActionItems));
        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(new BaseRecyclerAdapter<Integer>(activity, itemList, R.layout.pv_tv_item2) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, Integer strResId) {
                holder.setText(R.id.tvItemNameSimpleMenu, activity.getString(strResId));
                holder.itemView.setOnClickListener(v -> onActionClick(position, activity, info, popWindow, v));
            }

            private void onActionClick(int position, BaseActivity activity, AppInfo info, CustomPopupWindow popWindow, View v) {
                switch (position) {
                    case 0: SystemUtils.openApp(activity, info.pkgName);break;
                    case 1: SystemUtils.shareFile(activity, info.sourceDir);break;
                    case 2: SystemUtils.uninstallApp(activity, info.pkgName);break;
                    case 3: SystemUtils.showAppDetail(activity, info.pkgName);break;
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * Set when a different language is picked, just before MainActivity restarts; nothing in this
     * class resets it.
     */
    public static boolean languageChanged = false;
    /**
     * These display names are stored verbatim in key_language_type; getLanguageCode maps them back
     * to codes.
     */
    private static final String[] languageNames = {"简体中文", "English"};

    /**
     * Reads the stored language once (default English); the popup highlights it and compares each
     * click with it.
     */
    public static CustomPopupWindow showLanguageMenu(BaseActivity activity) {
        String currLanguage = SpUtils.get("key_language_type", "English");
        return new CustomPopupWindow.Builder(activity, R.layout.pv_language_choose, (popWindow, holder, data) -> bindLanguageMenu(activity, currLanguage, popWindow, holder, data)).setSize(-2, -2).setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create();
    }

    private static void bindLanguageMenu(BaseActivity activity, String currLanguage, CustomPopupWindow popWindow, ViewHolder holder, Object data) {
        RecyclerView rvPopMenu = (RecyclerView) holder.findView(R.id.rvPopMenu);
        rvPopMenu.setLayoutManager(new LinearLayoutManager(activity));
        rvPopMenu.setAdapter(new BaseRecyclerAdapter<String>(activity, Arrays.asList(languageNames), R.layout.pv_language_choose_item) {
            @Override
            public void convert(ItemViewHolder holder, int itemRealType, int position, String language) {
                holder.setText(R.id.tvLanguageItem, language);
                holder.setTextColor(R.id.tvLanguageItem, CommonUtils.getColor(languageNames[position].equals(currLanguage) ? R.color.tab_text_color : R.color.color_3));
                holder.itemView.setOnClickListener(v -> onLanguageClick(popWindow, currLanguage, position, activity, v));
                // The last row's background is removed.
                if (position == languageNames.length - 1) {
                    holder.findView(R.id.tvLanguageItem).setBackground(null);
                }
            }

            // Dismisses first, then returns if the current language is picked again. Otherwise it
            // stores the choice and starts MainActivity with CLEAR_TOP and CLEAR_TASK, clearing
            // the existing task so every screen is rebuilt.
            private void onLanguageClick(CustomPopupWindow popWindow, String currLanguage, int position, BaseActivity activity, View v) {
                if (popWindow != null) popWindow.dismiss();
                if (currLanguage.equals(languageNames[position])) {
                    return;
                }
                languageChanged = true;
                SpUtils.put("key_language_type", languageNames[position]);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityLauncher.startActivity(intent);
            }
        });
    }

    /**
     * Maps the stored display name to a two-letter code. A missing value defaults to English and
     * any unlisted value falls through to EN, so EN is the fallback in both cases.
     */
    public static String getLanguageCode() {
        String langCode = SpUtils.get("key_language_type", "English");
        if ("English".equals(langCode)) {
            return "EN";
        } else if ("日本語".equals(langCode)) {
            return "JA";
        } else if ("한국어".equals(langCode)) {
            return "KO";
        } else if ("ภาษาไทย".equals(langCode)) {
            return "TH";
        } else if ("Português".equals(langCode)) {
            return "PT";
        } else if ("Indonesia".equals(langCode)) {
            return "ID";
        } else if ("हिन्दी".equals(langCode)) {
            return "IN";
        } else if ("\u0440\u0443\u0441\u0441\u043a\u0438\u0439".equals(langCode)) {
            return "RU";
        } else if ("简体中文".equals(langCode)) {
            return "CN";
        } else {
            return "EN";
        }
    }
}
