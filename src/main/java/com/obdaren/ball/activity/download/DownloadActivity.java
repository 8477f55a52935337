/*
 * Lists stored download tasks in a RecyclerView and lets the user pause, resume, retry, delete,
 * play or multi-select them. The list `downloads` is the adapter's backing data: loadDownloads
 * refills it in place from DataManager, and row handlers and deleteSelected change it and notify
 * the adapter. On first load any task in status 1 is switched to 3 and saved. A progress-change
 * event on the EventBus reloads the list. Edit mode, set by setEditMode, swaps the row buttons for
 * selection markers and shows the select-all and delete bar.
 */
package com.obdaren.ball.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.bean.Event;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AlertDialogHelper;
import unnamed.BaseRecyclerAdapter;
import io.reactivex.disposables.Disposable;
import unnamed.DataManager;
import unnamed.DLTask;
import unnamed.EmptyChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtils;
import unnamed.HomeHelper;
import unnamed.ImageLoader;
import unnamed.CommonUtils;
import unnamed.ItemViewHolder;
import unnamed.StatisticsHelper;

public class DownloadActivity extends BaseActivity {

    @BindView(R.id.ivGoBack)
    ImageView ivGoBack;
    @BindView(R.id.tvDlTitle)
    TextView tvDlTitle;
    @BindView(R.id.ivEditDL)
    ImageView ivEditDL;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.llEdit)
    LinearLayout llEdit;
    @BindView(R.id.tvCancelEdit)
    TextView tvCancelEdit;

    private BaseRecyclerAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it must be refilled in place rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<DLTask> downloads = new ArrayList<>();
    /**
     * Read by the adapter's convert for every row, so rows must be redrawn after it changes, as
     * setEditMode does.
     */
    public boolean editMode;
    private DataManager downloadDao;
    private Disposable disposables;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onCommonEventBus(Event event) {
        if (event.getAction().equals("event_action_dl_progress_change")) {
            // Reloads the whole list from storage each time, not only the row whose progress
            // changed.
            loadDownloads(downloads, false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        StatisticsHelper.trackEventType("ALL_Activity", "下载列表页");
        initViews();
    }

    @Override
    public void initStatusBar() {
        CommonUtils.setStatusBar(this, R.color.white, true, true, true);
    }

    protected void initViews() {
        tvDlTitle.setText(R.string.download);

        CommonUtils.init();
        downloadDao = DataManager.getInstance();
        // The first load passes true because the adapter is only created on the next lines; the
        // false branch calls adapter.notifyDataSetChanged and needs it to exist.
        loadDownloads(downloads, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = createAdapter(activity, downloads));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadDownloads(List<DLTask> downloads, boolean createView) {
        downloads.clear();
        // clear then addAll keeps the list identity that the adapter holds.
        downloads.addAll(downloadDao.getTasks(-1, "Desc", "fileType"));

        // The edit icon is hidden when there is nothing to edit or when edit mode is already on;
        // the no-data view shows only for an empty list.
        ivEditDL.setVisibility(EmptyChecker.isEmpty(downloads) || editMode ? View.GONE : View.VISIBLE);
        llNoData.setVisibility(EmptyChecker.isEmpty(downloads) ? View.VISIBLE : View.GONE);
        if (createView) {
            // 将下载中的任务设置为暂停状态
            for (int i = 0; i < downloads.size(); i++) {
                // Only status 1 becomes 3 and is persisted; this runs on the first load and not on
                // later reloads.
                if (downloads.get(i).status == 1) {
                    downloads.get(i).status = 3;
                    downloadDao.updateTask(this.downloads.get(i));
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.ivGoBack, R.id.ivEditDL, R.id.tvSelectAll, R.id.tvDlDelete, R.id.tvCancelEdit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivGoBack:
                finish();
                break;
            case R.id.ivEditDL:
                setEditMode(true, false);
                break;
            case R.id.tvSelectAll:
                // The tag records the select-all state: empty means "not all selected", so a tap
                // selects every item; "all" means a tap clears every selection. Either way edit
                // mode stays on.
                if (EmptyChecker.isEmpty(tvSelectAll.getTag())) {
                    setEditMode(true, true);
                } else {
                    setEditMode(true, false);
                }
                break;
            case R.id.tvDlDelete:
                boolean hasSelected = false;
                for (DLTask item : downloads) {
                    if (item.selected) {
                        hasSelected = true;
                        break;
                    }
                }
                // Refuses to open the confirm dialog with nothing selected; deleteSelected repeats
                // the check for its own callers.
                if (!hasSelected) {
                    showLongToast(getString(R.string.choose_the_delete_file));
                    return;
                }
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setMessage(getString(R.string.is_delete_all_files))
                        .setPositiveButton(R.string.confirm, (view1, tag) -> onDeleteConfirmed(view1, tag))
                        .setNegativeButton(R.string.cancel, null).create().show();
                break;
            case R.id.tvCancelEdit:
                setEditMode(false, false);
                break;
        }
    }

    private void onDeleteConfirmed(View view, String tag) {
        deleteSelected();
        setEditMode(false, false);
    }

    private void deleteSelected() {
        boolean hasSelected = false;
        // Walking from the end keeps indices valid while removing: in a list of 3 with items 0 and
        // 2 selected, removing 2 first leaves index 0 where it was.
        for (int i = downloads.size() - 1; i >= 0; i--) {
            DLTask item = downloads.get(i);
            if (!item.selected) {
                continue;
            }
            hasSelected = true;
            // For each selected item, the file, the Aria task, the stored task and the list entry
            // are removed together.
            FileUtils.deleteFile(item.filePath);
            HomeHelper.postDownloadStatusChange(item, "cancel");
            downloadDao.deleteTask(item.getId());
            downloads.remove(i);
        }
        if (!hasSelected) {
            showLongToast(getString(R.string.choose_the_delete_file));
            return;
        }
        // When the last item is gone it posts the event onCommonEventBus handles by reloading,
        // which also shows the no-data view and hides the edit icon. Otherwise redrawing the rows
        // is enough.
        if (EmptyChecker.isEmpty(downloads)) {
            EventBus.getDefault().post(new Event("event_action_dl_progress_change"));
        } else {
            adapter.notifyDataSetChanged();
        }
        // Sent after every successful delete, empty list or not.
        EventBus.getDefault().post(new Event("event_action_refresh_downloading_num"));
    }

    private void setEditMode(boolean editMode, boolean selectAll) {
        // Entering or leaving edit mode resets every item's selection to selectAll, so a fresh
        // edit session starts with nothing selected.
        for (DLTask item : downloads) {
            item.selected = selectAll;
        }
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
        llEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        tvCancelEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        ivGoBack.setVisibility(editMode ? View.GONE : View.VISIBLE);
        ivEditDL.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // The tag written here is what the select-all button reads on its next tap.
        if (selectAll) {
            tvSelectAll.setTag("all");
            tvSelectAll.setText(R.string.un_select_all);
        } else {
            tvSelectAll.setTag("");
            tvSelectAll.setText(R.string.select_all);
        }
    }

    private BaseRecyclerAdapter createAdapter(BaseActivity activity, List<DLTask> downloads) {
        return new BaseRecyclerAdapter<DLTask>(activity, downloads, R.layout.item_downloading) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, DLTask item) {
                // Rows are recycled, so every branch below sets visibility, images and listeners
                // explicitly rather than relying on earlier values. Status 4 is handled as
                // finished: no progress bar, size only, the more button, and it is the only status
                // that opens the player.
                ImageView ivVideoIconDownloaded = holder.findView(R.id.ivVideoIconDownloaded);

                boolean isCompleted = item.status == 4;
                holder.setVisibility(R.id.ivVideoIcon, isCompleted ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.flVideoDownloaded, isCompleted ? View.VISIBLE : View.GONE);
                if ("audio".equals(item.fileType)) {
                    holder.setImageResource(R.id.ivVideoIcon, R.drawable.ic_music_64);
                } else {
                    holder.setImageResource(R.id.ivVideoIcon, R.drawable.ic_video);
                }
                if (isCompleted) {
                    ivVideoIconDownloaded.setVisibility(View.GONE);
                    if ("audio".equals(item.fileType)) {
                        holder.setImageResource(R.id.ivFileType, R.drawable.ic_music_48);
                    } else {
                        ivVideoIconDownloaded.setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.ivFileType, R.drawable.ic_play_item);
                        ImageLoader.loadVideoFrame(activity, item.filePath, ivVideoIconDownloaded, 1000000L, 8);
                    }
                }
                holder.setText(R.id.tvDLTitle, item.title);
                // Multiplying by the long 100 first keeps the product in long arithmetic before
                // dividing: 250 of 1000 gives 25. A size of 0 or less shows 0 and avoids dividing
                // by zero.
                holder.setProgress(R.id.pbDownload, item.size > 0 ? (int) (100L * item.downloaded / item.size) : 0);
                holder.setVisibility(R.id.pbDownload, isCompleted ? View.GONE : View.VISIBLE);
                if (!isCompleted) {
                    // Speed is shown only for status 1; any other unfinished status reads "0/s"
                    // even if a stale speed is stored.
                    long speed = item.status == 1 ? item.speed : 0L;
                    holder.setText(R.id.tvDLSize, CommonUtils.formatSize(item.downloaded) + "/" + CommonUtils.formatSize(item.size) + "   " + CommonUtils.formatSize(speed) + "/s");
                } else {
                    holder.setText(R.id.tvDLSize, CommonUtils.formatSize(item.size));
                }
                // All three row buttons are hidden first; the status switch below shows only the
                // ones that apply.
                holder.setVisibility(R.id.ivPauseResume, View.GONE);
                holder.setVisibility(R.id.ivDeleteOne, View.GONE);
                holder.setVisibility(R.id.ivMore, View.GONE);
                // In edit mode a row tap only toggles its selection, and the early return leaves
                // the status buttons hidden and their old listeners unreachable.
                if (editMode) {
                    holder.setVisibility(R.id.ivDlSelect, View.VISIBLE);
                    holder.setImageResource(R.id.ivDlSelect, item.selected ? R.drawable.select_circle : R.drawable.unselect_circle);
                    holder.itemView.setOnClickListener(view -> toggleSelect(item, holder, view));
                    return;
                }
                holder.setVisibility(R.id.ivDlSelect, View.GONE);
                // Statuses 0 and 1 offer pause, 3 offers resume, 2 offers retry, and those three
                // cases also show the single delete button; 4 shows the more menu.
                switch (item.status) {
                    case 0:
                    case 1:
                        holder.setImageResource(R.id.ivPauseResume, R.drawable.dl_pause);
                        holder.setTag(R.id.ivPauseResume, "pause");
                        holder.setVisibility(R.id.ivPauseResume, View.VISIBLE);
                        holder.setVisibility(R.id.ivDeleteOne, View.VISIBLE);
                        break;
                    case 4:
                        holder.setVisibility(R.id.ivMore, View.VISIBLE);
                        break;
                    case 3:
                        holder.setImageResource(R.id.ivPauseResume, R.drawable.dl_resume);
                        holder.setTag(R.id.ivPauseResume, "resume");
                        holder.setVisibility(R.id.ivPauseResume, View.VISIBLE);
                        holder.setVisibility(R.id.ivDeleteOne, View.VISIBLE);
                        break;
                    case 2:
                        holder.setImageResource(R.id.ivPauseResume, R.drawable.dl_refresh);
                        holder.setTag(R.id.ivPauseResume, "retry");
                        holder.setVisibility(R.id.ivPauseResume, View.VISIBLE);
                        holder.setVisibility(R.id.ivDeleteOne, View.VISIBLE);
                        break;
                }
                // One listener serves all three buttons, and onItemButtonClick dispatches by view
                // id.
                View.OnClickListener listener = view -> onItemButtonClick(item, position, activity, view);
                holder.setOnClickListener(R.id.ivPauseResume, listener);
                holder.setOnClickListener(R.id.ivDeleteOne, listener);
                holder.setOnClickListener(R.id.ivMore, listener);
                holder.itemView.setOnClickListener(view -> onItemClick(item, position, activity, view));
            }

            // Redraws only this row's marker, then sets the select-all label and tag from whether
            // every item is now selected.
            private void toggleSelect(DLTask item, ItemViewHolder holder, View view) {
                item.selected = !item.selected;
                holder.setImageResource(R.id.ivDlSelect, item.selected ? R.drawable.select_circle : R.drawable.unselect_circle);
                boolean allSelect = true;
                for (DLTask download : downloads) {
                    if (!download.selected) {
                        allSelect = false;
                        break;
                    }
                }
                tvSelectAll.setText(allSelect ? R.string.un_select_all : R.string.select_all);
                tvSelectAll.setTag(allSelect ? "all" : "");
            }

            private void onItemButtonClick(DLTask item, int position, BaseActivity activity, View view) {
                switch (view.getId()) {
                    case R.id.ivPauseResume:
                        // The button's tag picks the action and is flipped at once, so a second
                        // tap before the row is redrawn does the opposite. Pause stores status 3;
                        // resume and retry both store status 1.
                        if ("pause".equals(view.getTag())) {
                            view.setTag("resume");
                            HomeHelper.postDownloadStatusChange(item, "stop");
                            item.status = 3;
                            downloadDao.updateTask(item);
                            adapter.notifyItemChanged(position);
                        } else if ("resume".equals(view.getTag())) {
                            view.setTag("pause");
                            HomeHelper.postDownloadStatusChange(item, "resume");
                            item.status = 1;
                            downloadDao.updateTask(item);
                            adapter.notifyItemChanged(position);
                        } else if ("retry".equals(view.getTag())) {
                            view.setTag("pause");
                            HomeHelper.postDownloadStatusChange(item, "retry");
                            item.status = 1;
                            downloadDao.updateTask(item);
                            adapter.notifyItemChanged(position);
                        }
                        break;
                    case R.id.ivDeleteOne:
                        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                                .setMessage(DownloadActivity.this.getString(R.string.is_del_selected_file))
                                .setPositiveButton(R.string.confirm, (view1, tag) -> onDeleteOneConfirmed(position, item, view1, tag))
                                .setNegativeButton(R.string.cancel, null).create().show();
                        break;
                    case R.id.ivMore:
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // Places the popup relative to the screen: half the button's width in from
                        // the end edge and just below its bottom, e.g. a button at y=300 that is
                        // 40 tall gives yOff 340.
                        int xOff = view.getWidth() / 2;
                        int yOff = location[1] + view.getHeight();
                        HomeHelper.createDownloadItemMenu(DownloadActivity.this.activity, item, resultTag -> onMenuItemSelected(position, item, resultTag))
                                .showAtLocation(view, Gravity.TOP | Gravity.END, xOff, yOff);
                        break;
                }
            }

            private void onDeleteOneConfirmed(int position, DLTask item, View view, String tag) {
                // Removal is handed to HomeHelper with the shared list and the adapter.
                HomeHelper.removeDownloadTask(position, item, downloads, adapter);
            }

            private void onMenuItemSelected(int position, DLTask item, Object tag) {
                if ("delete".equals(tag)) {
                    HomeHelper.removeDownloadTask(position, item, downloads, adapter);
                } else if ("rename".equals(tag)) {
                    // A rename only redraws this row.
                    adapter.notifyItemChanged(position);
                }
            }

            private void onItemClick(DLTask item, int position, BaseActivity activity, View view) {
                // Taps on unfinished rows do nothing; a finished row whose file no longer exists
                // is removed and a toast is shown instead of opening the player.
                if (item.status != 4) return;
                if (!FileUtils.exists(new File(item.filePath))) {
                    HomeHelper.removeDownloadTask(position, item, downloads, adapter);
                    DownloadActivity.this.showLongToast(DownloadActivity.this.getString(R.string.file_not_exited));
                    return;
                }
                // 只把已完成的任务交给播放页，位置减去未完成任务的数量
                List<DLTask> items = new ArrayList<>();
                // offset counts every unfinished task in the list. For [unfinished, done, done],
                // tapping position 2 gives items of size 2, offset 1 and pos 1, the second
                // finished item.
                int offset = 0;
                for (int i = 0; i < downloads.size(); i++) {
                    if (downloads.get(i).status == 4) {
                        items.add(downloads.get(i));
                    } else {
                        offset++;
                    }
                }
                // items is an ArrayList, which is Serializable, so it can travel as an intent
                // extra.
                ActivityLauncher.startActivity(new Intent(activity, PlayActivity.class)
                        .putExtra("list", (Serializable) items).putExtra("pos", position - offset));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is disposed and cleared only if it was set.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
