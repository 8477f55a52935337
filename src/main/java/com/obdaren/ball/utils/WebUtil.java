/*
 * Hosts an embedded browser in a caller-supplied container. The constructor inflates the layout,
 * binds the views and sets up the WebView with a page client, a chrome client and a JavaScript
 * bridge. loadAddress turns typed text into a URL and loads it. PageClient re-fetches GET requests
 * through a shared OkHttp client, and when a text-like response's path ends in a known media
 * extension it runs an injected script, while VideoBridge.checkPlay turns reports it receives into
 * tasks. Found media sits in pendingVideos, is offered through the drag button, and is emptied on
 * new loads, page starts and reloads.
 */
package com.obdaren.ball.utils;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.download.AddBookmarkActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.download.SearchActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.view.DragImgView;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityLauncher;
import unnamed.AppLogger;
import unnamed.ApiHelper;
import unnamed.CustomDialog;
import unnamed.DataManager;
import unnamed.DLTask;
import unnamed.EmptyChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryData;
import unnamed.HomeHelper;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import unnamed.JsonUtils;
import okhttp3.MediaType;
import unnamed.UrlUtil;
import unnamed.AdConfig;

public class WebUtil {

    /**
     * These are substrings, not full MIME types: any type containing one counts, so
     * "application/json" and "video/mp4" both match, while "text/html" matches only through
     * "html".
     */
    private static final String[] textMimeHints = {"application", "javascript", "video", "audio", "json", "html"};
    /**
     * These endings mark typed text as a bare domain in loadAddress; they are checked in order,
     * the first match wins, and the text must be longer than the suffix.
     */
    private static final String[] domainSuffixes = {".com", ".cn", ".net", ".org", ".biz", ".gov", ".name"
            , ".info", ".cc", ".tv", ".co", ".asia", ".mobi"};
    /**
     * Compared with endsWith against a lower-cased path; audio is checked before video.
     */
    private static final String[] audioExtensions = {".mp3", ".m4a", ".wma", ".aac", ".flac", ".wav", ".ogg", ".amr", ".3gpp"};
    private static final String[] videoExtensions = {".mp4", ".mkv", ".avi", ".wmv", ".hevc", ".mkv", ".flv", ".swf", ".m4v", ".mov", ".asf", ".dv", ".vob", ".ogv", ".rm", ".mod", ".tod"};

    /**
     * Filled by WebUtil_ViewBinding when inflateView calls ButterKnife.bind; null before that.
     */
    @BindView(R.id.tvNetAddress)
    TextView tvNetAddress;
    @BindView(R.id.ivAddBookmark)
    ImageView ivAddBookmark;
    @BindView(R.id.ivRefresh)
    ImageView ivRefresh;
    @BindView(R.id.pbWebView)
    ProgressBar pbWebView;
    /**
     * destroy sets this to null, which is why resumeWeb, canGoBack and canGoForward check it.
     */
    @BindView(R.id.webView)
    public WebView webView;
    /**
     * Its tag holds the last download chooser dialog, so showDownloadDialog can dismiss it before
     * showing another.
     */
    @BindView(R.id.dragImgView)
    public DragImgView dragImgView;

    public BaseActivity activity;
    private LinearLayout container;
    /**
     * The normalized URL last passed to loadAddress; reset empties it, which canGoForward reads as
     * nothing to reopen.
     */
    private String currentUrl;
    /**
     * Reset only by loadAddress, so onReceivedTitle records one recent visit per typed load; pages
     * reached by following links are not recorded.
     */
    private boolean visitRecorded = false;
    /**
     * Set by loadAddress and reset, then consumed by the next doUpdateVisitedHistory, which clears
     * the back/forward list so navigation starts from the new address.
     */
    private boolean clearHistoryPending = false;
    /**
     * Keyed by media URL, so a repeated report replaces the earlier task; concurrent because the
     * JavaScript bridge writes from a background thread while loads clear it.
     */
    private ConcurrentHashMap<String, DLTask> pendingVideos = new ConcurrentHashMap<>();
    /**
     * Latest title from onReceivedTitle, used for bookmarks and as the title of found media.
     */
    public String pageTitle;

    /**
     * Order matters: inflateView binds webView, which initWebSettings then configures.
     */
    public WebUtil(BaseActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        container.addView(inflateView(activity));
        init();
        initWebSettings();
    }

    /**
     * Inflates without a parent and binds this object's annotated fields and click handler to the
     * new views.
     */
    private View inflateView(BaseActivity activity) {
        View view = View.inflate(activity, R.layout.web_util, null);
        ButterKnife.bind(this, view);
        return view;
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(App.getInstance().getFilesDir().getAbsolutePath() + "APP_CACAHE_DIRNAME");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowContentAccess(true);
        // Page JavaScript reaches VideoBridge.checkPlay through the global name
        // androidVideoBridge.
        webView.addJavascriptInterface(new VideoBridge(), "androidVideoBridge");
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
    }

    /**
     * Empty input is ignored; otherwise the per-load flags are reset, the text is normalized,
     * shown in the address bar and loaded, and the container is made visible.
     */
    public void loadAddress(String url) {
        if (EmptyChecker.isEmpty(url)) return;
        visitRecorded = false;
        clearHistoryPending = true;
        String loadUrl = url;

        if (loadUrl.startsWith("www.") && loadUrl.length() > 4) {
            loadUrl = "http://" + loadUrl;
        }

        // Text is kept as is only if UrlUtil accepts it and it starts with "http", which also
        // admits "https".
        boolean validUrl = UrlUtil.isUrl(loadUrl) && loadUrl.startsWith("http");
        if (!validUrl) {
            // a bare domain gets a scheme, anything else becomes a search query
            boolean domainParsed = false;
            for (int i = 0; i < domainSuffixes.length; i++) {
                if (loadUrl.endsWith(domainSuffixes[i]) && loadUrl.length() > domainSuffixes[i].length()) {
                    if (!loadUrl.startsWith("www.")) {
                        loadUrl = "http://www." + loadUrl;
                    }
                    domainParsed = true;
                    break;
                }
            }
            if (!domainParsed) {
                // Anything else is URL-encoded and sent as a query to the mobile search page, e.g.
                // "hello world" becomes "...?wd=hello%20world".
                loadUrl = "https://m.baidu.com/s?wd=" + Uri.encode(loadUrl);
            }
        }

        tvNetAddress.setText(loadUrl);
        currentUrl = loadUrl;
        // Timers may have been stopped by pauseWeb through goBack or reset, so they are resumed,
        // and media from the previous page is dropped before the load.
        resumeWeb();
        clearVideos();
        webView.loadUrl(currentUrl);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null yields false. Video and audio types also match through their hints, so fetchResponse
     * separates them afterwards.
     */
    private boolean isTextMimeType(String mimeType) {
        for (String textMimeHint : textMimeHints) {
            if (mimeType != null && mimeType.contains(textMimeHint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies by suffix alone and returns an empty string when nothing matches, which callers
     * read as not media.
     */
    private String detectMediaType(String url) {
        if (EmptyChecker.isEmpty(url)) return "";
        for (String ext : audioExtensions) {
            if (url.endsWith(ext)) return "audio";
        }
        for (String ext : videoExtensions) {
            if (url.endsWith(ext)) return "video";
        }
        return "";
    }

    /**
     * One handler for the four bound views, chosen by view id.
     */
    @OnClick({R.id.tvNetAddress, R.id.ivAddBookmark, R.id.ivRefresh, R.id.dragImgView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNetAddress:
                // Opens the search screen with the current URL prefilled, started for a result
                // with request code 1111.
                ActivityLauncher.startActivityForResult(activity, new Intent(activity, SearchActivity.class).putExtra("key", webView.getUrl()), 1111);
                break;
            case R.id.ivAddBookmark:
                // Builds a bookmark draft from the current page; the favicon URL goes in the extra
                // field.
                HistoryData historyData = new HistoryData();
                historyData.setTitle(pageTitle);
                historyData.setDisplayUrl(webView.getUrl());
                historyData.setExtra(HomeHelper.getFaviconUrl(webView.getUrl()));
                historyData.setUrl(webView.getUrl());
                ActivityLauncher.startActivity(new Intent(activity, AddBookmarkActivity.class).putExtra("historyData", historyData));
                break;
            case R.id.ivRefresh:
                // Spins the icon from 0 to 360 degrees in 200 ms; three repeats make four turns,
                // about 800 ms, while the page reloads.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
                        .setDuration(200);
                objectAnimator.setRepeatCount(3);
                objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
                objectAnimator.start();
                webView.reload();
                break;
            case R.id.dragImgView:
                showDownloadDialog();
                break;
            default:
                break;
        }
    }

    private void showDownloadDialog() {
        // An empty map shows a no-video notice; otherwise only items.get(0) is offered, and the
        // map's iteration order decides which task that is.
        if (EmptyChecker.isMapEmpty(pendingVideos)) {
            CustomDialog dialog = HomeHelper.showNoVideoDialog(activity);
            dialog.show();
        } else {
            List<DLTask> items = new ArrayList<>();
            for (String s : pendingVideos.keySet()) {
                items.add(pendingVideos.get(s));
            }
            // A chooser left in the tag is dismissed first so that two do not stack.
            if (dragImgView.getTag() instanceof CustomDialog) {
                ((CustomDialog) dragImgView.getTag()).dismiss();
            }
            CustomDialog dialog = HomeHelper.showDownloadChooser(activity, items.get(0));
            dialog.show();
            dragImgView.setTag(dialog);
        }
    }

    /**
     * Called from the bridge's background thread, so the icon change and animation are posted to
     * the view.
     */
    private void addVideo(DLTask task) {
        pendingVideos.put(task.url, task);
        if (EmptyChecker.isMapNotEmpty(pendingVideos)) {
            dragImgView.post(() -> {
                dragImgView.setImageResource(R.drawable.icon_download_yes);

                // Shakes horizontally through 0, 20, -20 and 0 px; two reversed repeats make three
                // passes, about 600 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(dragImgView, "translationX",
                        0, 20, -20, 0
                );
                animator.setDuration(200);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(2);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.start();
            });
        }
    }

    /**
     * May run off the UI thread, from the bridge, so the icon reset is posted to the view.
     */
    private void clearVideos() {
        pendingVideos.clear();
        dragImgView.post(() -> dragImgView.setImageResource(R.drawable.icon_download_no));
    }

    /**
     * Blocks network images until each page finishes, filters navigation, and sends GET traffic
     * through OkHttp to spot media.
     */
    public class PageClient extends WebViewClient {
        private Uri pageUri;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            this.pageUri = Uri.parse(url);
            tvNetAddress.setText(url);
            // Network images are held back while loading and released again in onPageFinished.
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
            clearVideos();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-http schemes and URLs containing "ucweb.com" return true, which tells the
            // WebView the load is handled, so nothing opens.
            if (url != null && (!url.startsWith("http") || url.contains("ucweb.com"))) {
                return true;
            }
            // When a hit-test result exists the WebView loads the URL itself; otherwise it is
            // loaded explicitly and reported as handled.
            if (view.getHitTestResult() != null) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This runs on a WebView background thread. Only GET requests with a URL UrlUtil
            // accepts are re-fetched, and their header names are lower-cased first.
            if ("GET".equals(request.getMethod()) && UrlUtil.isUrl(request.getUrl().toString())) {
                Headers.Builder builder = new Headers.Builder();
                Map<String, String> headers = request.getRequestHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet())
                        builder.add(entry.getKey().toLowerCase(), entry.getValue());
                }

                try {
                    return fetchResponse(new Request.Builder().headers(builder.build()).url(request.getUrl().toString()).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After an exception the default response is used, so the WebView loads the request
            // itself.
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Executes the call synchronously. A successful response with a body becomes a streamed
         * WebResourceResponse; anything else is closed and returns null, so the WebView fetches
         * the URL itself.
         */
        private WebResourceResponse fetchResponse(Request request) {
            try {
                Response response = AdConfig.httpClient.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    // The URL of the final request, after OkHttp has followed redirects, so
                    // X_REAL_URL reports where the content actually came from.
                    HttpUrl url = response.request().url();
                    String responseUrl = url.toString();
                    String path = url.encodedPath();
                    long contentLength = response.body().contentLength();
                    Map<String, String> responseHeaders = new HashMap<>();

                    if (!response.headers().names().isEmpty()) {
                        for (String key : response.headers().names())
                            responseHeaders.put(key.toLowerCase(), response.header(key));
                    }

                    // The CORS expose header lets cross-origin page script read X_REAL_URL.
                    responseHeaders.put("Access-Control-Expose-Headers", "X_REAL_URL");
                    responseHeaders.put("X_REAL_URL", responseUrl);

                    MediaType mediaType = response.body().contentType();
                    // A missing content type or charset falls back to UTF-8. A missing type is
                    // reported as application/octet-stream, which still counts as text-like
                    // through the "application" hint.
                    Charset charset = (mediaType == null) || (mediaType.charset() == null)
                            ? StandardCharsets.UTF_8 :
                            mediaType.charset();

                    String mimeType = mediaType != null ?
                            (mediaType.type() + "/" + mediaType.subtype()).toLowerCase() :
                            "application/octet-stream";

                    if (isTextMimeType(mimeType)) {
                        String lowerPath = path.toLowerCase();
                        // For example "/v/Clip.MP4" lowercases to "/v/clip.mp4" and yields
                        // "video"; encodedPath holds no query string, so the extension check is
                        // not thrown off by "?..." suffixes.
                        String mediaKind = detectMediaType(lowerPath);

                        if (EmptyChecker.isNotEmpty(mediaKind)) {
                            // The placeholders are filled with the final URL, the body length (-1
                            // when OkHttp does not know it) and the media kind.
                            String script = AdConfig.jsInjectScript.replace("RESPONSE_URL", responseUrl)
                                    .replace("_FILE_SIZE_", String.valueOf(contentLength))
                                    .replace("_MIME_TYPE_", mediaKind);
                            // evaluateJavascript must run on the UI thread, not on this request
                            // thread.
                            activity.runOnUiThread(() -> runScript(script));
                        }

                        // Audio and video bodies are not passed through: the response is closed
                        // and null lets the WebView request the media itself.
                        if (mimeType.contains("video") || mimeType.contains("audio")) {
                            response.close();
                            return null;
                        }
                    }

                    // The reason phrase is always "OK", and the open body stream is handed to the
                    // WebView to read.
                    return new WebResourceResponse(mimeType, charset.name(), response.code(), "OK",
                            responseHeaders, response.body().byteStream());
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        private void runScript(String script) {
            webView.evaluateJavascript(script, null);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (isReload) {
                clearVideos();
            }
            if (clearHistoryPending) {
                clearHistoryPending = false;
                //clear history
                webView.clearHistory();
            }
        }
    }

    public class VideoBridge {
        @JavascriptInterface
        public void checkPlay(String callbackJson) {
            AppLogger.debug("TEST", "callbackJson= " + callbackJson);

            if (EmptyChecker.isEmpty(callbackJson)) return;
            clearVideos();
            List<LinkedTreeMap> mediaTabs = (List<LinkedTreeMap>) (List) JsonUtils.toList(ApiHelper.fromJsonExposed(Object.class, callbackJson));

            for (LinkedTreeMap infoMap : mediaTabs) {
                DLTask video = new DLTask();
                video.title = pageTitle;
                if (pageTitle != null && pageTitle.contains("_")) {
                    int index = pageTitle.indexOf("_");
                    video.title = pageTitle.substring(0, index);
                }
                video.url = JsonUtils.getString(infoMap, "url");
                video.pageUrl = currentUrl;
                video.size = JsonUtils.getLong(infoMap, "size");
                video.mimeType = JsonUtils.getString(infoMap, "mimeType");
                // Anything not containing "audio", including a null mimeType, is treated as video.
                video.fileType = video.mimeType != null && video.mimeType.contains("audio") ? "audio" : "video";
                addVideo(video);
            }
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and MainDLActivity refreshes its navigation buttons, since the
            // back and forward state may have changed.
            if (pbWebView != null) {
                pbWebView.setProgress(newProgress);
                pbWebView.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                if (newProgress == 100 && activity instanceof MainDLActivity) {
                    ((MainDLActivity) activity).refreshNavButtons();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
            if (!visitRecorded) {
                visitRecorded = true;
                String pageUrl = view.getUrl();
                DataManager.getInstance().saveHistory(
                        pageUrl, title, HomeHelper.getFaviconUrl(pageUrl), "recent_visit");
                EventBus.getDefault().post(new Event("event_action_refresh_recent"));
            }
        }

        /**
         * Uses the app's placeholder drawable as the poster; if decoding throws, the platform
         * default is returned.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.place);
            } catch (Exception e) {
                return super.getDefaultVideoPoster();
            }
        }
    }

    /**
     * With history it steps back and empties the page's CAUGHT_VIDEO_ARRAY global; without history
     * it pauses and hides the container instead of leaving the page.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            webView.evaluateJavascript("window.CAUGHT_VIDEO_ARRAY=[];", null);
        } else {
            pauseWeb();
            container.setVisibility(View.GONE);
        }
    }

    public void pauseWeb() {
        webView.onPause();
        webView.pauseTimers();
    }

    public void resumeWeb() {
        if (webView == null) return;
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Mirrors goBack: a hidden container is shown again with the WebView resumed before any
     * forward step is tried.
     */
    public void goForward() {
        if (container.getVisibility() == View.GONE) {
            webView.onResume();
            container.setVisibility(View.VISIBLE);
        } else if (webView.canGoForward()) {
            webView.goForward();
            webView.evaluateJavascript("window.CAUGHT_VIDEO_ARRAY=[];", null);
        }
    }

    /**
     * Forgets currentUrl so canGoForward no longer offers to reopen a hidden browser, and arms the
     * history clear for the next load.
     */
    public void reset() {
        pauseWeb();
        currentUrl = "";
        clearHistoryPending = true;
    }

    private void init() {
    }

    /**
     * True while the container is visible even without history, because goBack then hides the
     * container.
     */
    public boolean canGoBack() {
        return (null != webView && webView.canGoBack()) || container.getVisibility() == View.VISIBLE;
    }

    /**
     * A hidden container with a remembered URL counts as forward, matching the re-show branch of
     * goForward.
     */
    public boolean canGoForward() {
        boolean forward = container.getVisibility() == View.GONE && EmptyChecker.isNotEmpty(currentUrl);
        return (null != webView && webView.canGoForward()) || forward;
    }

    /**
     * Blanks the page, drops history and cache, detaches and destroys the WebView and sets the
     * field to null; a second call does nothing. The parent is cast to ViewGroup, so the WebView
     * must still be attached.
     */
    public void destroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.clearCache(true);
            ViewGroup vg = (ViewGroup) webView.getParent();
            vg.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
