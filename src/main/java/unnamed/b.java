package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * butterknife.internal.Utils under its obfuscated name: a(view, id, who) is findRequiredView,
 * a(view, id, who, class) is findRequiredViewAsType and b(view, id, who, class) is castView.
 */
public final class b {

    private b() {
    }

    public static View a(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T a(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T b(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
