/*
 * Static helpers for a pen-setting screen: they keep the soft keyboard and text-selection UI off
 * an EditText, and they build and wire the pen-setting dialog. createPenSettingDialog hands
 * bindPenSettingDialog to the dialog builder, which links a size SeekBar and a colour picker with
 * a hex field to the GridPaintView and ColorView. Pen size and colour are read from SpUtils and
 * written back under "key_pen_size" and "key_pen_color", so the dialog reopens with the last
 * values. Picker changes go through the hex EditText, and its text stream in bindHexInput is where
 * colour reaches the painter and ColorView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.painter.ColorView;
import com.obdaren.ball.pen.view.GridPaintView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PenSettingHelper {

    public static void disableSoftInput(Context context, EditText editText) {
        try {
            // getMethod finds only public methods, including inherited ones; passing false stops
            // the keyboard from opening when the field gains focus.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            // 在 Java 或 Java 的反射机制中，setAccessible 方法用于设置是否允许访问私有字段、方法和构造函数
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            // If the reflective call fails for any reason, the fallback hides the keyboard from
            // the field's window instead.
            final InputMethodManager mImm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mImm != null) {
                mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 禁止EditText长按、选中文本
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void disableTextSelection(EditText editText) {
        if (editText == null) return;
        try {
            // Returning true from the long-click listener consumes the event, so no default
            // long-press handling runs.
            editText.setOnLongClickListener(PenSettingHelper::consumeClick);
            editText.setLongClickable(false);
            // The touch listener returns false, so touches still reach the EditText normally; it
            // only resets the editor controllers on each press.
            editText.setOnTouchListener((view, event) -> onEditTextTouch(editText, view, event));
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false from onCreateActionMode cancels the selection action mode,
                    // so no copy/paste bar appears.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean onEditTextTouch(EditText editText, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This runs on every ACTION_DOWN, so the controllers are switched off again before
            // each gesture can start a selection.
            disableEditorControllers(editText);
        }
        return false;
    }

    private static void disableEditorControllers(EditText editText) {
        try {
            // Let's get the editor via reflection
            final Field editorFld = TextView.class.getDeclaredField("mEditor");
            editorFld.setAccessible(true);
            final Object editor = editorFld.get(editText);
            // Disable the insertion controller
            final Class<?> clsEditor = Class.forName("android.widget.Editor");
            final Field insertionPointCursorControllerFld = clsEditor.getDeclaredField("mInsertionControllerEnabled");
            insertionPointCursorControllerFld.setAccessible(true);
            insertionPointCursorControllerFld.set(editor, false);
            // Same for the selection controller
            final Field selectionControllerOn = clsEditor.getDeclaredField("mSelectionControllerEnabled");
            selectionControllerOn.setAccessible(true);
            selectionControllerOn.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建画笔设定对话框
     */
    public static CustomDialog createPenSettingDialog(
            BaseActivity context, GridPaintView painterView, ColorView colorView) {
        // The builder inflates pv_pen_setting and calls bindPenSettingDialog with the dialog and
        // its view holder; with cancel disabled, the close icon wired there dismisses it.
        return new CustomDialog.Builder(context, R.layout.pv_pen_setting,
                (dlg, holder, tag) -> bindPenSettingDialog(context, painterView, colorView, dlg, holder, tag))
                .setCancelable(false)
                .create();
    }

    private static boolean consumeClick(View view) {
        return true;
    }

    private static void dismissDialog(CustomDialog dlg, View v) {
        dlg.dismiss();
    }

    private static void bindPenSettingDialog(BaseActivity context, GridPaintView painterView, ColorView colorView,
                                             CustomDialog dlg, ViewHolder holder, Object tag) {
        holder.findView(R.id.ivClosePainterSettingDlg).setOnClickListener(v -> dismissDialog(dlg, v));
        //画笔大小
        TextView tvPenSize = (TextView) holder.findView(R.id.tvPenSize);
        SeekBar sbPenSize = (SeekBar) holder.findView(R.id.sbPenSize);
        // The stored size defaults to 10, and SeekBar progress is size minus one, so a size of 10
        // shows progress 9.
        int penSize = SpUtils.get("key_pen_size", 10);
        showPenSizeLabel(tvPenSize, penSize, context.getString(R.string.pen_size));
        // The progress is set before the listener is attached, so restoring it does not re-save
        // the value or resize the pen.
        sbPenSize.setProgress(penSize - 1);
        sbPenSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ++progress;
                painterView.setPaintWidth(progress);
                // The indicator scale is size / 50, so a size of 25 gives 0.5; each move also
                // saves the size.
                colorView.setSizePercentage((double) progress / 50);
                showPenSizeLabel(tvPenSize, progress, context.getString(R.string.pen_size));
                SpUtils.put("key_pen_size", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //画笔颜色
        ColorPickerPanelView oldColorPv = (ColorPickerPanelView) holder.findView(R.id.cppvOldColorPen);
        ColorPickerPanelView newColorPv = (ColorPickerPanelView) holder.findView(R.id.cppvNewColorPen);
        EditText hexEt = (EditText) holder.findView(R.id.etHexValuePen);
        ColorPickerView picker = (ColorPickerView) holder.findView(R.id.cpvPen);
        // The stored colour defaults to opaque black, and both panels start with it so old and new
        // match until the user picks.
        String sHex = SpUtils.get("key_pen_color", "#FF000000");
        hexEt.setText(sHex);
        int color = Color.parseColor(sHex);
        oldColorPv.setColor(color);
        newColorPv.setColor(color);
        // RxBinding's textChanges emits the current text on subscribe, so binding after setText
        // pushes the stored colour to the painter and ColorView at once.
        bindHexInput(context, newColorPv, hexEt, painterView, colorView);
        picker.setColor(color);
        picker.setOnColorChangedListener(colorHex -> applyPickedColor(newColorPv, hexEt, colorHex));
    }

    private static void applyPickedColor(ColorPickerPanelView colorPickerPanelView, EditText hexEt, int colorHex) {
        colorPickerPanelView.setColor(colorHex);
        // Setting the hex text re-enters the text stream, which parses it and applies the colour
        // to the painter and ColorView.
        String sHex1 = CommonUtils.colorToString(colorHex);
        hexEt.setText(sHex1);
        SpUtils.put("key_pen_color", sHex1);
    }

    private static void bindHexInput(BaseActivity context, ColorPickerPanelView newColorPv, EditText hexEt, GridPaintView painterView, ColorView colorView) {
        // The subscription is handed to the activity through addDisposable, and subscribeOn makes
        // the subscribe step run on the main thread.
        context.addDisposable(RxTextView.textChanges(hexEt).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new DefaultSubscriber() {

            @Override
            public void onNext(Object o) {
                onTextChanged((CharSequence) o);
            }

            public void onTextChanged(CharSequence s) {
                if (EmptyChecker.isEmpty(s)) {
                    // Empty input is replaced by "#" with the caret placed after it, so the user
                    // types digits after the prefix.
                    hexEt.setText("#");
                    hexEt.setSelection(1);
                } else {
                    String sColor = s.toString();
                    try {
                        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; text it rejects
                        // shows a format-error toast and leaves the current colour and stored
                        // value unchanged.
                        int color = Color.parseColor(sColor);
                        painterView.setPaintColor(color);
                        colorView.setColor(color, false);
                        newColorPv.setColor(color);
                        SpUtils.put("key_pen_color", sColor);
                    } catch (Exception e) {
                        context.showLongToast(context.getString(R.string.format_err));
                    }
                }
            }
        }));
    }

    private static void showPenSizeLabel(TextView tvPenSize, int penSize, String content) {
        // SpanUtils styles apply to the last appended part, so only the size number is drawn bold
        // and coloured, after the plain label.
        SpanUtils.with(tvPenSize)
                .append(content)
                .append("" + penSize)
                .setForegroundColor(Color.parseColor("#fb5f3b"))
                .setBold()
                .create();
    }
}
