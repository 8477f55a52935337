/*
 * Collects dialog settings in a Builder and turns them into a platform AlertDialog in create.
 * Buttons live in three slots, with index 0 for confirm, 1 for cancel and 2 for the third button,
 * and all set-button methods fill them through one shared helper. create wraps each used slot's
 * listener in a click handler that reads the text field, when there is one, at the moment of the
 * click. The listener interface a caller passes decides whether the typed text is handed over.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Builds confirm dialogs with a title, a message, an optional text field and up to three
 * buttons. A button closes the dialog and then calls its listener; a two-argument listener also
 * gets the text typed into the field (TYPE_INPUT), or "" for dialogs without one.
 *
 * setPositiveButton sets the confirm button, setNegativeButton the cancel button, and setButton
 * fills confirm, cancel and a third button in the order it is called.
 */
public class AlertDialogHelper {

    public enum DialogType {
        /** Title, message and buttons. */
        TYPE_SIMPLE,
        /** Also a one-line text field whose text goes to the button listeners. */
        TYPE_INPUT
    }

    /**
     * Button listener that also receives the dialog's input text. Being a View.OnClickListener
     * too, it lets a bare null pick this overload.
     */
    public interface OnButtonClickListener extends View.OnClickListener {
        /**
         * Receives the field's text trimmed, so "  ab " arrives as "ab".
         */
        void onClick(View view, String text);

        /**
         * Used when such a listener is called as a plain View.OnClickListener, so the two-argument
         * method still gets a string, here "".
         */
        @Override
        default void onClick(View view) {
            onClick(view, "");
        }
    }

    public static class Builder {
        /**
         * Maps slot index to dialog button; the three arrays below are indexed the same way.
         */
        private static final int[] SLOTS = {DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

        private final Context context;
        private final DialogType type;
        private CharSequence title;
        private CharSequence message;
        private CharSequence inputText;
        private boolean cancelable = true;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final View.OnClickListener[] listeners = new View.OnClickListener[3];
        /**
         * Marks slots set by any button method, even with a null listener, so that create adds
         * that button and nextSlot skips it.
         */
        private final boolean[] used = new boolean[3];

        public Builder(Context context, DialogType type) {
            this.context = context;
            this.type = type == null ? DialogType.TYPE_SIMPLE : type;
        }

        // ---------------------------------------------------------------- title and message

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Text the field of a TYPE_INPUT dialog starts with.
         */
        public Builder setInputText(CharSequence text) {
            this.inputText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // ---------------------------------------------------------------- confirm button

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return button(0, context.getString(textId), listener);
        }

        /**
         * A lambda with two parameters matches only this overload, and one with a single parameter
         * only the View.OnClickListener one; a bare null picks this overload as the more specific
         * type, and the button then only closes the dialog.
         */
        public Builder setPositiveButton(int textId, OnButtonClickListener listener) {
            return button(0, context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, OnButtonClickListener listener) {
            return button(0, text, listener);
        }

        // ---------------------------------------------------------------- cancel button

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return button(1, context.getString(textId), listener);
        }

        public Builder setNegativeButton(int textId, OnButtonClickListener listener) {
            return button(1, context.getString(textId), listener);
        }

        // ---------------------------------------------------------------- buttons in call order

        public Builder setButton(int textId, View.OnClickListener listener) {
            return button(nextSlot(), context.getString(textId), listener);
        }

        public Builder setButton(int textId, OnButtonClickListener listener) {
            return button(nextSlot(), context.getString(textId), listener);
        }

        /**
         * Returns the first free slot, and slots taken by setPositiveButton or setNegativeButton
         * count as well: after setNegativeButton, one setButton call lands in slot 0, the confirm
         * button, and the next lands in slot 2.
         */
        private int nextSlot() {
            for (int i = 0; i < used.length; i++) {
                if (!used[i]) {
                    return i;
                }
            }
            // A fourth button replaces the third.
            return used.length - 1;
        }

        /**
         * Setting a slot again replaces its text and listener.
         */
        private Builder button(int slot, CharSequence text, View.OnClickListener listener) {
            buttonTexts[slot] = text;
            listeners[slot] = listener;
            used[slot] = true;
            return this;
        }

        // ---------------------------------------------------------------- result

        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(cancelable);
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            final EditText input;
            if (type == DialogType.TYPE_INPUT) {
                input = new EditText(context);
                input.setSingleLine(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                if (inputText != null) {
                    input.setText(inputText);
                    // Puts the cursor after the preset text so that typing continues at its end.
                    input.setSelection(input.getText().length());
                }
                FrameLayout frame = new FrameLayout(context);
                // Insets the field 20dp from both dialog edges; applyDimension scales by display
                // density and the cast drops the fraction.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        context.getResources().getDisplayMetrics());
                frame.setPadding(pad, 0, pad, 0);
                frame.addView(input);
                builder.setView(frame);
            } else {
                input = null;
            }
            for (int i = 0; i < SLOTS.length; i++) {
                if (!used[i]) {
                    continue;
                }
                // Copied into a local because the lambda may capture only effectively final
                // values, and the loop index i is not one.
                final View.OnClickListener listener = listeners[i];
                DialogInterface.OnClickListener click = (dialog, which) -> {
                    // A button with a null listener only closes the dialog through the platform's
                    // default button handling.
                    if (listener == null) {
                        return;
                    }
                    // which is the BUTTON_ constant of the clicked slot, so the listener gets that
                    // button's own view.
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (listener instanceof OnButtonClickListener) {
                        // Read at click time, not at build time, so the listener gets the text
                        // typed so far.
                        String text = input == null ? "" : input.getText().toString().trim();
                        ((OnButtonClickListener) listener).onClick(button, text);
                    } else {
                        listener.onClick(button);
                    }
                };
                if (SLOTS[i] == DialogInterface.BUTTON_POSITIVE) {
                    builder.setPositiveButton(buttonTexts[i], click);
                } else if (SLOTS[i] == DialogInterface.BUTTON_NEGATIVE) {
                    builder.setNegativeButton(buttonTexts[i], click);
                } else {
                    builder.setNeutralButton(buttonTexts[i], click);
                }
            }
            return builder.create();
        }
    }
}
