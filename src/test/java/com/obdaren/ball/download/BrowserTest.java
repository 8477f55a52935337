/*
 * Drives the download browser through its home screen, address bar, search screen, bookmark editor
 * and media capture, and also covers the web view screen opened from express query. Each test
 * starts the app through Browse.openBrowser and keeps the controller in a field, so that teardown
 * can pause, stop and destroy whatever browser is still open. Lists are read by binding each
 * adapter position into a fresh holder. The shadow WebView's last loaded URL shows where a tap or
 * an entered address led. History and visits are saved with timestamps, so tests that need a fixed
 * order move the shadow clock on by a second between saves.
 */
package com.obdaren.ball.download;

import static com.obdaren.ball.download.Browse.row;
import static com.obdaren.ball.download.Browse.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.WebViewActivity;
import com.obdaren.ball.activity.download.AddBookmarkActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.download.SearchActivity;
import com.obdaren.ball.activity.tools.ExpressQueryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DataManager;

/** The browser's home, addresses, search, bookmarks, media capture and the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Set by open, or replaced when a test relaunches the browser; close uses it for teardown.
     */
    private ActivityController<MainDLActivity> controller;
    private MainDLActivity browser;

    /**
     * Returns the browser and also stores it, so the helpers below can read its views.
     */
    private MainDLActivity open() throws Exception {
        controller = Browse.openBrowser();
        return browser = controller.get();
    }

    @After
    public void close() {
        // Stays null in tests that never open the browser, as in the express query test, so
        // teardown has nothing to close.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every item is bound through Browse.row rather than read from attached children, so rows
     * beyond the laid-out area are counted too.
     */
    private List<String> texts(int listId, int textId) {
        RecyclerView list = browser.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        return texts;
    }

    /**
     * This is the last URL the WebView was asked to load, so it stays the same when an address or
     * link is not loaded.
     */
    private String loaded() {
        return shadowOf(browser.webUtil.webView).getLastLoadedUrl();
    }

    /**
     * The home search box opens SearchActivity; follow returns the activity that was started.
     */
    private SearchActivity openSearch() {
        TestSupport.click(browser.findViewById(R.id.tvHomeSearch));
        return TestSupport.follow(browser, SearchActivity.class).get();
    }

    /**
     * Idling after setText lets work posted by the field's text listeners run, such as switching
     * the button label or requesting suggestions.
     */
    private static void type(EditText field, String text) {
        field.setText(text);
        TestSupport.idle();
    }

    /**
     * The history tags are the flow layout's children in display order, so index 0 is the newest
     * query.
     */
    private static List<String> tags(SearchActivity search) {
        ViewGroup flow = search.findViewById(R.id.tflSearchHistory);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /** A finger on the floating download button, at {@code x} across the screen. */
    private void touch(int action, float x) {
        // Down time and event time are the same; y stays at 100 and only x changes, so a move of x
        // from 0 to 5000 drags the button past the screen's edge.
        long t = SystemClock.uptimeMillis();
        browser.webUtil.dragImgView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
        TestSupport.idle();
    }

    /**
     * Returns the activity so callers can check isFinishing, which is true only when the save was
     * accepted.
     */
    private AddBookmarkActivity saveBookmark(AddBookmarkActivity add, String name, String url) {
        ((EditText) add.findViewById(R.id.etWebName)).setText(name);
        ((EditText) add.findViewById(R.id.etWebUrl)).setText(url);
        TestSupport.click(add.findViewById(R.id.llRightBar));
        return add;
    }

    @Test
    public void homeShowsDefaultBookmarksOnceAndRecentVisits() throws Exception {
        open();
        // Two bookmarks are present by default, and with no visits yet the recent section is
        // hidden.
        assertEquals(List.of("百度", "哔哩哔哩"), texts(R.id.rvBookmark, R.id.tvTextBlock));
        assertEquals(View.GONE, browser.findViewById(R.id.llVisitRecently).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.tvDownloadingTask).getVisibility());

        // The first title a page gets is its recent visit.
        WebView web = browser.webUtil.webView;
        browser.webUtil.loadAddress("www.example.org");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example Domain");
        // A second title for the same page does not add a visit or rename the first one.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example Domain - later");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.llVisitRecently).getVisibility());
        assertEquals(List.of("Example Domain"), texts(R.id.rvVisitRecently, R.id.tvVisitName));
        assertEquals(List.of("http://www.example.org"), texts(R.id.rvVisitRecently, R.id.tvVisitUrl));

        // Opened again, the defaults are not added a second time and the visit is kept.
        close();
        // Relaunching runs the setup that seeds the default bookmarks again; the list still has
        // two entries, so seeding is not repeated.
        MainActivity main = TestSupport.launchAgain().get();
        TestSupport.openDrawerCell(main, main.getString(R.string.a_v_download));
        controller = TestSupport.follow(main, MainDLActivity.class);
        browser = controller.get();
        assertEquals(List.of("百度", "哔哩哔哩"), texts(R.id.rvBookmark, R.id.tvTextBlock));
        assertEquals(List.of("Example Domain"), texts(R.id.rvVisitRecently, R.id.tvVisitName));
    }

    @Test
    public void addressesAreNormalisedBeforeLoading() throws Exception {
        open();
        String[][] cases = {
                {"www.example.org", "http://www.example.org"},
                {"example.org/docs", "https://m.baidu.com/s?wd=example.org%2Fdocs"},
                {"example.org", "http://www.example.org"},
                {"https://m.example.com/a?b=1", "https://m.example.com/a?b=1"},
                {"kotlin coroutines", "https://m.baidu.com/s?wd=kotlin%20coroutines"},
                {".com", "https://m.baidu.com/s?wd=.com"},
        };
        for (String[] c : cases) {
            browser.webUtil.loadAddress(c[0]);
            // The address bar shows the same normalised URL that was loaded.
            assertEquals(c[0], c[1], loaded());
            assertEquals(c[1], ((TextView) browser.findViewById(R.id.tvNetAddress)).getText().toString());
        }
        // An empty address loads nothing, so the last search stays loaded.
        browser.webUtil.loadAddress("");
        assertEquals("https://m.baidu.com/s?wd=.com", loaded());
        // A secure page gets no content over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, browser.webUtil.webView.getSettings().getMixedContentMode());

        // The address bar opens the search screen on the page's address; what is entered there loads.
        TestSupport.click(browser.findViewById(R.id.tvNetAddress));
        SearchActivity search = TestSupport.follow(browser, SearchActivity.class).get();
        EditText field = search.findViewById(R.id.etSearch);
        // The search field opens filled with the current page's address.
        assertEquals("https://m.baidu.com/s?wd=.com", field.getText().toString());
        type(field, "www.example.net");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.example.net", loaded());

        // Links to other apps' schemes and to ucweb.com are not followed; the WebView follows the rest itself.
        WebView web = browser.webUtil.webView;
        // True means the app handled the link itself, so the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "baiduboxapp://open?x=1"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.ucweb.com/get"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example.com/next"));
        // None of the three links changed the loaded page.
        assertEquals("http://www.example.net", loaded());
    }

    @Test
    public void backForwardAndHomeMoveBetweenPageAndHome() throws Exception {
        open();
        View page = browser.findViewById(R.id.llHomeContainer);
        // Bookmark row 1 is the second default; a tap loads its URL and shows the page over the
        // home grid.
        TestSupport.click(row(browser.findViewById(R.id.rvBookmark), 1));
        assertEquals("https://m.bilibili.com", loaded());
        assertEquals(View.VISIBLE, page.getVisibility());

        // With history the page steps back; without it, back shows the home grid and forward returns.
        shadowOf(browser.webUtil.webView).pushEntryToHistory("https://m.bilibili.com");
        // Two entries give the WebView a step back, so the first back tap goes to the WebView
        // instead of the home grid.
        shadowOf(browser.webUtil.webView).pushEntryToHistory("https://m.bilibili.com/video/1");
        TestSupport.click(browser.findViewById(R.id.ivHomeBack));
        assertEquals(1, shadowOf(browser.webUtil.webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, page.getVisibility());
        // With no step left, back hides the page; forward then shows it again without loading
        // anything.
        TestSupport.click(browser.findViewById(R.id.ivHomeBack));
        assertEquals(View.GONE, page.getVisibility());
        TestSupport.click(browser.findViewById(R.id.ivHomeForward));
        assertEquals(View.VISIBLE, page.getVisibility());

        // Home hides the page and pauses the WebView.
        TestSupport.click(browser.findViewById(R.id.ivHome));
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(shadowOf(browser.webUtil.webView).wasOnPauseCalled());
    }

    @Test
    public void searchSuggestsFromBackendSearchesAndKeepsHistory() throws Exception {
        open();
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.etSearch);
        TextView button = search.findViewById(R.id.tvSearch);
        RecyclerView suggestions = search.findViewById(R.id.rvSuggest);
        // With the field empty, the button reads cancel; any text turns it into search.
        assertEquals(search.getString(R.string.cancel), button.getText().toString());

        // The stand-in suggests earlier queries that start with the typed text.
        type(field, "zebrafish stripes");
        assertEquals(search.getString(R.string.search), button.getText().toString());
        // Suggestions come back asynchronously from the backend, so the test waits for the list to
        // appear.
        TestSupport.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        type(field, "zebra");
        // Only the earlier query starting with zebra is suggested.
        TestSupport.waitUntil(() -> suggestions.getAdapter().getItemCount() == 1);
        View suggestion = row(suggestions, 0);
        assertEquals("zebrafish stripes", text(suggestion, R.id.tvSuggestContent));
        // The icon copies the suggestion into the field without searching; tapping the row itself
        // searches and closes the screen.
        TestSupport.click(suggestion.findViewById(R.id.ivSuggestIcon));
        assertEquals("zebrafish stripes", field.getText().toString());

        TestSupport.click(suggestion);
        assertTrue(search.isFinishing());
        // Search terms are sent to the search engine percent-encoded, with the space as %20.
        assertEquals("https://m.baidu.com/s?wd=zebrafish%20stripes", loaded());

        // Enter searches too; the history lists the newest first.
        search = openSearch();
        type(search.findViewById(R.id.etSearch), "zebra crossing");
        search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        assertEquals("https://m.baidu.com/s?wd=zebra%20crossing", loaded());
        search = openSearch();
        // Opening search again shows both saved queries, the newest first.
        assertEquals(List.of("zebra crossing", "zebrafish stripes"), tags(search));

        // Clearing asks first.
        TestSupport.click(search.findViewById(R.id.ivClearAll));
        // The negative button keeps the history; only the positive one clears it, after which the
        // empty hint shows.
        Browse.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, tags(search).size());
        TestSupport.click(search.findViewById(R.id.ivClearAll));
        Browse.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), tags(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNullHint).getVisibility());

        // An emptied field makes the button a Cancel that just closes.
        type(search.findViewById(R.id.etSearch), "zebu");
        // Typing and then clearing the field turns the button back into cancel.
        type(search.findViewById(R.id.etSearch), "");
        button = search.findViewById(R.id.tvSearch);
        assertEquals(search.getString(R.string.cancel), button.getText().toString());
        TestSupport.click(button);
        assertTrue(search.isFinishing());
        // Cancel closes the screen without loading, so the last search is still the page.
        assertEquals("https://m.baidu.com/s?wd=zebra%20crossing", loaded());
    }

    @Test
    public void searchHistoryKeepsTheTwentyNewest() throws Exception {
        open();
        // Twenty-one queries are entered, each saved when Enter is pressed.
        for (int i = 1; i <= 21; i++) {
            SearchActivity search = openSearch();
            type(search.findViewById(R.id.etSearch), "query " + i);
            search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            // The clock moves on by a second each time, so every saved query has its own time and
            // the order is unambiguous.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        List<String> tags = tags(openSearch());
        // With a cap of twenty, query 1 is dropped: the list runs from query 21 down to query 2.
        assertEquals(20, tags.size());
        assertEquals("query 21", tags.get(0));
        assertEquals("query 2", tags.get(19));

        // Saved twice with no list shown between, the history still drops its oldest, not its newest.
        DataManager.getInstance().saveHistory("", "query 22", "", "history");
        // The clock moves between the two direct saves, so query 23 sorts above query 22.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        DataManager.getInstance().saveHistory("", "query 23", "", "history");
        assertEquals(List.of("query 23", "query 22", "query 21"), tags(openSearch()).subList(0, 3));
    }

    @Test
    public void failedSuggestionRequestIsIgnored() throws Exception {
        open();
        SearchActivity search = openSearch();
        // The old port is kept so the finally block can put it back for later tests.
        String port = System.getProperty("http.proxyPort");
        int closed;
        // Port 0 asks for a free port; closing the socket at once leaves a port that nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Requests sent through the proxy now go to that closed port, so the suggestion request
        // fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        // Pooled connections are dropped so the next request opens a new connection instead of
        // reusing one on the old port.
        ApiClient.getInstance().client.connectionPool().evictAll();
        try {
            type(search.findViewById(R.id.etSearch), "offline");
            // The test waits until the client has no calls running, so the failure has happened
            // before the checks below.
            TestSupport.waitUntil(() -> ApiClient.getInstance().client.dispatcher().runningCallsCount() == 0);
            TestSupport.idle();
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests pointing at the dead
            // port.
            System.setProperty("http.proxyPort", port);
        }
        // A failed request shows no suggestions and leaves the search screen open.
        assertNotEquals(View.VISIBLE, search.findViewById(R.id.rvSuggest).getVisibility());
        assertFalse(search.isFinishing());
    }

    @Test
    public void addedBookmarkGetsSchemeAndEmptyOrKnownLinksAreRefused() throws Exception {
        open();
        TestSupport.click(browser.findViewById(R.id.ivAddBookmark));
        AddBookmarkActivity add = TestSupport.follow(browser, AddBookmarkActivity.class).get();
        // An empty name is refused with the cannot_null toast, and the editor stays open.
        saveBookmark(add, "", "example.org");
        assertEquals(add.getString(R.string.cannot_null), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        assertTrue(saveBookmark(add, "Docs", "example.org/docs").isFinishing());
        // A saved bookmark is added after the two defaults.
        assertEquals(List.of("百度", "哔哩哔哩", "Docs"), texts(R.id.rvBookmark, R.id.tvTextBlock));

        TestSupport.click(browser.findViewById(R.id.ivAddBookmark));
        add = TestSupport.follow(browser, AddBookmarkActivity.class).get();
        assertFalse(saveBookmark(add, "Docs again", "http://example.org/docs").isFinishing());
        assertEquals(add.getString(R.string.link_exit), ShadowToast.getTextOfLatestToast());
        // A default bookmark's URL is also refused, and the list stays at three.
        assertFalse(saveBookmark(add, "Bilibili", "https://m.bilibili.com").isFinishing());
        assertEquals(3, texts(R.id.rvBookmark, R.id.tvTextBlock).size());
    }

    @Test
    public void bookmarkLongPressEditsAndDeletes() throws Exception {
        open();
        RecyclerView grid = browser.findViewById(R.id.rvBookmark);
        // A long press opens the popup menu, and pick taps an item in it and checks that the popup
        // has closed.
        row(grid, 0).performLongClick();
        Browse.pick(R.id.tvEdit);
        AddBookmarkActivity edit = TestSupport.follow(browser, AddBookmarkActivity.class).get();
        // The editor opens filled with the pressed bookmark.
        assertEquals("百度", ((EditText) edit.findViewById(R.id.etWebName)).getText().toString());
        assertTrue(saveBookmark(edit, "Baidu", "https://www.baidu.com").isFinishing());
        // The edit replaces the bookmark at its own position, so Baidu stays first.
        assertEquals(List.of("Baidu", "哔哩哔哩"), texts(R.id.rvBookmark, R.id.tvTextBlock));
        TestSupport.click(row(grid, 0));
        // A tap on the edited bookmark loads the new URL.
        assertEquals("https://www.baidu.com", loaded());

        row(grid, 1).performLongClick();
        Browse.pick(R.id.tvDelete);
        assertEquals(List.of("Baidu"), texts(R.id.rvBookmark, R.id.tvTextBlock));
    }

    @Test
    public void recentVisitMenuCopiesBookmarksDeletesAndClearAsksFirst() throws Exception {
        open();
        WebView web = browser.webUtil.webView;
        // The clock moves a second between visits, so the recent list puts two.example.com first.
        for (String site : new String[]{"one.example.com", "two.example.com"}) {
            browser.webUtil.loadAddress(site);
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, site);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        assertEquals(List.of("two.example.com", "one.example.com"), texts(R.id.rvVisitRecently, R.id.tvVisitName));
        RecyclerView recent = browser.findViewById(R.id.rvVisitRecently);

        TestSupport.click(row(recent, 0).findViewById(R.id.ivPvMenu));
        Browse.pick(R.id.llCopyLink);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.two.example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TestSupport.click(row(recent, 0).findViewById(R.id.ivPvMenu));
        Browse.pick(R.id.llAddBookmark);
        AddBookmarkActivity add = TestSupport.follow(browser, AddBookmarkActivity.class).get();
        // Saving without edits keeps the name and URL the editor was given from the visit.
        TestSupport.click(add.findViewById(R.id.llRightBar));
        assertTrue(add.isFinishing());
        // The new bookmark follows the two defaults at index 2 and takes the visit's title as its
        // name.
        assertEquals("two.example.com", texts(R.id.rvBookmark, R.id.tvTextBlock).get(2));

        TestSupport.click(row(recent, 0).findViewById(R.id.ivPvMenu));
        Browse.pick(R.id.llDelete);
        // Delete removes only the pressed visit.
        assertEquals(List.of("one.example.com"), texts(R.id.rvVisitRecently, R.id.tvVisitName));

        TestSupport.click(browser.findViewById(R.id.ivClearVisitRecently));
        Browse.answer(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the list; the positive one empties it and hides the section.
        assertEquals(1, recent.getAdapter().getItemCount());
        TestSupport.click(browser.findViewById(R.id.ivClearVisitRecently));
        Browse.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.GONE, browser.findViewById(R.id.llVisitRecently).getVisibility());
    }

    @Test
    public void capturedMediaIsOfferedAndNoMediaGivesTheNoVideoDialog() throws Exception {
        open();
        // Each file name is new in this run, and the sizes are checked against what the request
        // returns.
        String page = Browse.servedFile(".html", 64);
        String clip = Browse.servedFile(".mp4", 4096);

        // A page without media: its response is handed back and the button finds nothing.
        WebResourceResponse html = Browse.pageFetches(browser, "www.videos.example/watch", "Clip_site", "http://www.videos.example/" + page);
        // A non-media resource is fetched and handed back to the WebView with its type and all 64
        // bytes.
        assertEquals("text/html", html.getMimeType());
        assertEquals(64, html.getData().readAllBytes().length);
        // Nothing was recognised as media, so no script was injected.
        assertNull(shadowOf(browser.webUtil.webView).getLastEvaluatedJavascript());
        // With no media captured, the button opens the dialog with only an acknowledge button.
        TestSupport.click(browser.webUtil.dragImgView);
        Dialog none = ShadowDialog.getLatestDialog();
        assertNotNull(none.findViewById(R.id.tvKnow));
        TestSupport.click(none.findViewById(R.id.tvKnow));
        assertFalse(none.isShowing());

        // Dragged against the side, the button still opens one dialog a tap.
        touch(MotionEvent.ACTION_DOWN, 0);
        // The button is dragged past the screen's edge and released there.
        touch(MotionEvent.ACTION_MOVE, 5000);
        touch(MotionEvent.ACTION_UP, 5000);
        // The count of dialogs shown so far lets the next check prove that one tap adds exactly
        // one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        touch(MotionEvent.ACTION_DOWN, 5000);
        touch(MotionEvent.ACTION_UP, 5000);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvKnow));

        // A video response is left to the WebView and marked through the bridge script.
        Dialog chooser = Browse.captureAndChoose(browser, Browse.served(clip) + "?from=page", "Clip_site");
        // The chooser offers a download for the captured clip; its query string does not stop it
        // from being captured.
        assertNotNull(chooser.findViewById(R.id.tvDownload));
        // The page title Clip_site is shown as Clip, without the part from the underscore on.
        assertEquals("Clip", text(chooser.getWindow().getDecorView(), R.id.tvItemTitle));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tvDownload).getVisibility());
        // The status line is hidden because there is no download for this clip yet.
        assertEquals(View.GONE, chooser.findViewById(R.id.tvItemDLStatus).getVisibility());
        // Cancel closes the chooser without starting a download.
        TestSupport.click(chooser.findViewById(R.id.tvCancelDL));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void expressQueryOpensTheWebViewScreen() throws Exception {
        // This test never opens the browser, so controller stays null and teardown does nothing.
        TestSupport.freshProcess();
        ExpressQueryActivity express = TestSupport.openTool("快递查询", ExpressQueryActivity.class).get();
        ((EditText) express.findViewById(R.id.metExpressNo)).setText("YT1234567890");
        TestSupport.click(express.findViewById(R.id.ivExpressQuery));
        WebViewActivity web = TestSupport.follow(express, WebViewActivity.class).get();
        assertEquals("快递查询", text(web.getWindow().getDecorView(), R.id.tvTitle));
        WebView view = web.findViewById(R.id.webView);
        // The entered tracking number is appended to the query URL as its nu parameter.
        assertEquals("https://m.kuaidi100.com/result.jsp?nu=YT1234567890", shadowOf(view).getLastLoadedUrl());
        // At 100 percent progress the progress bar is hidden.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.pbWebView).getVisibility());
    }
}
