/*
 * Sends leaderboard and update-check requests to the backend through BaseActivity.requestData.
 * Reads put only URL parameters into UrlParams, while uploads, edits and deletes build a form map
 * and go through post, which calls back only on a DataClass answer and otherwise shows a
 * network-error toast. The device key comes from buildDefaultImei, and buildImei appends "_limit"
 * for the limit ball mode, so one device owns two ball rows. checkForUpdate stores per-channel
 * limits, posts a home refresh event and may open the update dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.UpdateActivity;
import com.obdaren.ball.dataclass.DataClass;
import com.obdaren.ball.dataclass.bean.Event;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏数据服务端: 排行榜数据的查询、上传、修改、删除, 以及版本更新检查<br/>
 * Ball-game rows use game type "" and carry appType "common" or "limit"; 2048 rows use game type
 * "2048". Every answer reaches the callback as a DataClass whose object is the backend's JSON map,
 * e.g. {"timestamp": ms, "dataList": [row, ...]} for a query.
 */
public class ServerDataHelper {

    /**
     * Relative endpoint paths, set as UrlParams.url by buildParams.
     */
    private static final String URL_QUERY = "gameData/query";
    private static final String URL_ADD = "gameData/add";
    private static final String URL_MODIFY = "gameData/modify";
    private static final String URL_DELETE = "gameData/delete";
    private static final String URL_CLEAN = "gameData/cleanDeleted";
    private static final String URL_VERSION = "app/version";

    /**
     * The ball game and 2048 share the same endpoints and are told apart only by this gameType
     * value.
     */
    private static final String GAME_BALL = "";
    private static final String GAME_2048 = "2048";

    /**
     * 查询游戏数据, 按分数从高到低. A failed request still calls back, with an empty DataClass, so
     * the screens can stop refreshing.
     */
    public static void queryGameData(BaseActivity activity, String gameType, DataCallback callback) {
        UrlBuilder.UrlParams params = buildParams(URL_QUERY);
        params.params.put("gameType", gameType);
        activity.requestData(params, DataClass.class, new ApiClient.Callback() {
            @Override
            public <T> void onResult(Boolean success, T responseObj, IOException error) {
                // A failed request, an answer of another type and a null answer all become a new
                // DataClass, so the callback never gets null.
                DataClass data = success && responseObj instanceof DataClass ? (DataClass) responseObj : new DataClass();
                // A null object covers both a failed request and an accepted answer without a
                // body. The toast shows in either case, and the callback still runs.
                if (data.object == null) {
                    activity.showToast("网络异常，请稍后重试");
                }
                if (callback != null) {
                    callback.dataCallback(data);
                }
            }
        });
    }

    /**
     * 上传弹球游戏分数
     *
     * @param appType "common" or "limit"
     */
    public static void uploadScore(BaseActivity activity, int score, String name, String appType, DataCallback callback) {
        // Only appType "limit" gets the "_limit" key. Any other value, null included, shares the
        // plain device key, so common and limit scores land on separate rows.
        Map<String, Object> map = buildRow(activity, name, score, buildImei("limit".equals(appType)), appType);
        map.put("gameType", GAME_BALL);
        post(activity, URL_ADD, map, callback);
    }

    /**
     * 上传2048游戏分数
     */
    public static void uploadScoreWithType(BaseActivity activity, int score, int gameType, String name, DataCallback callback) {
        // 2048 rows always use the plain device key, and the numeric mode becomes appType. For
        // example, gameType 4 is sent as "4".
        Map<String, Object> map = buildRow(activity, name, score, buildDefaultImei(), String.valueOf(gameType));
        map.put("gameType", GAME_2048);
        post(activity, URL_ADD, map, callback);
    }

    /**
     * 修改本机的弹球游戏分数
     */
    public static void modifyScore(BaseActivity activity, int score, boolean limit, DataCallback callback) {
        // Only the row key (gameType and imei), the new score and the app version are sent. Name
        // and device details stay as first uploaded.
        Map<String, Object> map = new HashMap<>();
        map.put("gameType", GAME_BALL);
        map.put("imei", buildImei(limit));
        map.put("scores", score);
        map.put("appVersion", AppUtils.getAppVersionName());
        post(activity, URL_MODIFY, map, callback);
    }

    /**
     * 修改2048游戏分数
     */
    public static void modifyScoreWithType(BaseActivity activity, int score, int gameType, String imei, DataCallback callback) {
        // Unlike modifyScore, the caller supplies the key, so a row of another device can be
        // changed.
        Map<String, Object> map = new HashMap<>();
        map.put("gameType", GAME_2048);
        map.put("imei", imei);
        map.put("scores", score);
        map.put("appType", String.valueOf(gameType));
        map.put("appVersion", AppUtils.getAppVersionName());
        post(activity, URL_MODIFY, map, callback);
    }

    /**
     * 软删除弹球游戏数据
     *
     * @param imeiList the imei of each row to delete
     */
    public static void deleteData(BaseActivity activity, List imeiList, DataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameType", GAME_BALL);
        // The keys travel as one comma-joined field. For example, ["a", "b_limit"] is sent as
        // "a,b_limit".
        map.put("imeis", TextUtils.join(",", imeiList));
        post(activity, URL_DELETE, map, callback);
    }

    /**
     * 清空所有软删除的数据
     */
    public static void cleanAllDeleteData(BaseActivity activity) {
        // The cast is sound because post only calls back with a DataClass. The toast shows the
        // "count" value from the answer's object.
        post(activity, URL_CLEAN, new HashMap<>(), o -> activity.showToast("已清空" + JsonUtils.getInt(((DataClass) o).object, "count") + "条软删除数据"));
    }

    /**
     * 检查更新: a newer version is offered in a dialog that leads to UpdateActivity; when run by
     * hand and nothing is newer, the user is told so. Per-channel version limits in the answer
     * (key_channel) are stored for HomeHelper.isVersionAllowed, and the home page is refreshed.
     */
    public static void checkForUpdate(BaseActivity activity, boolean manual) {
        UrlBuilder.UrlParams params = buildParams(URL_VERSION);
        params.params.put("channel", SystemUtils.getChannel());
        // The local version code is sent with the channel, and the answer is then compared against
        // the same code.
        params.params.put("versionCode", AppUtils.getAppVersionCode());
        activity.requestData(params, DataClass.class, new ApiClient.Callback() {
            @Override
            public <T> void onResult(Boolean success, T responseObj, IOException error) {
                // Every failure collapses to null and stays silent unless the user started the
                // check.
                Object info = success && responseObj instanceof DataClass ? ((DataClass) responseObj).object : null;
                if (info == null) {
                    if (manual) {
                        activity.showToast("检查更新失败，请稍后重试");
                    }
                    return;
                }
                // The limits are saved before the refresh event is posted, so home-page
                // subscribers reading key_channel see the new limits. An empty map keeps the
                // stored limits.
                Map<String, Object> channels = JsonUtils.getMap(info, "key_channel");
                if (!channels.isEmpty()) {
                    SpUtils.put("key_channel", new Gson().toJson(channels));
                    EventBus.getDefault().post(new Event("event_action_refresh_homepage"));
                }
                // The server's version must be strictly newer. With server 12 and local 12 there
                // is no dialog, and a manual check gets the up-to-date toast.
                if (JsonUtils.getInt(info, "versionCode") > AppUtils.getAppVersionCode()) {
                    showUpdateDialog(activity, info);
                } else if (manual) {
                    activity.showToast("当前已是最新版本");
                }
            }
        });
    }

    private static void showUpdateDialog(BaseActivity activity, Object info) {
        String versionName = JsonUtils.getString(info, "versionName");
        String description = JsonUtils.getString(info, "description");
        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                .setTitle(R.string.prompt)
                .setMessage("发现新版本 V" + versionName + (TextUtils.isEmpty(description) ? "" : "\n" + description) + "\n是否立即更新？")
                .setPositiveButton(R.string.confirm, (view, text) -> activity.startActivity(new Intent(activity, UpdateActivity.class)
                        .putExtra("versionName", versionName)
                        .putExtra("url", JsonUtils.getString(info, "url"))))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * 本机在弹球游戏里的标识, 普通模式和限时模式各一个
     */
    public static String buildImei(boolean limit) {
        // For example, a device key "abc" becomes "abc_limit" in limit mode.
        return buildDefaultImei() + (limit ? "_limit" : "");
    }

    /**
     * 本机标识: the Android id, or a random id kept in the preferences when there is none.
     */
    public static String buildDefaultImei() {
        // The Android id comes first, then a previously stored random id, and only then a new one.
        String imei = DeviceUtils.getAndroidID();
        if (TextUtils.isEmpty(imei)) {
            imei = SpUtils.get("key_device_imei", "");
            if (TextUtils.isEmpty(imei)) {
                // A dashless UUID has 32 hex characters. Storing it keeps the key stable across
                // calls and launches, so modify requests match earlier uploads.
                imei = UUID.randomUUID().toString().replace("-", "");
                SpUtils.put("key_device_imei", imei);
            }
        }
        return imei;
    }

    private static UrlBuilder.UrlParams buildParams(String url) {
        UrlBuilder.UrlParams params = new UrlBuilder.UrlParams();
        params.url = url;
        return params;
    }

    private static Map<String, Object> buildRow(BaseActivity activity, String name, int score, String imei, String appType) {
        // The resolution comes from this activity's display metrics, for example "1080x2340".
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("scores", score);
        map.put("imei", imei);
        map.put("mobileVersion", "Android " + Build.VERSION.RELEASE);
        map.put("mobileType", Build.MODEL);
        map.put("mobileResolution", dm.widthPixels + "x" + dm.heightPixels);
        map.put("appVersion", AppUtils.getAppVersionName());
        map.put("appChannel", SystemUtils.getChannel());
        map.put("appType", appType);
        return map;
    }

    /**
     * Form POST; the callback runs only when the backend accepted the change.
     */
    private static void post(BaseActivity activity, String url, Map<String, Object> map, DataCallback callback) {
        // This requestData overload takes the form map. The caller's callback gets the raw
        // responseObj, which is always a DataClass here.
        activity.requestData(buildParams(url), map, DataClass.class, new ApiClient.Callback() {
            @Override
            public <T> void onResult(Boolean success, T responseObj, IOException error) {
                // On failure the callback is never called, so callers waiting on it only see the
                // toast.
                if (success && responseObj instanceof DataClass) {
                    if (callback != null) {
                        callback.dataCallback(responseObj);
                    }
                } else {
                    activity.showToast("网络异常，请稍后重试");
                }
            }
        });
    }
}
