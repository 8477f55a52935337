/*
 * Holds app-wide settings as static fields: directory paths under the cache directory, the switch
 * that AdController checks before showing banners and interstitials, one OkHttpClient, and a
 * JavaScript template. The paths and the client are built once, when the class loads, so
 * App.getInstance() must already be set by then. The client's cookie jar writes each response
 * cookie into the WebView CookieManager and rebuilds request cookies from the header string it
 * returns, so HTTP calls and WebView pages share one cookie store.
 */
package unnamed;

import android.os.Environment;
import android.webkit.CookieManager;

import com.obdaren.ball.application.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 根目录
 * 1-apk安装包目录
 * 2-图片缓存目录
 * 3-文件缓存目录
 * 4-下载目录
 */
public class AdConfig {
    //缓存目录、图片目录、应用目录
    public static final String cacheDir = (App.getInstance().getExternalCacheDir() != null
            ? App.getInstance().getExternalCacheDir().getPath() : App.getInstance().getCacheDir().getPath());
    /**
     * These are path strings only; nothing here creates the folders. cacheDir falls back to
     * internal storage when the external cache is unavailable.
     */
    public static final String imageDir = cacheDir + "/image";
    public static final String apkDir = cacheDir + "/apk";
    public static final String fileDir = cacheDir + "/file";
    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

    //是否启用广告
    public static boolean adEnabled;

    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            //与WebView共享Cookie
            .cookieJar(new CookieJar() {
                private CookieManager cookieManager = CookieManager.getInstance();

                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                    for (Cookie cookie:list) {
                        // Each cookie is stored under the full request URL in its Set-Cookie form,
                        // as produced by Cookie.toString().
                        cookieManager.setCookie(httpUrl.toString(), cookie.toString());
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    String urlString = httpUrl.toString();
                    String cookie = cookieManager.getCookie(urlString);
                    if (cookie != null && !cookie.isEmpty()) {
                        // CookieManager returns every matching cookie as one string such as "a=1;
                        // b=2". Splitting on ';' gives "a=1" and " b=2", and each part is parsed
                        // against the request URL.
                        String[] cookies = cookie.split(";");
                        List cookieList = new ArrayList(cookies.length);
                        for (String part:cookies) {
                            cookieList.add(Cookie.parse(httpUrl, part));
                        }
                        return cookieList;
                    } else {
                        // A null or empty string from CookieManager means the request is sent with
                        // no cookies.
                        return Collections.emptyList();
                    }
                }
            })
            .followRedirects(true)
            .build()
    ;

    /**
     * RESPONSE_URL, _FILE_SIZE_ and _MIME_TYPE_ are literal text in this string. When the page
     * runs the script, it records each URL once in window.CAUGHT_VIDEO_ARRAY and passes it to
     * androidVideoBridge.checkPlay as a one-element JSON array. It also adds
     * Array.prototype.includes where the page lacks it.
     */
    public static String jsInjectScript = "(function(){" +
            "Array.prototype.includes=Array.prototype.includes||function(element){return this.indexOf(element)>-1};" +
            "window.CAUGHT_VIDEO_ARRAY=window.CAUGHT_VIDEO_ARRAY||[];" +
            "var responseUrl='RESPONSE_URL';" +
            "if(!window.CAUGHT_VIDEO_ARRAY.includes(responseUrl)){" +
            "window.CAUGHT_VIDEO_ARRAY.push(responseUrl);" +
            "window.androidVideoBridge.checkPlay(JSON.stringify([{'url':responseUrl,'size':'_FILE_SIZE_','mimeType':'_MIME_TYPE_'}]))" +
            "}" +
            "})();";

}
