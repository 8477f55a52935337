package com.obdaren.ball.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.utils.WebUtil;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdConfig;
import unnamed.DataManager;
import unnamed.DLTask;

/** What the browser and download tests share: the way in, the page a WebView would load, and reading the screens. */
final class Browse {

    private static final AtomicInteger FILES = new AtomicInteger();

    private Browse() {}

    /** The app's start, then the drawer's download cell, on a phone with its storage mounted and free. */
    static ActivityController<MainDLActivity> openBrowser() throws IOException {
        PhoneHttp.install();
        TestSupport.backend();
        TestSupport.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(AdConfig.downloadDir), 1 << 20, 1 << 19, 1 << 19);
        return TestSupport.openTool(TestSupport.app().getString(R.string.a_v_download), MainDLActivity.class);
    }

    /** A file of {@code size} bytes that the backend stand-in serves; its name is new in this run. */
    static String servedFile(String ext, int size) throws IOException {
        String name = "clip" + FILES.incrementAndGet() + "_" + System.nanoTime() + ext;
        Files.write(new File(TestSupport.backend().getFilesDir(), name).toPath(), new byte[size]);
        return name;
    }

    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The page at {@code page}, titled {@code title}, fetches {@code resource}: the WebView hands the request to the app. */
    static WebResourceResponse pageFetches(MainDLActivity browser, String page, String title, String resource) {
        WebView web = browser.webUtil.webView;
        browser.webUtil.loadAddress(page);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(resource));
        TestSupport.idle();
        return response;
    }

    /** Runs the script the app injected, as the page's JavaScript would: it reports the media to androidVideoBridge. */
    static void runInjectedScript(WebView web, String mediaUrl) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue("no script for " + mediaUrl, js != null && js.contains("'" + mediaUrl + "'"));
        Matcher url = Pattern.compile("var responseUrl='([^']*)'").matcher(js);
        Matcher media = Pattern.compile("'size':'([^']*)','mimeType':'([^']*)'").matcher(js);
        assertTrue(js, url.find() && media.find());
        ((WebUtil.VideoBridge) shadowOf(web).getJavascriptInterface("androidVideoBridge")).checkPlay(
                "[{\"url\":\"" + url.group(1) + "\",\"size\":\"" + media.group(1) + "\",\"mimeType\":\"" + media.group(2) + "\"}]");
        TestSupport.idle();
    }

    /** A page titled {@code title} plays {@code url}; the floating button opens the download chooser for it. */
    static Dialog captureAndChoose(MainDLActivity browser, String url, String title) {
        pageFetches(browser, "www.videos.example/watch", title, url);
        runInjectedScript(browser.webUtil.webView, url);
        TestSupport.click(browser.webUtil.dragImgView);
        return ShadowDialog.getLatestDialog();
    }

    static String served(String name) {
        return "http://www.videos.example/" + name;
    }

    /** Captures the media at {@code url} on a page titled {@code title} and taps Download; returns its stored row. */
    static DLTask download(MainDLActivity browser, String url, String title) {
        TestSupport.click(captureAndChoose(browser, url, title).findViewById(R.id.tvDownload));
        return task(url);
    }

    /** Downloads the served file {@code name} to the end. */
    static DLTask downloaded(MainDLActivity browser, String name, String title) {
        download(browser, served(name), title);
        return awaitStatus(served(name), 4);
    }

    static DLTask task(String url) {
        for (DLTask t : DataManager.getInstance().getTasks(-1, "", "")) {
            if (url.equals(t.url)) {
                return t;
            }
        }
        return null;
    }

    /** Waits until Aria's callbacks gave the download of {@code url} the status {@code status}. */
    static DLTask awaitStatus(String url, int status) {
        TestSupport.waitUntil(() -> task(url) != null && task(url).status == status);
        return task(url);
    }

    /** Row {@code pos} of a list, as its adapter binds it. */
    static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog on screen: {@link DialogInterface#BUTTON_POSITIVE} confirms. */
    static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.click(dialog.getButton(which));
        TestSupport.idle();
    }

    /** Taps {@code id} in the popup menu on screen. */
    static void pick(int id) {
        PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        TestSupport.click(popup.getContentView().findViewById(id));
        TestSupport.idle();
        assertEquals(false, popup.isShowing());
    }
}
