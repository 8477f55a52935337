/*
 * Checks the backup and restore screen opened from the drawer. Backing up a chosen app copies its
 * installed APK into AdConfig.apkDir as the package name plus ".myapk". Restoring starts an
 * install intent, asking first when the app is installed at the same or a newer version, and
 * delete all empties the folder. Each test first clears that folder through deleteBackups, so
 * copies left by an earlier test are not counted. page tells the two ViewPager pages apart by
 * whether llOption is hidden, and rows and restoreRows read them sorted, since the on-screen order
 * is not checked.
 */
package com.obdaren.ball.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.BackupRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private BackupRestoreActivity backup;

    private void open() {
        MainActivity main = TestSupport.startApp().get();
        TestSupport.openDrawerCell(main, "应用备份恢复");
        backup = TestSupport.follow(main, BackupRestoreActivity.class).get();
        // Loading counts as done once the backup tab title shows its count.
        TestSupport.waitUntil(() -> backup.mTvBackup.getText().toString().startsWith("需备份软件("));
    }

    @Test
    public void backupCopiesSelectedApkThenRestoreInstallsAndDeleteAllEmpties() throws Exception {
        deleteBackups();
        File source = new File(Phone.install("com.example.beta", "Beta", 1, false).applicationInfo.sourceDir);
        String target = AdConfig.apkDir + "/com.example.beta.myapk";
        // Tells Phone how the file at target reads once written: package com.example.beta, label
        // Beta, version 1.
        Phone.readsAs(target, "com.example.beta", "Beta", 1);
        open();
        assertEquals("已备份软件(0)", backup.mTvRestore.getText().toString());

        TestSupport.clickRow(page(0), "Beta", false);
        page(0).findViewById(R.id.tvBackupSoftware).performClick();
        TestSupport.waitUntil(() -> backup.mTvRestore.getText().toString().equals("已备份软件(1)"));
        // The backup is compared byte for byte with the installed APK.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(target).toPath()));
        // Once backed up at the installed version, Beta leaves the backup page.
        assertFalse(rows(0, R.id.tvAppName).contains("Beta"));

        TestSupport.clickRow(page(1), "Beta", false);
        // Beta is still installed at the backed-up version, so restoring asks before overwriting.
        confirm("Beta 已存在，确定要覆盖安装吗？");
        Intent install = Shadows.shadowOf(backup.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        TestSupport.clickRow(page(1), "Beta", true);
        View menu = Shadows.shadowOf(backup.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.layout(menu, 800);
        TestSupport.clickRow(menu, "删除所有", false);
        confirm("确定要删除所有备份文件吗？");
        TestSupport.waitUntil(() -> backup.mTvRestore.getText().toString().equals("已备份软件(0)"));
        assertFalse(new File(target).exists());
        // With its backup deleted, Beta is listed on the backup page again, exactly once.
        assertEquals(1, Collections.frequency(rows(0, R.id.tvAppName), "Beta"));
    }

    @Test
    public void backupPageListsNewerOrMissingAndRestoreAsksBeforeOldOrSame() {
        deleteBackups();
        Phone.install("com.example.alpha", "Alpha", 2, false);
        Phone.install("com.example.beta", "Beta", 1, false);
        Phone.install("com.example.gamma", "Gamma", 3, false);
        Phone.install("com.example.epsilon", "Epsilon", 1, false);
        Phone.archive(AdConfig.apkDir + "/com.example.alpha.myapk", "com.example.alpha", "Alpha", 1);
        Phone.archive(AdConfig.apkDir + "/com.example.gamma.myapk", "com.example.gamma", "Gamma", 3);
        Phone.archive(AdConfig.apkDir + "/com.example.epsilon.myapk", "com.example.epsilon", "Epsilon", 2);
        Phone.archive(AdConfig.apkDir + "/com.example.delta.myapk", "com.example.delta", "Delta", 1);
        open();

        // Listed are Alpha (installed 2, backup 1), Beta and Color Lines (no backup); Gamma, with
        // a backup at the same version 3, and Epsilon, with a newer backup, are left out.
        assertEquals(List.of("Alpha", "Beta", "Color Lines"), sorted(rows(0, R.id.tvAppName)));
        assertEquals(List.of("Alpha|V1.0 (旧)", "Delta (未安装)|V1.0", "Epsilon|V2.0", "Gamma|V3.0"), restoreRows());

        // Delta is not installed, so its backup installs at once with no dialog.
        TestSupport.clickRow(page(1), "Delta", false);
        assertEquals("com.example.delta.myapk", new File(installedPath()).getName());

        TestSupport.clickRow(page(1), "Alpha", false);
        // Alpha's backup is older than the installed version, so no install starts until the
        // dialog is confirmed.
        assertNull(Shadows.shadowOf(backup.getApplication()).getNextStartedActivity());
        confirm("Alpha 已备份的版本比已安装的旧，确定要覆盖安装吗？");
        assertEquals("com.example.alpha.myapk", new File(installedPath()).getName());
    }

    private String installedPath() {
        Intent install = Shadows.shadowOf(backup.getApplication()).getNextStartedActivity();
        return install.getData().getPath();
    }

    private void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Page 0 lists the apps to back up, page 1 the backups (its option bar is hidden). */
    private View page(int index) {
        ViewGroup pager = backup.mViewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page matches when llOption being GONE agrees with index being 1; it is laid out
            // before it is returned so its rows exist.
            if ((page.findViewById(R.id.llOption).getVisibility() == View.GONE) == (index == 1)) {
                TestSupport.layout(page, 2000);
                return page;
            }
        }
        // Reached only if neither pager child matches.
        throw new AssertionError("no page " + index);
    }

    private List<String> rows(int page, int id) {
        return TestSupport.texts(page(page), id);
    }

    private List<String> restoreRows() {
        List<String> names = rows(1, R.id.tvAppName);
        List<String> versions = rows(1, R.id.tvAppVersion);
        List<String> out = new ArrayList<>();
        // Pairs names and versions by position, which holds as long as every row has both views.
        for (int i = 0; i < names.size(); i++) {
            out.add(names.get(i) + "|" + versions.get(i));
        }
        return sorted(out);
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static void deleteBackups() {
        File[] files = new File(AdConfig.apkDir).listFiles();
        // listFiles returns null when the folder does not exist, so a first run deletes nothing;
        // the files go first because File.delete does not remove a folder that still has entries.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        new File(AdConfig.apkDir).delete();
    }
}
