/*
 * Runs a drawing board screen. Once the storage permission is granted, it restores the saved pen
 * color and line size, ties the board's path-change callback to the undo and redo icons, and sets
 * up a right-side drawer that lists saved paintings. Toolbar clicks switch between pen and eraser,
 * cycle through five brush types and step undo or redo. A popup menu clears the board, saves its
 * strokes as a named record, opens the history drawer, or writes the board bitmap to a PNG to keep
 * or share. currentEntry links loading and saving: restoring a record sets it, so the next save
 * reuses that record's name and path, and saving clears it.
 */
package com.obdaren.ball.activity.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.painter.BoardView;
import com.obdaren.ball.painter.ColorView;
import com.obdaren.ball.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogHelper;
import unnamed.BaseBrush;
import unnamed.BaseRecyclerAdapter;
import unnamed.BitmapUtils;
import unnamed.CustomDialog;
import unnamed.CustomPopupWindow;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.CommonUtils;
import unnamed.SystemUtils;
import unnamed.ItemViewHolder;
import unnamed.PainterHelper;
import unnamed.ScreenUtils;
import unnamed.SpUtils;
import unnamed.StatisticsHelper;
import unnamed.ViewHolder;

public class PainterActivity extends BaseTitleActivity {

    @BindView(R.id.drawerLayout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.boardView)
    BoardView boardView;
    @BindView(R.id.rvSlide)
    public RecyclerView rvSlide;
    @BindView(R.id.ivPainterPen)
    ImageView ivPainterPen;
    @BindView(R.id.ivPainterUndo)
    ImageView ivPainterUndo;
    @BindView(R.id.ivPainterRedo)
    ImageView ivPainterRedo;
    @BindView(R.id.ivPainterType)
    ImageView ivPainterType;
    @BindView(R.id.cvPainterSetting)
    ColorView cvPainterSetting;
    private CustomPopupWindow menuPopup;
    private CustomDialog settingDialog;
    /**
     * Only 0 (eraser) and 1 (pen) occur, because onClick flips it with (penMode + 1) % 2. It
     * starts at 1, so the first pen click switches to the eraser.
     */
    private int penMode = 1;          // 笔/橡皮交替标记
    /**
     * Cycled with (brushType + 1) % 5, so 4 wraps back to 0. It is kept while the eraser is
     * active, so going back to the pen restores the same brush.
     */
    private int brushType = 0;        // 当前笔刷类型（0-4）
    /**
     * The drawer adapter holds this same list. onHistoryLoaded refills it in place rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<PainterHelper.SavedPainting> historyList = new ArrayList<>();
    /**
     * Null until a record is restored from the drawer. While it is set, the save dialog is
     * prefilled with its name and the save goes to its path; onSaveConfirmed sets it back to null.
     */
    private PainterHelper.SavedPainting currentEntry; // 最近一次加载的条目

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_painter);
        StatisticsHelper.trackEventType("ALL_Activity", "画板");
        // Setup runs only from the permission callback. If the permission is denied the screen
        // closes, so none of the painter state below is initialised.
        checkPermissions(granted -> onPermissionResult(granted), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private void onPermissionResult(Object obj) {
        // The callback passes an Object, so it is unboxed here; a non-Boolean value would fail
        // this cast.
        boolean granted = (Boolean) obj;
        if (!granted) {
            finish();
        } else {
            setupPainter();
        }
    }

    // 初始化画笔、侧滑菜单、历史与配色
    private void setupPainter() {
        hideTitleBar();
        boardView.setOnPathChange(() -> refreshUndoRedoIcons());
        // The drawer stays locked closed, so a swipe can't open it. onHistoryLoaded unlocks it
        // after opening it, and the listener below locks it again whenever it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                super.onDrawerClosed(drawerView);
            }
        });
        // RecyclerView 侧滑支持 + Adapter
        rvSlide.setLayoutManager(new LinearLayoutManager(activity));
        // Lets history rows be swiped sideways to uncover the delete button bound in the adapter.
        rvSlide.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        rvSlide.setAdapter(createHistoryAdapter(activity, historyList));
        // 恢复上次选色与线宽
        int savedColor = Color.parseColor(SpUtils.get("key_painter_bg_color", "#FF000000"));
        cvPainterSetting.setColor(savedColor, false);
        // BaseBrush keeps the pen color and size in static fields, so every brush the board
        // creates reads these restored values.
        BaseBrush.penColor = savedColor;
        BaseBrush.penSize = SpUtils.get("key_painter_line_size", 5);
        cvPainterSetting.setSizePercentage(BaseBrush.penSize / 100.0);
        loadBanner(getString(R.string.click_exit_save_painter));
    }

    @Override
    public void initStatusBar() {
        CommonUtils.setStatusBar(activity, R.color.common_bg_color, true, true, true);
    }

    @OnClick({R.id.llGoBack, R.id.llPainterSetting, R.id.ivPainterMenu,
            R.id.ivPainterPen, R.id.ivPainterUndo, R.id.ivPainterType, R.id.ivPainterRedo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGoBack:
                onBackPressed();
                break;
            case R.id.llPainterSetting:
                // The settings dialog is built once, on the first click, and then reused, so it
                // keeps its state across openings.
                if (settingDialog == null) {
                    settingDialog = PainterHelper.showPainterSettings(activity, boardView, cvPainterSetting);
                }
                settingDialog.show();
                break;
            case R.id.ivPainterMenu:
                PainterHelper.scanMediaFile("");
                if (menuPopup == null) {
                    menuPopup = createMenuPopup();
                }
                // The popup is anchored to the pen icon and offset 20dp horizontally. Its vertical
                // offset is the icon height plus the status bar height, which places it just below
                // the top bar.
                menuPopup.togglePopup(ivPainterPen, Gravity.END | Gravity.TOP,
                        DensityUtils.dp2px(20.0F), ivPainterPen.getHeight() + ScreenUtils.getStatusBarHeight());
                break;
            case R.id.ivPainterPen:
                // Going from 1 to 0 selects the eraser. Going from 0 to 1 reapplies the current
                // brushType rather than a fixed pen, so the brush chosen before erasing comes
                // back.
                penMode = (penMode + 1) % 2;
                if (penMode == 0) {
                    boardView.setDrawType(BoardView.TYPE_ERASER);
                    ivPainterPen.setImageResource(R.drawable.painter_eraser);
                } else if (penMode == 1) {
                    PainterHelper.applyDrawType(brushType, boardView, ivPainterType);
                    ivPainterPen.setImageResource(R.drawable.painter_pencil);
                }
                break;
            case R.id.ivPainterUndo:
                boardView.unDo();
                // The icons are refreshed straight after each undo or redo so their blue or gray
                // state matches the board's new history.
                refreshUndoRedoIcons();
                break;
            case R.id.ivPainterType:
                brushType = (brushType + 1) % 5;
                PainterHelper.applyDrawType(brushType, boardView, ivPainterType);
                // Picking a brush while erasing also leaves eraser mode, so penMode and the pen
                // icon are put back to pen.
                if (penMode == 0) {
                    penMode = 1;
                    ivPainterPen.setImageResource(R.drawable.painter_pencil);
                }
                break;
            case R.id.ivPainterRedo:
                boardView.reDo();
                refreshUndoRedoIcons();
                break;
        }
    }

    // 菜单浮窗：清屏 / 存档 / 历史 / 存图 / 分享
    private CustomPopupWindow createMenuPopup() {
        return new CustomPopupWindow.Builder(activity, R.layout.pv_painter_menu,
                (popup, holder, obj) -> bindMenuView(popup, holder, obj))
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimationUnfoldInFoldOut)
                .create();
    }

    private void bindMenuView(CustomPopupWindow popup, ViewHolder holder, Object obj) {
        // All five menu entries share one listener, and onMenuItemClick tells them apart by view
        // id.
        View.OnClickListener listener = view -> onMenuItemClick(popup, view);
        holder.setOnClickListener(R.id.tvPainterClearAll, listener);
        holder.setOnClickListener(R.id.tvPainterSavePath, listener);
        holder.setOnClickListener(R.id.tvPainterHistory, listener);
        holder.setOnClickListener(R.id.tvPainterSaveAsImage, listener);
        holder.setOnClickListener(R.id.tvPainterShareImage, listener);
    }

    private void onMenuItemClick(CustomPopupWindow popup, View view) {
        switch (view.getId()) {
            case R.id.tvPainterClearAll:
                // Clearing asks for confirmation first. The cancel button has a null listener, so
                // it only closes the dialog.
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setTitle(R.string.prompt)
                        .setMessage((CharSequence) getString(R.string.clear_screen))
                        .setButton(R.string.confirm, (btn, text) -> onClearConfirmed(btn, text))
                        .setButton(R.string.cancel, (View.OnClickListener) null)
                        .create().show();
                break;
            case R.id.tvPainterHistory:
                showHistory();
                break;
            case R.id.tvPainterSavePath:
                // The input dialog is prefilled with the loaded record's name, or left empty when
                // nothing has been loaded.
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_INPUT)
                        .setTitle(R.string.prompt)
                        .setMessage(getString(R.string.input_title))
                        .setInputText(currentEntry != null ? currentEntry.name : "")
                        .setButton(R.string.confirm, (btn, text) -> onSaveConfirmed(btn, text))
                        .setButton(R.string.cancel, (View.OnClickListener) null)
                        .create().show();
                break;
            case R.id.tvPainterSaveAsImage:
            case R.id.tvPainterShareImage:
                // Names based on a millisecond timestamp keep successive exports from overwriting
                // each other, unless two happen in the same millisecond.
                String imgPath = PainterHelper.getPainterDir() + "/" + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(boardView.getDrawBitmap(), imgPath, Bitmap.CompressFormat.PNG);
                // Both entries write the same file first. Save as image then registers it with the
                // media scanner, while share passes its path to the share call.
                if (view.getId() == R.id.tvPainterSaveAsImage) {
                    showToast(getString(R.string.save_success));
                    PainterHelper.scanMediaFile(imgPath);
                } else {
                    SystemUtils.shareFile(activity, imgPath);
                }
                break;
        }
        // The popup is dismissed after every entry, including those that go on to open a dialog.
        popup.dismiss();
    }

    private void onClearConfirmed(View btn, String text) {
        boardView.clearScreen();
        refreshUndoRedoIcons();
    }

    private void onSaveConfirmed(View btn, String text) {
        // The path comes from the loaded entry, or is empty for a new record. Clearing
        // currentEntry means a later save starts a new record instead of overwriting this one, and
        // the board is wiped once its paths are stored.
        String path = currentEntry != null ? currentEntry.path : "";
        currentEntry = null;
        PainterHelper.saveRecord(text, path, boardView.getPathList());
        boardView.clearScreen();
        refreshUndoRedoIcons();
        showToast(getString(R.string.save_success));
    }

    // 根据是否有可回退/重做刷新图标状态
    private void refreshUndoRedoIcons() {
        // Each icon turns blue when the board has a step available in that direction and gray
        // otherwise. This is called after every action that changes the board's history.
        ivPainterUndo.setImageResource(boardView.canUnDo() ? R.drawable.painter_undo_blue : R.drawable.painter_undo_gray);
        ivPainterRedo.setImageResource(boardView.canReDo() ? R.drawable.painter_redo_blue : R.drawable.painter_redo_gray);
    }

    // 读取历史列表并显示到侧滑面板
    private void showHistory() {
        // Records are loaded through a callback, so the drawer opens only once onHistoryLoaded
        // receives the list.
        PainterHelper.loadRecords(list -> onHistoryLoaded(list));
    }

    private void onHistoryLoaded(Object obj) {
        // Unchecked cast: the callback is trusted to deliver a list of SavedPainting.
        List<PainterHelper.SavedPainting> data = (List<PainterHelper.SavedPainting>) obj;
        historyList.clear();
        historyList.addAll(data);
        rvSlide.getAdapter().notifyDataSetChanged();
        // The drawer is opened first and then unlocked, so the user can swipe it shut; on close,
        // the listener set in setupPainter locks it again.
        drawerLayout.openDrawer(Gravity.END);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    // 历史列表 Adapter
    public BaseRecyclerAdapter createHistoryAdapter(BaseActivity activity, List<PainterHelper.SavedPainting> data) {
        // Each row shows the painting's name and a relative time. Click listeners are set again on
        // every bind, so they always capture the item now shown in that row.
        return new BaseRecyclerAdapter<PainterHelper.SavedPainting>(activity, data, R.layout.item_slide_menu_painter) {
            @Override
            public void convert(ItemViewHolder holder, int position, int type, PainterHelper.SavedPainting item) {
                holder.setText(R.id.tvPainterName, item.name);
                holder.setText(R.id.tvPainterTime, PainterHelper.formatRelativeTime(activity, item.time));
                holder.findView(R.id.llMainItem).setOnClickListener(view -> onItemClick(item, view));
                holder.setOnClickListener(R.id.ivDeleteItem, view -> deleteItem(item, data, view));
            }

            private void onItemClick(PainterHelper.SavedPainting item, View view) {
                new AlertDialogHelper.Builder(PainterActivity.this.activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setTitle(R.string.prompt)
                        .setMessage((CharSequence) PainterActivity.this.getString(R.string.load_history))
                        .setButton(R.string.confirm, (btn, text) -> restorePainting(item, btn, text))
                        .setButton(R.string.cancel, (View.OnClickListener) null)
                        .create().show();
            }

            private void restorePainting(PainterHelper.SavedPainting item, View btn, String text) {
                // Replaces the board contents with the saved strokes. It then records the item in
                // currentEntry, so the next save overwrites this record instead of creating a new
                // one.
                boardView.updateDrawFromPaths(item.strokes);
                refreshUndoRedoIcons();
                currentEntry = item;
                drawerLayout.closeDrawer(Gravity.END);
            }

            private void deleteItem(PainterHelper.SavedPainting item, List data, View view) {
                // Deletes the file at the record's path, relative to the painter root directory.
                // It then removes the item from data, the same list as historyList, and refreshes
                // the whole list.
                FileUtils.deleteFile(PainterHelper.getRootDir() + "/" + item.path);
                data.remove(item);
                rvSlide.getAdapter().notifyDataSetChanged();
            }
        };
    }
}
