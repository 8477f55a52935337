package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.Observable;

/**
 * The text of an EditText as an observable: on subscribe it emits the current text, then the new
 * text after every change. Disposing removes the TextWatcher again. of, observe and textChanges are
 * the same factory.
 */
public final class TextChangeObservable extends asw<CharSequence> {

    private TextChangeObservable(EditText editText) {
        super(Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            editText.addTextChangedListener(watcher);
            emitter.setCancellable(() -> editText.removeTextChangedListener(watcher));
            emitter.onNext(editText.getText());
        }));
    }

    public static TextChangeObservable of(EditText editText) {
        return new TextChangeObservable(editText);
    }

    public static TextChangeObservable observe(EditText editText) {
        return new TextChangeObservable(editText);
    }

    public static TextChangeObservable textChanges(EditText editText) {
        return new TextChangeObservable(editText);
    }
}
