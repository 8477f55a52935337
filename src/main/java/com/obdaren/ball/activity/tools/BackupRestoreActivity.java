/*
 * Shows two pages: installed apps that can be backed up, and APK backups already stored in
 * backupDir. loadApps scans on an io thread through scanApps, then on the main thread refills
 * needBackupApps and backedUpApps in place and resets the selection with refreshCounts. BackupTask
 * copies each selected app's sourceDir into backupDir under a cancellable progress popup. On the
 * restore page a tap installs a backup, and a long press opens a menu to install it, delete it or
 * delete all backups (DeleteTask). Every backup or delete ends with loadApps, so both lists are
 * rebuilt from disk. Loading needs storage write permission; onResume checks it and a refusal
 * closes the screen.
 */
package com.obdaren.ball.activity.tools;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.dataclass.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AlertDialogHelper;
import com.blankj.utilcode.util.AppUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.CustomPopupWindow;
import unnamed.FileUtils;
import unnamed.HomeHelper;
import unnamed.ItemViewHolder;
import unnamed.PermissionHelper;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;
import unnamed.ViewHolder;
import unnamed.ViewPagerAdapter;
import unnamed.ViewPopup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.DefaultSubscriber;

/**
 * 软件备份
 */

public class BackupRestoreActivity extends BaseTitleActivity {

    /**
     * These are set by BackupRestoreActivity_ViewBinding, not here; refreshCounts also writes the
     * list sizes into the two tab labels.
     */
    @BindView(R.id.tvBackup)
    public TextView mTvBackup;
    @BindView(R.id.tvRestore)
    public TextView mTvRestore;
    @BindView(R.id.vPagerBackupRestore)
    public ViewPager mViewPager;

    /**
     * Filled in only by bindProgressView when progressPopup binds its layout; BackupTask writes
     * the title and percentage through them.
     */
    private TextView progressTitle;
    private ProgressBar progressBar;
    /**
     * Both belong to the backup page and are looked up in createBackupPage, so they exist only
     * after initViews.
     */
    private TextView backupButton, selectAllButton;

    /**
     * Each adapter wraps one of the lists below directly, so those lists are cleared and refilled
     * in place, never reassigned, and notifyDataSetChanged makes changes visible.
     */
    private BaseRecyclerAdapter backupAdapter;
    private BaseRecyclerAdapter restoreAdapter;

    /**
     * Installed apps, read once by the first scanApps and reused by every later reload, so only
     * the backup folder is read again each time.
     */
    public List<AppInfo> scannedApps = null;

    /**
     * needBackupApps holds apps offered for backup, with each AppInfo.isSelected as the selection;
     * backedUpApps holds the backup files found in backupDir.
     */
    private List<AppInfo> needBackupApps = new ArrayList<>();
    private List<AppInfo> backedUpApps = new ArrayList<>();

    /**
     * Both mirror the isSelected flags of needBackupApps and are kept in step by onItemClick,
     * toggleSelectAll and refreshCounts.
     */
    private boolean allSelected = false;
    private int selectedCount = 0;
    /**
     * The trailing slash lets backupApps build a target path as backupDir + pkgName + ".myapk"
     * without a separator.
     */
    public static final String backupDir = AdConfig.apkDir + "/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);

        StatisticsHelper.trackEventType("ALL_Activity", "应用备份恢复");

        initViews();

        // The callback only closes the screen on refusal; loading is left to onResume, which
        // checks the permission itself and so loads on a resume after the grant.
        checkPermissions(isSuccess -> onPermissionResult(isSuccess),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private void onPermissionResult(Object isSuccess) {
        // The callback hands over an Object, which is unboxed to boolean here.
        if(! (boolean)isSuccess) finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only while the backup list is empty, so a filled list survives resumes, while an
        // empty one is rescanned on every resume.
        if(needBackupApps.size() == 0 && PermissionHelper.hasPermissions(
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) loadApps();
    }

    private void initViews() {
        setTitleText("软件备份恢复");

        // Page 0 is backup and page 1 is restore; onClick and PageChangeListener use these
        // indexes.
        List<View> listViews = new ArrayList<>();
        listViews.add(createBackupPage());
        listViews.add(createRestorePage());

        mViewPager.setAdapter(new ViewPagerAdapter(listViews));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // Built once and reused by every BackupTask; it ignores touches, so its cancel button is
        // the only way to stop a backup early.
        progressPopup = new CustomPopupWindow.Builder(this, R.layout.pv_progressbar_common,
                //绑定自定义View
                (popup, holder, data) -> bindProgressView(popup, holder, data))
                .setTouchable(false)
                .setUseBackground(false)
                .create();

        // Marks the backup label selected to match page 0, chosen above.
        mTvBackup.setSelected(true);

        showBanner();
        loadDefaultBanner();
    }

    private CustomPopupWindow progressPopup;

    private void bindProgressView(CustomPopupWindow popup, ViewHolder holder, Object data){
        progressTitle = (TextView) holder.findView(R.id.tvProgressBarTitle);
        progressBar = (ProgressBar) holder.findView(R.id.pbPopviewCommon);
        holder.setOnClickListener(R.id.tvProgressBarCancel, view -> onCancelClick(view));
    }

    /**
     * Only raises the flag; backupApps checks it before each app, so the copy under way finishes
     * and the task still ends through onBackupDone with the count so far.
     */
    private void onCancelClick(View view) {
        backupCancelled = true;
    }

    /**
     * Reset to false by BackupTask.onPreExecute, so a cancel affects only the current run.
     */
    private boolean backupCancelled = false;

    private View createBackupPage() {
        // The restore page inflates this same layout and hides its option bar.
        View view = View.inflate(activity, R.layout.backup,null);
        backupButton = view.findViewById(R.id.tvBackupSoftware);
        selectAllButton = view.findViewById(R.id.tvSelectAll);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(backupAdapter = new BaseRecyclerAdapter<AppInfo>(activity, needBackupApps, R.layout.items_backup_restore) {
            @Override
            public void convert(ItemViewHolder holder, int type, int position, AppInfo appInfo) {
                holder.setText(R.id.tvAppName, appInfo.appLabel);
                holder.setText(R.id.tvAppVersion, appInfo.appVerName);
                holder.setImageDrawable(R.id.ivAppIcon, appInfo.appIcon);
                holder.setText(R.id.tvAppPkgName, appInfo.pkgName);
                holder.setText(R.id.tvAppSize, appInfo.appSize);
                holder.itemView.setBackgroundColor(Color.parseColor(appInfo.isSelected? "#ffccff": "#ffffff"));
                // The position is the row index in needBackupApps; notifyDataSetChanged rebinds
                // every row, so captured positions stay in step with the list.
                holder.itemView.setOnClickListener(v -> onItemClick(position, v));
            }

            // Flips one flag and moves selectedCount by one; with three apps and two chosen,
            // tapping the third makes the count 3, equal to the size, so the button switches to
            // its deselect-all label and allSelected turns true.
            private void onItemClick(int position, View v) {
                if(needBackupApps.get(position).isSelected) {
                    needBackupApps.get(position).isSelected = false;
                    --selectedCount;
                } else {
                    needBackupApps.get(position).isSelected = true;
                    ++selectedCount;
                }
                backupAdapter.notifyDataSetChanged();

                backupButton.setText(String.format("备份 (%d)", selectedCount));

                if(selectedCount == needBackupApps.size()) {
                    selectAllButton.setText("取消全选");
                    allSelected = true;
                }else {
                    selectAllButton.setText("选择全部");
                    allSelected = false;
                }

                // Backup stays disabled with nothing chosen, which keeps the divisor in backupApps
                // above zero when a row is selected.
                backupButton.setEnabled(selectedCount > 0);
            }
        });

        backupButton.setOnClickListener(v -> startBackup(v));
        selectAllButton.setOnClickListener(v -> toggleSelectAll(v));

        return view;
    }

    private void startBackup(View button) {
        // BackupTask.onPreExecute clears the cancel flag and shows the progress popup before any
        // copy starts.
        new BackupTask().execute(new Void[0]);
    }

    /**
     * Sets every flag the same way and sets selectedCount to match, so the count equals the number
     * of true flags afterwards.
     */
    private void toggleSelectAll(View button) {
        if(!allSelected) {
            allSelected = true;

            selectedCount = needBackupApps.size();
            for(int i=0; i<selectedCount; i++) {
                needBackupApps.get(i).isSelected = true;
            }

            backupButton.setText(String.format("备份 (%d)", selectedCount));
            backupButton.setEnabled(true);

            selectAllButton.setText("取消全选");
        } else {
            allSelected = false;

            selectedCount = 0;
            for(int i=0; i<needBackupApps.size(); i++) {
                needBackupApps.get(i).isSelected = false;
            }

            backupButton.setText(String.format("备份 (%d)", selectedCount));
            backupButton.setEnabled(false);

            selectAllButton.setText("选择全部");
        }

        backupAdapter.notifyDataSetChanged();
    }

    /**
     * Same row layout as the backup page, but names and versions are coloured by verCodeInfo and
     * taps install instead of selecting.
     */
    private View createRestorePage() {
        View view = View.inflate(activity, R.layout.backup,null);
        view.findViewById(R.id.llOption).setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(restoreAdapter = new BaseRecyclerAdapter<AppInfo>(activity, backedUpApps, R.layout.items_backup_restore) {
            @Override
            public void convert(ItemViewHolder holder, int type, int position, AppInfo appInfo) {
                holder.setText(R.id.tvAppName, appInfo.appLabel);
                holder.setText(R.id.tvAppPkgName, appInfo.pkgName);
                holder.setText(R.id.tvAppVersion, appInfo.appVerName);
                holder.setImageDrawable(R.id.ivAppIcon, appInfo.appIcon);
                holder.setText(R.id.tvAppSize, appInfo.appSize);
                // Both branches set colour and text, because recycled rows would otherwise keep
                // the orange name or blue version of an earlier item.
                if("no_install".equals(appInfo.verCodeInfo)) {
                    holder.setTextColor(R.id.tvAppName, Color.parseColor("#FF6600"));
                    holder.setText(R.id.tvAppName, appInfo.appLabel + " (未安装)");
                } else {
                    holder.setTextColor(R.id.tvAppName, Color.parseColor("#444444"));
                    holder.setText(R.id.tvAppName, appInfo.appLabel);
                }
                if("old".equals(appInfo.verCodeInfo)) {
                    holder.setTextColor(R.id.tvAppVersion, Color.parseColor("#1e3ae8"));
                    holder.setText(R.id.tvAppVersion, appInfo.appVerName + " (旧)");
                }else {
                    holder.setTextColor(R.id.tvAppVersion, Color.parseColor("#444444"));
                    holder.setText(R.id.tvAppVersion, appInfo.appVerName);
                }
                holder.itemView.setBackgroundColor(Color.parseColor(appInfo.isSelected? "#ffccff": "#ffffff"));
                holder.itemView.setOnClickListener(v -> onItemClick(appInfo, v));
                // Returning true consumes the long press, so the normal click that would start an
                // install does not fire as well.
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(appInfo, v));
            }

            private boolean onItemLongClick(AppInfo appInfo, View v) {
                showActionMenu(BackupRestoreActivity.this.activity, v, appInfo);
                return true;
            }

            private void onItemClick(AppInfo appInfo, View v) {
                confirmInstall(appInfo);
            }
        });

        return view;
    }

    /**
     * Only "old" and "same" ask first; any other value, including null or "no_install", installs
     * at once, since the literal's equals is null-safe.
     */
    private void confirmInstall(AppInfo apkInfo) {
        String msg = "";
        if("old".equals(apkInfo.verCodeInfo)) {
            msg = apkInfo.appLabel + " 已备份的版本比已安装的旧，确定要覆盖安装吗？";
        } else if("same".equals(apkInfo.verCodeInfo)) {
            msg = apkInfo.appLabel + " 已存在，确定要覆盖安装吗？";
        } else {
            AppUtils.installApp(apkInfo.sourceDir);
            return;
        }

        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                .setTitle("安装APK文件")
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (v, data) -> installApk(apkInfo, v, data))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Passes the backup file's path to AppUtils.installApp; static because it uses nothing but the
     * given AppInfo.
     */
    private static void installApk(AppInfo apkInfo, View v, String data) {
        AppUtils.installApp(apkInfo.sourceDir);
    }

    /**
     * Called from onResume, after a backup and after each delete; each run adds a disposable and
     * ends in onDone, which hides the progress shown here.
     */
    private void loadApps() {
        showProgress();

        // scanApps emits the backups and the apps to back up; onDone refills the adapters' lists
        // with them on the main thread.
        addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> scanApps(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        onDone((List<List<AppInfo>>) value);
                    }

                    public void onDone(List<List<AppInfo>> value) {
                        dismissProgress();
                        needBackupApps.clear();
                        backedUpApps.clear();
                        // The indexes follow the order scanApps builds: 0 holds backups, 1 holds
                        // apps to back up.
                        backedUpApps.addAll(value.get(0));
                        needBackupApps.addAll(value.get(1));
                        refreshCounts();
                    }
                }));
    }

    /**
     * Runs on the io scheduler and emits exactly one value per subscription.
     */
    private void scanApps(ObservableEmitter emitter) {
        if (scannedApps == null) {
            scannedApps = SystemUtils.getInstalledApps("download");
        }

        List<AppInfo> backups = HomeHelper.loadApkInfos(activity, backupDir, scannedApps);
        // Apps to back up are derived from the backups just loaded, so backups must be read first.
        emitter.onNext(Arrays.asList(backups, HomeHelper.findUpdatableApps(scannedApps, backups)));
    }

    /**
     * A reload starts with nothing selected; the tab labels show list sizes, so five apps to back
     * up put (5) in the backup label.
     */
    private void refreshCounts() {
        selectedCount = 0;
        backupButton.setText(String.format("备份 (%d)", selectedCount));
        backupButton.setEnabled(false);
        selectAllButton.setText("选择全部");
        allSelected = false;

        backupAdapter.notifyDataSetChanged();
        mTvBackup.setText("需备份软件(" + needBackupApps.size() + ")");

        restoreAdapter.notifyDataSetChanged();
        mTvRestore.setText("已备份软件(" + backedUpApps.size() + ")");
    }


    /**
     * Only switches pages; PageChangeListener then moves the selected state of the labels.
     */
    @OnClick({R.id.tvBackup, R.id.tvRestore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBackup:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tvRestore:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Highlights the label of the page shown, whether it came from a swipe or from onClick.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {//翻到新的页面，更新标题的选中状态
            mTvBackup.setSelected(false);
            mTvRestore.setSelected(false);
            switch (position) {
                case 0:
                    mTvBackup.setSelected(true);
                    break;
                case 1:
                    mTvRestore.setSelected(true);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Returns true only when the file existed and was deleted; a missing file counts as a failure
     * and shows the failure message, and callers reload only on true.
     */
    public static boolean deleteBackupFile(String fileName, String appName) {
        File file = new File(fileName); // 要删除的文件位置

        if(file.exists() && file.delete()){    //文件删除
            ViewPopup.show("备份文件 " + appName + "删除成功！");
            return true;
        } else {
            ViewPopup.show("备份文件 " + appName + " 删除失败！");
            return false;
        }
    }

    /**
     * The order fixes the positions handled in onMenuItemClick: 0 installs, 1 deletes this backup,
     * 2 deletes all backups.
     */
    private static String[] menuItems = new String[] {"安装备份", "删除备份", "删除所有"};

    /**
     * Opens a full-size popup, -1 being MATCH_PARENT, anchored at the long-pressed row, showing
     * the actions for that one backup.
     */
    public void showActionMenu(BaseActivity activity, View view, AppInfo appInfo) {
        new CustomPopupWindow.Builder(activity,
                R.layout.pv_rv_call_common,
                //绑定自定义View
                (popup, holder, data) -> bindActionMenu(appInfo, activity, popup, holder, data))
                .setSize(-1, -1)
                .setAnimationStyle(R.style.AnimationUnfoldInFoldOut)//设置动画
                .create()
                .showAt(view);
    }

    private void bindActionMenu(AppInfo appInfo, BaseActivity activity, CustomPopupWindow popup, ViewHolder holder, Object data) {
        holder.setText(R.id.tvTitlePv, appInfo.appLabel);

        RecyclerView view = (RecyclerView) holder.findView(R.id.recycleView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new BaseRecyclerAdapter<String>(activity, Arrays.asList(menuItems), R.layout.pv_tv_item2) {
            @Override
            public void convert(ItemViewHolder holder, int type, int position, String item) {
                holder.setText(R.id.tvItemNameSimpleMenu, item);
                holder.itemView.setOnClickListener(v -> onMenuItemClick(position, appInfo, popup, v));
            }

            // The popup closes after every choice; the confirmation dialogs are built on the
            // activity, so they stay up once it is gone.
            private void onMenuItemClick(int position, AppInfo appInfo, CustomPopupWindow popup, View v) {
                switch (position) {
                    case 0: //"安装备份"
                        confirmInstall(appInfo);
                        break;

                    case 1: //"删除备份"
                        // Path and label are copied now because the delete runs later, from the
                        // dialog's confirm button.
                        String fileName = appInfo.sourceDir;
                        String appName = appInfo.appLabel;

                        new AlertDialogHelper.Builder(BackupRestoreActivity.this.activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                                .setTitle("删除文件")
                                .setMessage(Html.fromHtml("确定要删除备份文件 <font color=red >" + appName + "</font> 吗？"))
                                .setPositiveButton(R.string.confirm, (v2, data) -> onDeleteFileConfirmed(fileName, appName, v2, data))
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                        break;

                    case 2: //"删除所有"
                        new AlertDialogHelper.Builder(BackupRestoreActivity.this.activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                                .setTitle("删除文件")
                                .setMessage("确定要删除所有备份文件吗？")
                                .setPositiveButton(R.string.confirm, (v2, data) -> onDeleteAllConfirmed(v2, data))
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                        break;
                }

                popup.dismiss();
            }

            private void onDeleteFileConfirmed(String fileName, String appName, View v, String data) {
                // Reloads only on success, so a failed delete leaves both lists as they were.
                if(deleteBackupFile(fileName, appName))
                {
                    loadApps();
                }
            }

            private void onDeleteAllConfirmed(View v, String data) {
                // Removes every file in backedUpApps, not just the one whose menu was opened.
                new DeleteTask().execute(new Void[0]);
            }
        });
    }

    /**
     * Standard AsyncTask flow: onPreExecute on the main thread, backupApps in the background, then
     * progress updates and onBackupDone back on the main thread.
     */
    class BackupTask extends AsyncTask {

        /**
         * Counts only copies that succeeded; a failed copy is skipped without a message and leaves
         * the count as it was.
         */
        int backedUpCount = 0;

        @Override
        protected Object doInBackground(Object[] objects) {
            return backupApps((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBackupDone((String)result);
        }

        @Override
        protected void onPreExecute() {
            backupCancelled = false;

            progressTitle.setText("正在备份：");
            progressBar.setProgress(0);

            progressPopup.showAt(backupButton);

            super.onPreExecute();
        }

        protected String backupApps(Void... unused) {
            // The percentage divides by this snapshot of selectedCount; with three chosen, the
            // second copy shows 2 * 100 / 3 = 66.
            int numberOfApps = selectedCount;

            // Only reads the list; loadApps refills it on the main thread once the copies are done.
            for(int i=needBackupApps.size() - 1; !backupCancelled && i>=0; --i) {
                if(needBackupApps.get(i).isSelected) {
                    String appLabel = needBackupApps.get(i).appLabel;
                    String oldPath = needBackupApps.get(i).sourceDir;
                    // The name depends only on the package name, so each package has a single
                    // backup path.
                    String newPath = backupDir + needBackupApps.get(i).pkgName + ".myapk";
                    if(FileUtils.copyFile(oldPath, newPath)) {
                        ++backedUpCount;
                        // Sends the label and the percentage, which onProgressUpdate reads back as
                        // values[0] and values[1].
                        publishProgress(appLabel, backedUpCount * 100 / numberOfApps);
                    }
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Object ... values) {
            super.onProgressUpdate(values);
            progressTitle.setText("正在备份：" + values[0]);
            progressBar.setProgress((Integer) values[1]);
        }

        /**
         * Runs after a cancel too; loadApps makes the new backups appear and clears the selection
         * before the count is shown.
         */
        protected void onBackupDone(String result) {
            progressPopup.dismiss();
            loadApps();
            ViewPopup.show("成功备份" + backedUpCount + "个文件！");
        }
    }


    /**
     * Deletes in the background between showProgress and dismissProgress, then reloads so the
     * restore list matches the folder.
     */
    class DeleteTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteFiles((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteDone((String)result);
        }

        @Override
        protected void onPreExecute() {
            showProgress();

            super.onPreExecute();
        }

        protected String deleteFiles(Void... unused) {
            // Only reads the list; loadApps rebuilds it on the main thread, keeping files that could
            // not be deleted.
            for(int i=backedUpApps.size() - 1; i>=0; --i) {
                File file = new File(backedUpApps.get(i).sourceDir);
                file.delete();
            }

            return "";
        }

        protected void onDeleteDone(String result) {
            dismissProgress();
            loadApps();
        }
    }

}
