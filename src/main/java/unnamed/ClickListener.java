package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A debounced click listener for the *_ViewBinding classes. A binding overrides doClick or
 * handleClick: doClick hands the click to handleClick unless it is overridden itself.
 */
public abstract class ClickListener extends DebouncingOnClickListener {

    @Override
    public void doClick(View v) {
        handleClick(v);
    }

    public void handleClick(View v) {
    }
}
