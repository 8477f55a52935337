/*
 * Publishes version info and files to the backend through RankSupport.publish, starts the app and
 * follows the update flow. It covers the offer dialog at start-up, the download into
 * AdConfig.apkDir and the re-download button. It also covers the failure toast for a file the
 * server lacks and the by-hand check from settings. Each test publishes first. The @After method
 * then resets the published version so the start-up check of later tests finds nothing newer.
 */
package com.obdaren.ball.rank;

import static com.obdaren.ball.TestSupport.waitUntil;
import static com.obdaren.ball.rank.RankSupport.openMenu;
import static com.obdaren.ball.rank.RankSupport.publish;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.SettingActivity;
import com.obdaren.ball.activity.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.AdConfig;

/** The update check, silent at start and by hand from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void nothingNewer() throws Exception {
        // versionCode 0 is never newer, so the next app start shows no offer dialog.
        publish("versionCode=0");
    }

    @Test
    public void newerVersionAtStartIsOfferedAndDownloadedAgainOnRetry() throws Exception {
        byte[] apk = "apk of version 2.0".getBytes(StandardCharsets.UTF_8);
        // The apk bytes go into the backend's files directory under the name that the file field
        // of publish points to.
        Files.write(new File(TestSupport.backend().getFilesDir(), "ball_2.0.apk").toPath(), apk);
        publish("versionCode=2&versionName=2.0&description=fixes&file=ball_2.0.apk");

        MainActivity main = TestSupport.startApp().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer message starts with the version name after a V, then the description on the
        // next line.
        assertTrue(Shadows.shadowOf(offer).getMessage().toString().startsWith("发现新版本 V2.0\nfixes"));
        // Accepting the offer opens UpdateActivity, which starts the download.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        UpdateActivity update = TestSupport.follow(main, UpdateActivity.class).get();
        TextView button = update.findViewById(R.id.btnReDownLoad);
        File file = new File(AdConfig.apkDir, "ball_2.0.apk");
        // The button shows the re-download label once a download has ended, whether it worked or
        // failed, so the test waits on the label and then checks the bytes.
        waitUntil(() -> "重新下载".equals(button.getText().toString()));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Deleting the file first proves that the second click fetches it again, instead of
        // finding the old copy.
        file.delete();
        button.performClick();
        waitUntil(() -> "重新下载".equals(button.getText().toString()));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anUpdateWhoseFileIsNotOnTheServerFailsToDownload() throws Exception {
        // The published file name was never written to the backend, and no description is given.
        publish("versionCode=2&versionName=2.0&file=ball_gone.apk");
        MainActivity main = TestSupport.startApp().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        UpdateActivity update = TestSupport.follow(main, UpdateActivity.class).get();
        TextView button = update.findViewById(R.id.btnReDownLoad);
        waitUntil(() -> "重新下载".equals(button.getText().toString()));
        // A failed download toasts and leaves no file of that name in the apk directory.
        assertEquals("下载失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AdConfig.apkDir, "ball_gone.apk").exists());
    }

    @Test
    public void manualCheckWithNothingNewerSaysUpToDate() throws Exception {
        // A published versionCode of 1 counts as nothing newer for this app.
        publish("versionCode=1&versionName=1.0");
        MainActivity main = TestSupport.startApp().get();
        openMenu(main).findViewById(R.id.tvMenuSetting).performClick();
        TestSupport.idle();
        SettingActivity settings = TestSupport.follow(main, SettingActivity.class).get();
        settings.findViewById(R.id.llCheckUpdate).performClick();
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A check by hand that finds nothing shows exactly one toast and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
