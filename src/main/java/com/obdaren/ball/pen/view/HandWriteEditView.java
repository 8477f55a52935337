package com.obdaren.ball.pen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Text field whose characters are handwritten images: each one is an object-replacement
 * character carrying an ImageSpan. Line breaks and spaces are inserted at the caret like the
 * characters.
 */
public class HandWriteEditView extends EditText {

    /**
     * Told with the whole text after every change.
     */
    public interface TextChangeListener {
        void onTextChanged(Editable text);
    }

    private static final String PLACEHOLDER = "\uFFFC";

    public HandWriteEditView(Context context) {
        super(context);
    }

    public HandWriteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWriteEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers the listener and calls it once with the current text, so its first state matches.
     */
    public void addTextWatcher(final TextChangeListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s);
            }
        });
        listener.onTextChanged(getText());
    }

    /**
     * Inserts a written character at the caret.
     */
    public void addBitmapToText(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        insertSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM));
    }

    /**
     * Inserts a blank cell as wide as one character of the given font size (sp).
     */
    public void addSpace(int fontSize) {
        int size = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                getResources().getDisplayMetrics())));
        Bitmap blank = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        addBitmapToText(blank);
    }

    /**
     * Deletes the character, space or line break before the caret; at the start it deletes the
     * first one.
     */
    public void deleteBitmapFromText() {
        Editable text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        if (start == end) {
            if (end == 0) {
                end = 1;
            } else {
                start = end - 1;
            }
        }
        for (ImageSpan span : text.getSpans(start, end, ImageSpan.class)) {
            text.removeSpan(span);
        }
        text.delete(start, end);
    }

    private void insertSpan(ImageSpan span) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        SpannableString item = new SpannableString(PLACEHOLDER);
        item.setSpan(span, 0, PLACEHOLDER.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        text.replace(start, end, item);
        setSelection(start + PLACEHOLDER.length());
    }
}
