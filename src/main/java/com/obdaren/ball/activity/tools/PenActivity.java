/*
 * Runs a handwriting screen in which strokes drawn on a grid pad become bitmap "characters" inside
 * an edit view, which can then be saved or shared as an image. onCreate calls loadIntentExtras and
 * then setupViews, which sizes the edit view from the extras and restores pen and visibility
 * settings from SpUtils. A finished drawing reaches commitDrawing in one of two ways: by tapping
 * the fill button, or, in auto-fill mode, through message 1111, which is posted one second after a
 * stroke ends and cancelled when a new stroke starts. The menu popup flips the preferences that
 * setupViews reads, and it captures the scroll view into a PNG file.
 */
package com.obdaren.ball.activity.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.painter.ColorView;
import com.obdaren.ball.pen.view.GridPaintView;
import com.obdaren.ball.pen.view.HVScrollView;
import com.obdaren.ball.pen.view.HandWriteEditView;
import com.obdaren.ball.view.DragImgView;

import unnamed.StatisticsHelper;
import unnamed.CommonUtils;
import unnamed.SystemUtils;
import unnamed.AlertDialogHelper;
import unnamed.BitmapUtils;
import unnamed.CustomDialog;
import unnamed.CustomPopupWindow;
import unnamed.DelayedMessenger;
import unnamed.DensityUtils;
import unnamed.EmptyChecker;
import unnamed.PainterHelper;
import unnamed.PenSettingHelper;
import unnamed.ScreenUtils;
import unnamed.SpUtils;
import unnamed.ViewHolder;

public class PenActivity extends BaseTitleActivity {

    @BindView(R.id.hwEditView) HandWriteEditView mEditView;
    @BindView(R.id.hvScrollView) HVScrollView hvScrollView;

    @BindView(R.id.ivPenDelete) ImageView ivPenDelete;
    @BindView(R.id.ivPenBlank) ImageView ivPenBlank;

    @BindView(R.id.cvPenSetting) ColorView cvPenSetting;
    @BindView(R.id.gridPaintView) GridPaintView gridPaintView;
    @BindView(R.id.dragivPenFill) DragImgView dragivPenFill;

    private CustomDialog penSettingDialog;
    private int fontSize;
    private boolean crop;
    private int lineLength;
    private int backgroundColor;
    private String format;
    private boolean autoFill;

    /**
     * Must run before setupViews, which reads lineLength, fontSize and backgroundColor. Each extra
     * has a default, so a bare intent gives a white, 15-character-wide line at size 50.
     */
    public void loadIntentExtras() {
        backgroundColor = getIntent().getIntExtra("background", Color.WHITE);
        lineLength = getIntent().getIntExtra("lineLength", 15);
        fontSize = getIntent().getIntExtra("fontSize", 50);
        crop = getIntent().getBooleanExtra("crop", true);
        format = getIntent().getStringExtra("format");
        // A null or empty format falls back to "PNG". Later code only checks for "JPG", to force a
        // white background when saving.
        if (EmptyChecker.isEmpty(format)) {
            format = "PNG";
        }
    }

    private void setupViews() {
        hideTitleBar();
        autoFill = SpUtils.get("key_is_auto_fill", false);
        boolean isShowInput = SpUtils.get("key_is_input_show", true);
        // set paint default value
        CommonUtils.setVisible(dragivPenFill, !autoFill && isShowInput);
        // The colour is stored as a string and parsed once, and the same int goes to both the
        // ColorView and the pad, so the swatch and the ink agree.
        int penColor = Color.parseColor(SpUtils.get("key_pen_color", "#FF000000"));
        cvPenSetting.setColor(penColor, false);
        gridPaintView.setPaintColor(penColor);
        int penSize = SpUtils.get("key_pen_size", 10);
        gridPaintView.setPaintWidth(penSize);
        // The percentage is penSize out of 50, so the default of 10 gives 0.2. The 50d keeps this
        // a floating division; integer division would give 0.
        cvPenSetting.setSizePercentage(penSize / 50d);
        CommonUtils.setVisible(gridPaintView, isShowInput);
        // set display
        if (backgroundColor != 0) {
            hvScrollView.setBackgroundColor(backgroundColor);
        }
        // The line width holds lineLength cells, each sp2px(fontSize) pixels wide, which is the
        // same size commitDrawing passes to buildBitmap for every handwritten glyph.
        int width = lineLength * DensityUtils.sp2px(fontSize);
        mEditView.setWidth(width);
        mEditView.setMaxWidth(width);
        PenSettingHelper.disableSoftInput(getApplicationContext(), mEditView);
        // Integer arithmetic: 50 * 3 / 4 = 150 / 4 = 37 sp. The line height stays at the full cell
        // size so the text lines up with the glyph bitmaps.
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 3 / 4);
        mEditView.setLineHeight(DensityUtils.sp2px(fontSize));
        mEditView.setHorizontallyScrolling(false);
        mEditView.requestFocus();
        // Keeps the delete button's enabled state and icon in step with every text change.
        mEditView.addTextWatcher(this::updateDeleteButton);
        // In auto-fill mode, each stroke end restarts a one-second countdown and each stroke start
        // cancels it. Strokes drawn less than a second apart therefore land in the same character,
        // and a pause commits it.
        gridPaintView.setGetTimeListener(new GridPaintView.GetTimeListener() {
            @Override
            public void onDrawEnd(long time) {
                if (autoFill) {
                    clearHandler.sendEmptyMessageDelayed(1111, 1000);
                }
            }

            @Override
            public void onDrawStart() {
                if (autoFill) {
                    clearHandler.removeMessages(1111);
                }
            }
        });
        showBanner();
        loadBanner(getString(R.string.click_exit_save_pen));
    }

    /**
     * Message 1111 is the auto-fill commit. Returning false lets the Handler also run its own
     * handleMessage, as the Handler.Callback contract specifies.
     */
    private DelayedMessenger clearHandler = new DelayedMessenger(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1111) {
                commitDrawing();
            }
            return false;
        }
    });

    /**
     * A null Editable is treated like empty text, which disables the button and shows the grey
     * icon.
     */
    private void updateDeleteButton(Editable s) {
        String str = s != null ? s.toString() : null;
        if (str != null && str.length() > 0) {
            ivPenDelete.setEnabled(true);
            ivPenDelete.setImageResource(R.drawable.pen_back);
        } else {
            ivPenDelete.setEnabled(false);
            ivPenDelete.setImageResource(R.drawable.pen_back_gray);
        }
    }

    @Override
    public void initStatusBar() {
        CommonUtils.setStatusBar(activity, R.color.common_bg_color, true, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen);
        StatisticsHelper.trackEventType("ALL_Activity", "硬笔书法");
        loadIntentExtras();
        setupViews();
    }

    @OnClick({R.id.dragivPenFill, R.id.llGoBack, R.id.ivPenEnter, R.id.llPenSetting, R.id.ivPenMenu,
            R.id.ivPenBlank, R.id.ivPenDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dragivPenFill: {
                commitDrawing();
                break;
            }
            case R.id.llGoBack: {
                onBackPressed();
                break;
            }
            case R.id.ivPenEnter: {
                Editable text = mEditView.getText();
                // The newline goes in at the selection start, so with a range selected it lands
                // before the range rather than replacing it.
                if (text != null) {
                    text.insert(mEditView.getSelectionStart(), "\n");
                }
                break;
            }
            case R.id.llPenSetting: {
                // The settings dialog is built lazily on first use and reused afterwards, so it
                // keeps pointing at the same pad and ColorView.
                if (penSettingDialog == null) {
                    penSettingDialog = PenSettingHelper.createPenSettingDialog(activity, gridPaintView, cvPenSetting);
                }
                penSettingDialog.show();
                break;
            }
            case R.id.ivPenMenu: {
                PainterHelper.scanMediaFile("");
                // A new popup is built on every tap, so bindMenuView re-reads the preferences each
                // time. It is placed 20 dp in from the end and below ivPenBlank's height plus the
                // status bar height.
                createMenuPopup().togglePopup(ivPenBlank, Gravity.TOP | Gravity.END, DensityUtils.dp2px(20), ivPenBlank.getHeight() + ScreenUtils.getStatusBarHeight());
                break;
            }
            case R.id.ivPenBlank: {
                mEditView.addSpace(fontSize);
                break;
            }
            case R.id.ivPenDelete: {
                mEditView.deleteBitmapFromText();
                break;
            }
        }
    }

    private CustomPopupWindow createMenuPopup() {
        return new CustomPopupWindow.Builder(activity, R.layout.pv_pen_menu, this::bindMenuView)
                .setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimationUnfoldInFoldOut).create();
    }

    /**
     * Each label names the action a tap would perform, not the current state. For example, with
     * auto fill on, the item reads as hand input.
     */
    private void bindMenuView(CustomPopupWindow popupWindow, ViewHolder holder, Object obj) {
        TextView tvAutoFill = (TextView) holder.findView(R.id.tvPenAutoFill);
        tvAutoFill.setText(SpUtils.get("key_is_auto_fill", false) ? R.string.hand_input : R.string.auto_input);
        TextView tvHideInput = (TextView) holder.findView(R.id.tvPenHideInput);
        tvHideInput.setText(SpUtils.get("key_is_input_show", true) ? R.string.hide_input : R.string.show_input);
        View.OnClickListener handler = view -> handleMenuClick(popupWindow, view);
        holder.setOnClickListener(R.id.tvPenClearAll, handler);
        holder.setOnClickListener(R.id.tvPenAutoFill, handler);
        holder.setOnClickListener(R.id.tvPenHideInput, handler);
        holder.setOnClickListener(R.id.tvPenSaveAsImage, handler);
        holder.setOnClickListener(R.id.tvPenShareImage, handler);
    }

    private void handleMenuClick(CustomPopupWindow popupWindow, View view) {
        switch (view.getId()) {
            case R.id.tvPenClearAll: {
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setTitle(R.string.prompt).setMessage((CharSequence) getString(R.string.clear_hand_text))
                        .setPositiveButton(R.string.confirm, this::clearText)
                        .setNegativeButton(R.string.cancel, null).create().show();
                break;
            }
            case R.id.tvPenAutoFill: {
                // The new mode is stored right away, so the next setupViews and the next menu
                // labels both see it. The fill button is only touched when the input pad is shown,
                // because with the pad hidden it must stay hidden either way.
                autoFill = !autoFill;
                SpUtils.put("key_is_auto_fill", autoFill);
                if (SpUtils.get("key_is_input_show", true)) {
                    CommonUtils.setVisible(dragivPenFill, !autoFill);
                }
                break;
            }
            case R.id.tvPenHideInput: {
                // The current preference decides the new visibility: if the pad was shown, it and
                // (in manual mode) the fill button are hidden. The opposite value is then stored.
                boolean isShow = SpUtils.get("key_is_input_show", true);
                CommonUtils.setVisible(gridPaintView, !isShow);
                if (!autoFill) {
                    CommonUtils.setVisible(dragivPenFill, !isShow);
                }
                SpUtils.put("key_is_input_show", !isShow);
                break;
            }
            case R.id.tvPenShareImage:
            case R.id.tvPenSaveAsImage: {
                // The file is always named .png and compressed as PNG; format only affects the
                // background colour chosen below.
                String filePath = PainterHelper.getPainterDir() + "/" + System.currentTimeMillis() + ".png";
                // Assigning the field means every later save in this session also uses white,
                // although the on-screen background is not changed.
                if ("JPG".equals(format) && backgroundColor == 0) {
                    backgroundColor = Color.WHITE;
                }
                // The cursor is hidden only while the view is drawn into the bitmap, so it does
                // not appear in the image.
                mEditView.setCursorVisible(false);
                Bitmap bitmap = BitmapUtils.cropBitmap(captureBitmap(backgroundColor), 20, backgroundColor);
                mEditView.setCursorVisible(true);
                if (bitmap == null) {
                    showToast(R.string.save_fail);
                    return;
                }
                BitmapUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
                // Shares the same steps as share; only the final action differs. Save shows a
                // toast and registers the file with the media scanner, while share hands the path
                // to SystemUtils.shareFile.
                if (view.getId() == R.id.tvPenSaveAsImage) {
                    activity.showToast(R.string.save_success);
                    PainterHelper.scanMediaFile(filePath);
                } else {
                    SystemUtils.shareFile(activity, filePath);
                }
                break;
            }
        }
        popupWindow.dismiss();
    }

    /**
     * The signature matches the dialog's positive-button callback, and both arguments are unused.
     * Resetting the selection to 0 puts the cursor back at the start of the now empty text.
     */
    private void clearText(View view, String text) {
        mEditView.setText("");
        mEditView.setSelection(0);
    }

    private Bitmap captureBitmap(final int bgColor) {
        int width = 0;
        int height = 0;
        // The bitmap size is the sum of the children's widths and heights. With the usual single
        // child, that equals the child's full size.
        for (int i = 0; i < hvScrollView.getChildCount(); i++) {
            height += hvScrollView.getChildAt(i).getHeight();
            width += hvScrollView.getChildAt(i).getWidth();
        }
        Bitmap bitmapSnap;
        try {
            bitmapSnap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // ARGB_4444 uses 2 bytes per pixel instead of 4, halving the memory when the
            // full-quality allocation fails.
            bitmapSnap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmapSnap);
        // The background is painted first, so transparent areas of the views come out in bgColor
        // once the hierarchy is drawn on top.
        canvas.drawColor(bgColor);
        hvScrollView.draw(canvas);
        return bitmapSnap;
    }

    /**
     * Does nothing for an empty pad. Otherwise it renders the strokes as one glyph of size
     * sp2px(fontSize), optionally cropped, appends it to the text, and resets the pad so the next
     * character starts blank.
     */
    public void commitDrawing() {
        if (!gridPaintView.isEmpty()) {
            Bitmap bitmap = gridPaintView.buildBitmap(crop, DensityUtils.sp2px(fontSize));
            mEditView.addBitmapToText(bitmap);
            gridPaintView.reset();
        }
    }

    @Override
    public void onDestroy() {
        gridPaintView.release();
        // Drops any pending 1111 message, so a delayed commit cannot run against views that have
        // been torn down.
        clearHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
