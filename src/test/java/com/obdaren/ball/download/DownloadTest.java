/*
 * Drives the download browser under Robolectric, checking the stored DLTask row, the file on disk,
 * the Aria task and the download list screen. Each test opens MainDLActivity, queues captured
 * media through Browse, and opens the list from the home button. Files of a few hundred kilobytes
 * under slowNetwork's speed cap stay in progress long enough to be seen mid-transfer, paused or
 * deleted. The tests treat status 0 as just queued, 1 as running, 2 as failed, 3 as paused and 4
 * as finished. close runs after every test, resetting the cap and removing all Aria tasks so no
 * transfer carries over.
 */
package com.obdaren.ball.download;

import static com.obdaren.ball.download.Browse.row;
import static com.obdaren.ball.download.Browse.served;
import static com.obdaren.ball.download.Browse.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.queue.DTaskQueue;
import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.download.DownloadActivity;
import com.obdaren.ball.activity.download.MainDLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AdConfig;
import unnamed.DataManager;
import unnamed.DLTask;
import unnamed.CommonUtils;

/** Captured media downloaded with Aria, and the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Kept so close can take the browser through pause, stop and destroy; it stays null when a
     * test never reaches open.
     */
    private ActivityController<MainDLActivity> controller;
    private MainDLActivity browser;

    /**
     * Stores both the controller and the activity, since badge and openList read the activity
     * later.
     */
    private MainDLActivity open() throws Exception {
        controller = Browse.openBrowser();
        return browser = controller.get();
    }

    @After
    public void close() {
        // The speed cap belongs to Aria's download receiver, so it is set back to 0 before the
        // next test, and every Aria task is then removed.
        Aria.download(TestSupport.app()).setMaxSpeed(0);
        Aria.download(TestSupport.app()).removeAllTask(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A network slow enough that a download runs for a few seconds. */
    private static void slowNetwork() {
        // With the 400 000 and 600 000 byte files used below, this cap keeps a task partway
        // through for long enough to observe partial progress.
        Aria.download(TestSupport.app()).setMaxSpeed(128);
    }

    private DownloadActivity openList() {
        // Taps the home download button and follows the started intent to the DownloadActivity it
        // launches.
        TestSupport.click(browser.findViewById(R.id.llHomeDownload));
        return TestSupport.follow(browser, DownloadActivity.class).get();
    }

    private static RecyclerView rows(DownloadActivity list) {
        return list.findViewById(R.id.recyclerView);
    }

    private static boolean ariaHas(String url) {
        return Aria.download(TestSupport.app()).taskExists(url);
    }

    /**
     * An empty string means the badge is hidden; while it shows, it holds the number of running
     * downloads, such as "1".
     */
    private String badge() {
        TextView badge = browser.findViewById(R.id.tvDownloadingTask);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void downloadCreatesAnAriaTaskThatRunsToTheEnd() throws Exception {
        open();
        slowNetwork();
        String name = Browse.servedFile(".mp4", 400_000);
        // The page title's "_site" suffix is expected to be gone from the stored title, while the
        // query string stays part of the URL that later lookups use.
        DLTask row = Browse.download(browser, served(name) + "?from=page", "Big Buck_site");
        assertEquals(0, row.status);
        assertEquals("Big Buck", row.title);
        assertEquals("video", row.fileType);
        assertEquals("http://www.videos.example/watch", row.pageUrl);
        // An .mp4 file goes into the Videos folder under the download directory and keeps its
        // served name.
        assertEquals(AdConfig.downloadDir + "/Videos/" + name, row.filePath);
        assertEquals("1", badge());

        // Status 1 is reached while the speed cap holds the transfer, so the downloaded count must
        // lie strictly between 0 and the full 400 000 bytes.
        DLTask running = Browse.awaitStatus(served(name) + "?from=page", 1);
        assertTrue(running.downloaded > 0 && running.downloaded < 400_000);
        // At status 4 the file on disk must be exactly the served length, and the badge must be
        // hidden.
        Browse.awaitStatus(served(name) + "?from=page", 4);
        assertEquals(400_000, new File(row.filePath).length());
        assertEquals("", badge());
    }

    @Test
    public void chooserMarksMediaAlreadyStoredIgnoringTheQuery() throws Exception {
        open();
        String name = Browse.servedFile(".mp3", 2048);
        // The first copy is finished with ?t=1, so the chooser below can find it already stored.
        Browse.download(browser, served(name) + "?t=1", "Song_site");
        assertEquals("audio", Browse.awaitStatus(served(name) + "?t=1", 4).fileType);

        // The same file under a different query (?t=2) must count as downloaded: the status label
        // shows and the download button is hidden.
        Dialog again = Browse.captureAndChoose(browser, served(name) + "?t=2", "Song_site");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvItemDLStatus).getVisibility());
        assertEquals(browser.getString(R.string.downloaded), text(again.getWindow().getDecorView(), R.id.tvItemDLStatus));
        assertEquals(View.GONE, again.findViewById(R.id.tvDownload).getVisibility());
        TestSupport.click(again.findViewById(R.id.tvCancelDL));

        // A second served file of the same size and type is not stored, so its chooser shows the
        // download button and no status label.
        Dialog other = Browse.captureAndChoose(browser, served(Browse.servedFile(".mp3", 2048)), "Song_site");
        assertEquals(View.GONE, other.findViewById(R.id.tvItemDLStatus).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tvDownload).getVisibility());
    }

    @Test
    public void failedDownloadIsRetriedFromTheList() throws Exception {
        open();
        String name = Browse.servedFile(".mp4", 3000);
        // The backend's copy of the served file; deleting it leaves the server nothing to send.
        File file = new File(TestSupport.backend().getFilesDir(), name);
        Dialog chooser = Browse.captureAndChoose(browser, served(name), "Late_site");
        // The server loses the file before the download starts.
        assertTrue(file.delete());
        // The download starts only after the delete, so the transfer fails and the row reaches
        // status 2.
        TestSupport.click(chooser.findViewById(R.id.tvDownload));
        Browse.awaitStatus(served(name), 2);
        // Waits until Aria's task queue no longer holds the URL before the list is opened.
        TestSupport.waitUntil(() -> !DTaskQueue.getInstance().taskExists(served(name)));

        DownloadActivity list = openList();
        View row = row(rows(list), 0);
        assertEquals("Late", text(row, R.id.tvDLTitle));
        // A failed row tags its button "retry"; the tags "pause" and "resume" used further down
        // mark a running and a paused row.
        assertEquals("retry", row.findViewById(R.id.ivPauseResume).getTag());
        // The 3000 bytes are put back on the server before the retry tap, and the tap must set
        // status 1 at once.
        Files.write(file.toPath(), new byte[3000]);
        TestSupport.click(row.findViewById(R.id.ivPauseResume));
        assertEquals(1, Browse.task(served(name)).status);
        Browse.awaitStatus(served(name), 4);
        // The row is read again after status 4, and it now shows its more button.
        assertEquals(View.VISIBLE, row(rows(list), 0).findViewById(R.id.ivMore).getVisibility());
    }

    @Test
    public void runningDownloadPausesAndResumesFromTheList() throws Exception {
        open();
        slowNetwork();
        String name = Browse.servedFile(".mp4", 600_000);
        Browse.download(browser, served(name), "Long_site");
        DownloadActivity list = openList();
        // Waits for both real progress and the "pause" tag on the row, so the tap below hits the
        // pause control.
        TestSupport.waitUntil(() -> Browse.task(served(name)).downloaded > 0
                && "pause".equals(row(rows(list), 0).findViewById(R.id.ivPauseResume).getTag()));

        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivPauseResume));
        // Status 3 is stored as soon as the tap happens, while Aria stops on its own; the wait
        // below checks Aria's entity state instead.
        assertEquals(3, Browse.task(served(name)).status);
        TestSupport.waitUntil(() -> Aria.download(TestSupport.app()).getFirstDownloadEntity(served(name)).getState() == IEntity.STATE_STOP);
        // Read after Aria reports STATE_STOP, so the count no longer grows and the row's figures
        // can be compared with it.
        long paused = Browse.task(served(name)).downloaded;
        assertTrue(paused > 0 && paused < 600_000);
        assertEquals(3, Browse.task(served(name)).status);
        View row = row(rows(list), 0);
        assertEquals("resume", row.findViewById(R.id.ivPauseResume).getTag());
        // The bar holds a whole percentage: for example, 150 000 of 600 000 bytes gives 100 *
        // 150000 / 600000 = 25, with long division dropping any fraction.
        assertEquals(100 * paused / 600_000, ((ProgressBar) row.findViewById(R.id.pbDownload)).getProgress());
        // startsWith allows more text after the "done/total" pair of formatted sizes.
        assertTrue(text(row, R.id.tvDLSize).startsWith(CommonUtils.formatSize(paused) + "/" + CommonUtils.formatSize(600_000)));

        // A second tap resumes: status returns to 1 and the file finishes at the full 600 000
        // bytes.
        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivPauseResume));
        assertEquals(1, Browse.task(served(name)).status);
        Browse.awaitStatus(served(name), 4);
        assertEquals(600_000, new File(Browse.task(served(name)).filePath).length());
    }

    @Test
    public void deletingOneAsksThenRemovesFileRowAndAriaTask() throws Exception {
        open();
        slowNetwork();
        String name = Browse.servedFile(".mp4", 600_000);
        DLTask task = Browse.download(browser, served(name), "Gone_site");
        Browse.awaitStatus(served(name), 1);
        DownloadActivity list = openList();

        // The first confirmation is refused with the negative button and must leave the single row
        // in place; only the accepted second one deletes.
        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivDeleteOne));
        Browse.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivDeleteOne));
        Browse.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoData).getVisibility());
        // An accepted delete removes the stored row and the partial file, and Aria's task only
        // later, so that last part is polled.
        assertNull(Browse.task(served(name)));
        assertFalse(new File(task.filePath).exists());
        TestSupport.waitUntil(() -> !ariaHas(served(name)));
        assertEquals("", badge());
    }

    @Test
    public void editModeSelectsAllAndBulkDeleteRemovesFilesRowsAndAriaTasks() throws Exception {
        open();
        String one = Browse.servedFile(".mp4", 1000);
        String two = Browse.servedFile(".mp4", 1000);
        // Browse.downloaded leaves each file finished, so the list holds two rows with no transfer
        // running.
        Browse.downloaded(browser, one, "One_site");
        Browse.downloaded(browser, two, "Two_site");
        DownloadActivity list = openList();
        TestSupport.click(list.findViewById(R.id.ivEditDL));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llEdit).getVisibility());

        // Pressing delete with nothing selected only shows a toast asking for a selection.
        TestSupport.click(list.findViewById(R.id.tvDlDelete));
        assertEquals(list.getString(R.string.choose_the_delete_file), ShadowToast.getTextOfLatestToast());
        // Selecting every row by hand switches the button label to the un-select-all text.
        TestSupport.click(row(rows(list), 0));
        TestSupport.click(row(rows(list), 1));
        assertEquals(list.getString(R.string.un_select_all), text(list.getWindow().getDecorView(), R.id.tvSelectAll));
        // The button does what its label says, whether the rows were picked by hand or by it.
        TestSupport.click(list.findViewById(R.id.tvSelectAll));
        assertEquals(list.getString(R.string.select_all), text(list.getWindow().getDecorView(), R.id.tvSelectAll));
        TestSupport.click(list.findViewById(R.id.tvSelectAll));
        assertEquals(list.getString(R.string.un_select_all), text(list.getWindow().getDecorView(), R.id.tvSelectAll));
        // Deselecting one row turns the label back to select all, and pressing the button then
        // selects both rows again.
        TestSupport.click(row(rows(list), 1));
        assertEquals(list.getString(R.string.select_all), text(list.getWindow().getDecorView(), R.id.tvSelectAll));
        TestSupport.click(list.findViewById(R.id.tvSelectAll));
        assertEquals(list.getString(R.string.un_select_all), text(list.getWindow().getDecorView(), R.id.tvSelectAll));

        // With both rows selected, the accepted bulk delete empties the list, hides the edit bar
        // and leaves DataManager with no task.
        TestSupport.click(list.findViewById(R.id.tvDlDelete));
        Browse.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.llEdit).getVisibility());
        assertEquals(0, DataManager.getInstance().getTasks(-1, "", "").size());
        // Only the first file is checked on disk, while both URLs must drop out of Aria.
        assertFalse(new File(AdConfig.downloadDir + "/Videos/" + one).exists());
        TestSupport.waitUntil(() -> !ariaHas(served(one)) && !ariaHas(served(two)));
    }

    @Test
    public void finishedRowMenuSharesOpensTheSiteAndDeletes() throws Exception {
        open();
        String name = Browse.servedFile(".mp4", 1000);
        Browse.downloaded(browser, name, "Menu_site");
        DownloadActivity list = openList();

        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivMore));
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Browse.pick(R.id.tvShareTo);
        Intent share = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        TestSupport.click(row(rows(list), 0).findViewById(R.id.ivMore));
        // Open website finishes the list and loads the row's page URL in the browser's WebView.
        Browse.pick(R.id.tvOpenWebsite);
        assertTrue(list.isFinishing());
        assertEquals("http://www.videos.example/watch", shadowOf(browser.webUtil.webView).getLastLoadedUrl());

        // The list is opened a second time because the previous one has finished.
        DownloadActivity again = openList();
        TestSupport.click(row(rows(again), 0).findViewById(R.id.ivMore));
        Browse.pick(R.id.tvDeleteTask);
        Browse.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(again).getAdapter().getItemCount());
        assertFalse(new File(AdConfig.downloadDir + "/Videos/" + name).exists());
    }

    @Test
    public void finishedRowWhoseFileIsGoneIsRemoved() throws Exception {
        open();
        String name = Browse.servedFile(".mp4", 1000);
        DLTask task = Browse.downloaded(browser, name, "Lost_site");
        // The file is deleted outside the app before the list opens, so the row's file is missing
        // when it is tapped.
        assertTrue(new File(task.filePath).delete());
        DownloadActivity list = openList();
        // Tapping a finished row whose file is missing shows a toast, removes the row and its
        // stored task, and starts no activity.
        TestSupport.click(row(rows(list), 0));
        assertEquals(list.getString(R.string.file_not_exited), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertNull(Browse.task(served(name)));
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
