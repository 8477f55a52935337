/*
 * A bottom, top or centred dialog whose layout is built in code by the constructor: an action bar
 * with cancel and OK, then one NumberPicker per level of the values. shown keeps the list each
 * wheel currently displays, so chosen can map a wheel's index back to its NameValue. The
 * constructor fills the wheels top-down, each from the choice of the wheel above. For linked
 * values, onWheelChanged repeats that cascade whenever a wheel moves.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obdaren.ball.dataclass.bean.NameValue;
import com.obdaren.ball.dataclass.bean.PickerItem;
import com.obdaren.ball.dataclass.bean.PickerValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker dialog with one wheel per level of a PickerValue (one to three). For linked values the
 * lower wheels follow the choice above them. Confirm hands the chosen entries to the listener
 * (null for levels the picker does not have) and closes the dialog.
 */
public class OptionPicker extends Dialog {

    public interface OnPickListener {
        void onPick(NameValue first, NameValue second, NameValue third);
    }

    private final PickerValue values;
    private final OnPickListener listener;
    private final String position;
    private final NumberPicker[] wheels;
    /**
     * Parallel to wheels: entry i is the list shown on wheel i, replaced on each fill.
     */
    private final List<List<NameValue>> shown = new ArrayList<>();

    private OptionPicker(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Null values become an empty PickerValue, so the layout below can still be built.
        this.values = builder.values == null ? new PickerValue(new ArrayList<>()) : builder.values;
        this.listener = builder.listener;
        this.position = builder.position;

        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createAction(context, context.getString(android.R.string.cancel));
        cancel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = createAction(context, context.getString(android.R.string.ok));
        confirm.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        // The number of wheels is fixed here, and every later index into wheels and shown relies
        // on it.
        int count = values.getLevelCount();
        wheels = new NumberPicker[count];
        for (int i = 0; i < count; i++) {
            NumberPicker wheel = new NumberPicker(context);
            // Blocks focus on the wheel's text field, so the wheel is only scrolled and its text
            // is not edited.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // No wrapping: scrolling past the last entry does not return to the first.
            wheel.setWrapSelectorWheel(false);
            final int level = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(level));
            wheels[i] = wheel;
            shown.add(new ArrayList<>());
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);
        setContentView(root);

        PickerItem selected = builder.selected;
        // Order matters: level 2's list is chosen from wheel 0's current value, which this fill
        // has just set.
        fill(0, values.level1, selected == null ? null : selected.nv1);
        if (count > 1) {
            fill(1, values.getLevel2(chosen(0)), selected == null ? null : selected.nv2);
        }
        if (count > 2) {
            fill(2, values.getLevel3(chosen(1)), selected == null ? null : selected.nv3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // "top" and "bottom" pick those edges; any other value, null included, centres the dialog.
        int gravity = "top".equals(position) ? Gravity.TOP
                : "bottom".equals(position) ? Gravity.BOTTOM : Gravity.CENTER;
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView createAction(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp converted to pixels for this screen, e.g. 28 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Shows list on the given wheel and selects the entry matching preset (by value, else by
     * name), or the first entry.
     */
    private void fill(int level, List<NameValue> list, NameValue preset) {
        NumberPicker wheel = wheels[level];
        shown.set(level, list);
        // At least one slot, so an empty list shows one blank entry. chosen maps that entry to
        // null because index 0 is not below size 0.
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).name;
        }
        // Clearing the names first keeps the wheel from pairing its new range with the old,
        // differently sized name array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // indexOf gives 0 when there is no preset or no match, so the first entry is selected.
        wheel.setValue(indexOf(list, preset));
    }

    private static int indexOf(List<NameValue> list, NameValue preset) {
        if (preset == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            // A value match anywhere in the list wins over a name match. Example: a preset {A,
            // "2"} in [{A, "1"}, {B, "2"}] picks index 1.
            if (preset.value != null && preset.value.equals(list.get(i).value)) {
                return i;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (preset.name != null && preset.name.equals(list.get(i).name)) {
                return i;
            }
        }
        return 0;
    }

    private NameValue chosen(int level) {
        // Levels past the wheel count give null, which is how confirm passes null for levels the
        // picker lacks.
        if (level >= wheels.length) {
            return null;
        }
        List<NameValue> list = shown.get(level);
        int index = wheels[level].getValue();
        // Guards against the blank entry of an empty list.
        return index < list.size() ? list.get(index) : null;
    }

    private void onWheelChanged(int level) {
        // Without linking, the lower wheels keep the lists they got at construction.
        if (!values.linked) {
            return;
        }
        // Changing level 0 refills level 1 and then, through level = 1, also refills level 2 from
        // level 1's new first entry (no preset is passed).
        if (level == 0 && wheels.length > 1) {
            fill(1, values.getLevel2(chosen(0)), null);
            level = 1;
        }
        if (level == 1 && wheels.length > 2) {
            fill(2, values.getLevel3(chosen(1)), null);
        }
    }

    private void confirm() {
        // The dialog closes before the listener runs, so the listener sees it already dismissed.
        dismiss();
        if (listener != null) {
            listener.onPick(chosen(0), chosen(1), chosen(2));
        }
    }

    public static class Builder {
        private final Context context;
        private PickerValue values;
        private String position;
        private OnPickListener listener;
        private PickerItem selected;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param values   the options
         * @param position where the dialog sits: "bottom", "top", anything else centres it
         * @param listener gets the chosen entries on confirm
         */
        public Builder setValues(PickerValue values, String position, OnPickListener listener) {
            this.values = values;
            this.position = position;
            this.listener = listener;
            return this;
        }

        /**
         * Entries shown first; each level is matched by value, then by name.
         */
        public Builder setSelected(PickerItem item) {
            this.selected = item;
            return this;
        }

        public OptionPicker build() {
            return new OptionPicker(this);
        }

        /**
         * Same as build.
         */
        public OptionPicker create() {
            return build();
        }
    }
}
