package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * butterknife.internal.DebouncingOnClickListener under its obfuscated name: a(view) is doClick.
 */
public abstract class a extends DebouncingOnClickListener {

    @Override
    public void doClick(View v) {
        a(v);
    }

    public abstract void a(View v);
}
