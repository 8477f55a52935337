/*
 * Helpers for the painter screen: directory setup, mapping a tool index to a board draw type,
 * saving and loading paintings, relative time labels, media scanning and the settings dialog.
 * Paintings are Java-serialized SavedPainting objects, one file per painting in the root
 * directory. Loading reads them on an IO thread and hands the list to a callback on the main
 * thread. The settings dialog binds size sliders, color pickers and hex text fields; picker
 * changes are written into the hex fields, and the text watcher in bindHexInput then pushes valid
 * values into the shared brush statics and SpUtils.
 */
package unnamed;

import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.painter.BoardView;
import com.obdaren.ball.painter.ColorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PainterHelper {

    /**
     * Directory holding one serialized file per saved painting.
     */
    private static final String rootDir = AdConfig.fileDir;
    private static final String painterDir = AdConfig.downloadDir + "/Painter";

    /**
     * Created on first scanMediaFile call and shared by all later calls.
     */
    private static MediaScannerConnection mediaScanner;

    /**
     * Creates the directory on each call if missing, then returns its path string.
     */
    public static String getRootDir() {
        File dir = new File(PainterHelper.rootDir);
        if (!dir.exists()) {
            FileUtils.createDir(dir);
        }
        return PainterHelper.rootDir;
    }

    public static String getPainterDir() {
        File dir = new File(PainterHelper.painterDir);
        if (!dir.exists()) {
            FileUtils.createDir(dir);
        }
        return PainterHelper.painterDir;
    }

    /**
     * Resets BrushState first, then maps 0 to curve, 1 to line, 2 to oval, 3 to rectangle and 4 to
     * multi-line, setting the matching icon. Any other value still resets BrushState but changes
     * neither draw type nor icon.
     */
    public static void applyDrawType(int paintType, BoardView vPaint, ImageView ivPaintType) {
        BrushState.reset();
        if (paintType == 0) {
            // curves
            vPaint.setDrawType(BoardView.TYPE_CURVE);
            ivPaintType.setImageResource(R.drawable.painter_curve);
        } else if (paintType == 1) {
            // line
            vPaint.setDrawType(BoardView.TYPE_LINE);
            ivPaintType.setImageResource(R.drawable.painter_line);
        } else if (paintType == 2) {
            // oval
            vPaint.setDrawType(BoardView.TYPE_OVAL);
            ivPaintType.setImageResource(R.drawable.painter_circle);
        } else if (paintType == 3) {
            // rectangle
            vPaint.setDrawType(BoardView.TYPE_RECTANGLE);
            ivPaintType.setImageResource(R.drawable.painter_rectangle);
        } else if (paintType == 4) {
            // multi line
            vPaint.setDrawType(BoardView.TYPE_MULTI_LINE);
            ivPaintType.setImageResource(R.drawable.painter_multi_line);
        }
    }


    /**
     * Builds a SavedPainting stamped with the current time and writes it under the root directory.
     * Saving with an existing path replaces that file.
     */
    public static void saveRecord(String name, String path, List<Stroke> strokes) {
        SavedPainting record = new SavedPainting();
        record.name = name;
        record.time = System.currentTimeMillis();
        // The path goes through EmptyChecker.orDefault with the save time in milliseconds, as
        // text, as the fallback file name.
        record.path = (String) EmptyChecker.orDefault((Object) path, (Object) (""+record.time));
        record.strokes = strokes;
        writeFile(record.path, record);
    }


    /**
     * Reads every record off the main thread and delivers the list once on the main thread. A null
     * callback means the list is dropped.
     */
    public static void loadRecords(final DataCallback callback) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            readAllRecords(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onRecords((List) o);
                    }

                    // Receives the single list emitted by readAllRecords.
                    public void onRecords(List<SavedPainting> records) {
                        if (callback != null) {
                            callback.dataCallback(records);
                        }
                    }
                });
    }


    /**
     * Every file in the root directory is read as a SavedPainting. A file that cannot be read is
     * left out.
     */
    private static void readAllRecords(ObservableEmitter emitter) {
        List<SavedPainting> drawBoardList = new ArrayList<>();
        // getRootDir creates the directory if missing, so an empty directory yields an empty list,
        // which is still emitted.
        File fileDir = new File(getRootDir());
        if (fileDir.exists()) {
            File[] files = fileDir.listFiles();
            for (File file : files) {
                SavedPainting board = (SavedPainting) readFile(file);
                if (board != null) {
                    drawBoardList.add(board);
                }
            }
        }
        emitter.onNext(drawBoardList);
    }


    /**
     * Replaces any existing file with a fresh Java-serialized copy of the object.
     */
    private static void writeFile(String path, Object object) {
        File file = new File(getRootDir() + "/" + path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(object);
            }
        } catch (IOException e) {
            // The failure is only printed, so callers get no signal that nothing was saved.
            e.printStackTrace();
        }
    }


    /**
     * Returns the deserialized object, or null on an I/O or class-lookup error; readAllRecords
     * skips those nulls.
     */
    private static Object readFile(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Labels a timestamp relative to now. Within three days, past or future, the label uses the
     * largest fitting unit among seconds, minutes, hours and days. Within 365 days it falls back
     * to month-day, and beyond that to a full date. For example, dt = 90000 ms gives 90 seconds,
     * which is not below 60, so minutes = 1 and the label is "1" plus minute_ago.
     */
    public static String formatRelativeTime(BaseActivity ctx, long millis) {
        long dt = System.currentTimeMillis() - millis;
        // Less than one second in the past counts as just now.
        if (dt >= 0 && dt < 1000L) {
            return ctx.getString(R.string.justnow);

        } else if ((dt >= 1000L && dt <= 3 * 86400000L)) {
            long seconds = dt / 1000L;
            if (seconds < 60) {
                return seconds + ctx.getString(R.string.second_ago);
            }
            long minutes = dt / 60000L;
            if (minutes < 60L) {
                return minutes + ctx.getString(R.string.minute_ago);
            }
            long hours = dt / 3600000L;
            if (hours < 24L) {
                return hours + ctx.getString(R.string.hour_ago);
            }
            long days = dt / 86400000L;
            // dt is at most three days here, so days never exceeds 3 and this branch always
            // returns.
            if (days <= 3L) {
                return days + ctx.getString(R.string.day_ago);
            }

        } else if (dt < 0 && dt >= -(3 * 86400000L)) {
            // Makes the future offset positive so the same unit steps apply. For example, dt =
            // -500 becomes 500, giving "0" plus second_later.
            dt *= -1L;
            long seconds = dt / 1000L;
            if (seconds < 60) {
                return seconds + ctx.getString(R.string.second_later);
            }
            long minutes = dt / 60000L;
            if (minutes < 60L) {
                return minutes + ctx.getString(R.string.minute_later);
            }
            long hours = dt / 3600000L;
            if (hours < 24L) {
                return hours + ctx.getString(R.string.hour_later);
            }
            long days = dt / 86400000L;
            if (days <= 3L) {
                return days + ctx.getString(R.string.day_later);
            }

        } else if (Math.abs(dt) < 31536000000L) {
            return new SimpleDateFormat("MM-dd").format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }


    /**
     * Scans the file into the media store so it shows up in galleries.
     */
    public static void scanMediaFile(final String filePath) {
        // connect() is only ever called here, once, when the shared connection is first built.
        if (mediaScanner == null) {
            mediaScanner = new MediaScannerConnection(App.getInstance(), new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    Log.d("TEST", "onMediaScannerConnected: ");
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("TEST", "onScanCompleted: " + path + " " + uri);
                }
            });
            mediaScanner.connect();
        }
        // Scans only when the connection reports connected and the path is non-empty; otherwise
        // the call does nothing.
        if (mediaScanner.isConnected() && EmptyChecker.isNotEmpty(filePath)) {
            mediaScanner.scanFile(filePath, getMimeType(filePath));
        }
    }


    /**
     * Looks up the type from the URL's extension. MimeTypeMap returns null for an unknown or
     * missing extension.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }


    /**
     * Builds the settings dialog, which back and outside taps cannot cancel; its close icon
     * dismisses it.
     */
    public static CustomDialog showPainterSettings(BaseActivity activity, BoardView vPaint, ColorView colorView) {
        return new CustomDialog.Builder(activity, R.layout.pv_painter_setting,
                (dlg, holder, wrapData) -> bindSettingDialog(activity, colorView, vPaint, dlg, holder, wrapData))
                .setCancelable(false).create();
    }


    /**
     * Click handler for the close icon.
     */
    private static void dismissDialog(CustomDialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Binds the two size sliders and the pen and background color sections. Each section shows its
     * stored value, then writes changes back to the shared statics, the preview views and SpUtils.
     */
    private static void bindSettingDialog(BaseActivity activity, ColorView colorView, BoardView vPaint, CustomDialog dialog, ViewHolder holder, Object wrapData) {
        holder.findView(R.id.ivClosePainterSettingDlg).setOnClickListener((v) -> dismissDialog(dialog, v));

        // 调整 pen 大小
        TextView tv = (TextView) holder.findView(R.id.tvPenSize);
        SeekBar sb = (SeekBar) holder.findView(R.id.sbPenSize);
        // Sizes run from 1 upward, and the slider is zero-based. The default size 5 therefore sets
        // progress 4.
        int size = SpUtils.get("key_painter_line_size", 5);
        setSizeSpan(tv, size, activity.getString(R.string.pen_size));
        sb.setProgress(size - 1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 24 gives size 25. The preview then gets 0.25.
                int pencilSize = progress + 1;
                BaseBrush.penSize = pencilSize;
                colorView.setSizePercentage(BaseBrush.penSize / 100.0);
                setSizeSpan(tv, pencilSize, activity.getString(R.string.pen_size));
                SpUtils.put("key_painter_line_size", pencilSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //调整 橡皮擦 大小
        TextView eraserTv = (TextView) holder.findView(R.id.tvEraserSize);
        SeekBar eraserSb = (SeekBar) holder.findView(R.id.sbEraserSize);
        // The default 100 matches EraserBrush's initial eraserSize, and sets progress 99.
        int eraserSize = SpUtils.get("key_eraser_size", 100);
        setSizeSpan(eraserTv, eraserSize, activity.getString(R.string.eraser_size));
        eraserSb.setProgress(eraserSize - 1);
        eraserSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int size = progress + 1;
                // Updating the static affects strokes finished after this point.
                // EraserBrush.finishStroke reads it.
                EraserBrush.eraserSize = size;
                colorView.setSizePercentage(size / 100.0);
                setSizeSpan(eraserTv, size, activity.getString(R.string.eraser_size));
                SpUtils.put("key_eraser_size", size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // 设置 pen color
        ColorPickerPanelView oldPenColor = (ColorPickerPanelView) holder.findView(R.id.cppvOldColorPen);
        ColorPickerPanelView newPenColor = (ColorPickerPanelView) holder.findView(R.id.cppvNewColorPen);
        EditText etPen = (EditText) holder.findView(R.id.etHexValuePen);
        ColorPickerView cpvPen = (ColorPickerView) holder.findView(R.id.cpvPen);
        // The pen color is stored under this key with an alpha channel, as #AARRGGBB, which is the
        // nine-character form that bindHexInput accepts for a ColorView.
        String storedColor = SpUtils.get("key_painter_bg_color", "#FF000000");
        etPen.setText(storedColor);
        int color = Color.parseColor(storedColor);
        oldPenColor.setColor(color);
        newPenColor.setColor(color);
        // The field text is set before this binding, and RxTextView.textChanges emits the current
        // text on subscribe. The stored value is therefore applied to the brush once right away.
        bindHexInput(activity, newPenColor, etPen, colorView, "key_painter_bg_color");
        cpvPen.setAlphaSliderVisible(true);
        cpvPen.setColor(color);
        cpvPen.setOnColorChangedListener((c) -> applyPenColor(newPenColor, etPen, c));
        // Tapping the pen label shows the pen picker and hides the background one.
        holder.setOnClickListener(R.id.tvSetPenColor, (v) -> showPenColorPanel(holder, v));

        // 设置 background color
        ColorPickerPanelView oldBgColor = (ColorPickerPanelView) holder.findView(R.id.cppvOldColorBg);
        ColorPickerPanelView newBgColor = (ColorPickerPanelView) holder.findView(R.id.cppvNewColorBg);
        EditText etBg = (EditText) holder.findView(R.id.etHexValueBg);
        ColorPickerView cpvBg = (ColorPickerView) holder.findView(R.id.cpvBg);
        // The background hex field accepts only #RRGGBB in bindHexInput. A stored nine-character
        // value is shown but not applied until it is edited.
        String storedBgColor = SpUtils.get("key_bg_color", "#FFFFFFFF");
        etBg.setText(storedBgColor);
        int bgColor = Color.parseColor(storedBgColor);
        oldBgColor.setColor(bgColor);
        newBgColor.setColor(bgColor);
        // The BoardView target makes the watcher update EraserBrush.bgColor and redraw the board.
        bindHexInput(activity, newBgColor, etBg, vPaint, "key_bg_color");
        cpvBg.setColor(bgColor);
        cpvBg.setOnColorChangedListener((c) -> applyBgColor(newBgColor, etBg, c));
        holder.setOnClickListener(R.id.tvSetBgColor, (v) -> showBgColorPanel(holder, v));
    }


    /**
     * Writes the picked color into the preview, the hex field and SpUtils.
     */
    private static void applyPenColor(ColorPickerPanelView newPenColor, EditText etPen, int c) {
        newPenColor.setColor(c);
        String color = CommonUtils.colorToString(c);
        // Setting the text also fires the watcher from bindHexInput. When the text has the length
        // that watcher expects, it also updates BaseBrush.penColor and the ColorView.
        etPen.setText(color);
        SpUtils.put("key_painter_bg_color", color);
    }


    private static void showPenColorPanel(ViewHolder holder, View v) {
        switchColorPanels(holder, true);
    }


    private static void applyBgColor(ColorPickerPanelView newColorView, EditText ed, int c) {
        newColorView.setColor(c);
        // The background has no alpha: #RRGGBB, the form its hex field applies.
        String color = String.format("#%06X", c & 0xFFFFFF);
        // For example, 0xFF336699 becomes #336699. The watcher then accepts these seven
        // characters, sets EraserBrush.bgColor and redraws the board.
        ed.setText(color);
        SpUtils.put("key_bg_color", color);
    }


    private static void showBgColorPanel(ViewHolder holder, View v) {
        switchColorPanels(holder, false);
    }


    /**
     * Shows one picker and hides the other, swapping which set label is visible. Both old swatches
     * then take their new swatch's color, so the old swatch holds the last choice before the
     * switch.
     */
    private static void switchColorPanels(ViewHolder holder, boolean pen) {
        holder.setVisibility(R.id.ivChangePen, pen ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.cppvNewColorPen, pen ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.cpvPen, pen ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tvSetPenColor, pen ? View.GONE : View.VISIBLE);
        ((ColorPickerPanelView) holder.findView(R.id.cppvOldColorPen)).setColor(((ColorPickerPanelView) holder.findView(R.id.cppvNewColorPen)).getColor());

        // The background widgets get the opposite visibility of the pen ones.
        holder.setVisibility(R.id.ivChangeBg, pen ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.cppvNewColorBg, pen ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.cpvBg, pen ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.tvSetBgColor, pen ? View.VISIBLE : View.GONE);
        ((ColorPickerPanelView) holder.findView(R.id.cppvOldColorBg)).setColor(((ColorPickerPanelView) holder.findView(R.id.cppvNewColorBg)).getColor());
    }


    /**
     * Watches a hex field and applies valid text to the given view. A ColorView needs nine
     * characters (#AARRGGBB) and a BoardView needs seven (#RRGGBB). Text of any other length is
     * ignored so typing can continue. The subscription is handed to activity.addDisposable.
     */
    private static void bindHexInput(BaseActivity activity, ColorPickerPanelView newPenColor, EditText etPen, View view, String key) {
        activity.addDisposable(RxTextView.textChanges(etPen).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTextChanged((CharSequence) o);
                    }

                    public void onTextChanged(CharSequence c) {
                        // Cleared text is reset to "#" with the cursor after it, so the prefix is
                        // never lost.
                        if (EmptyChecker.isEmpty(c)) {
                            etPen.setText("#");
                            etPen.setSelection(1);

                        } else {
                            String s = c.toString();
                            try {
                                if (view instanceof ColorView) {
                                    // Color.parseColor throws IllegalArgumentException for text
                                    // such as "#GG000000", which the catch below turns into a
                                    // toast.
                                    if (s.length() != 9) {
                                        return;
                                    }
                                    BaseBrush.penColor = Color.parseColor(s);
                                    ((ColorView) view).setColor(Color.parseColor(s), false);

                                } else if (view instanceof BoardView) {
                                    if (s.length() != 7) {
                                        return;
                                    }
                                    EraserBrush.bgColor = Color.parseColor(s);
                                    ((BoardView) view).updateBitmap();
                                }
                                // The preview and SpUtils are updated only after parsing succeeds.
                                // For any other view type, the text goes straight to these two
                                // steps.
                                newPenColor.setColor(Color.parseColor(s));
                                SpUtils.put(key, s);

                            } catch (Exception e) {
                                // A parse error leaves the brush, preview and stored value
                                // unchanged.
                                activity.showLongToast(R.string.format_err);
                            }
                        }
                    }
                }));
    }


    /**
     * Sets the label to the prefix followed by the number, with the number colored and bold.
     */
    private static void setSizeSpan(TextView tv, int progress, String prefix) {
        SpanUtils.with(tv).append(prefix)
                .append("" + progress)
                .setForegroundColor(Color.parseColor("#fb5f3b"))
                .setBold()
                .create();
    }


    // 实体类, 可以通过 Serializable 序列化和反序列化
    public static class SavedPainting implements Serializable {
        /**
         * Display name given by the caller of saveRecord.
         */
        public String name;
        /**
         * File name relative to the root directory. It is also the key that a later save with the
         * same path overwrites.
         */
        public String path;
        /**
         * Save time in epoch milliseconds, used with formatRelativeTime.
         */
        public long time;

        /**
         * Each stroke is serialized with the record. Path and Paint state outside the Serializable
         * subclasses is not restored, so SmoothPath.replayPoints and BrushPaint.applyStyle rebuild
         * it.
         */
        public List<Stroke> strokes;
    }

}
