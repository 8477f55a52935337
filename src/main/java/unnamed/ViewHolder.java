/*
 * Wraps a root view and caches its child views by id, so findViewById runs once for each id that
 * is found. getHolder attaches a new holder to the root view's tag, or returns the holder already
 * stored on a recycled convertView. The setters look up a child through findView and return this
 * so calls can be chained; they assume the id exists and has the cast type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Keyed by view id. Only views that were found are stored, so a missing id is searched again
     * on every call.
     */
    private SparseArray<View> views;
    public final View rootView;

    ViewHolder(View rootView) {
        this.views = new SparseArray();
        this.rootView = rootView;
    }

    /**
     * A non-null convertView must carry a ViewHolder as its tag, set by an earlier call; in that
     * case rootView is ignored.
     */
    public static ViewHolder getHolder(View convertView, View rootView) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder(rootView);
            rootView.setTag(holder);
            return holder;
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            // Ids that are not found are not cached and return null; the setters below would then
            // throw NullPointerException.
            if (view == null) {
                return null;
            }

            this.views.put(viewId, view);
        }

        // Unchecked cast to the caller's type; a mismatch fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = this.findView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = this.findView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int imageResId) {
        ImageView iv = this.findView(viewId);
        iv.setImageResource(imageResId);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView iv = this.findView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = this.findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        View view = this.findView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = this.findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton cb = this.findView(viewId);
        cb.setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * Only the top drawable is replaced; the left, right and bottom drawables are kept. A
     * drawableId below 0 clears the top drawable.
     */
    public ViewHolder setCompoundDrawables(int viewId, int drawableId, int drawableWidth, int drawableHeight, int dpPadding) {
        TextView tv = this.findView(viewId);
        Drawable[] drawables = tv.getCompoundDrawables();
        Drawable dtop = this.loadDrawable(tv.getContext(), drawableId, drawableWidth, drawableHeight);
        tv.setCompoundDrawables(drawables[0], dtop, drawables[2], drawables[3]);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(dpPadding));
        return this;
    }

    private Drawable loadDrawable(Context context, int id, int width, int height) {
        // A negative id means no drawable. A negative width or height keeps the drawable's minimum
        // size on that side; otherwise the value is treated as dp and converted to pixels.
        if (id < 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, width < 0 ? drawable.getMinimumWidth() : DensityUtils.dp2px(width),
                height < 0 ? drawable.getMinimumHeight() : DensityUtils.dp2px(height));
        return drawable;
    }

    public String getText(int viewId) {
        TextView tv = this.findView(viewId);
        // Leading and trailing whitespace is trimmed from the returned text.
        return tv.getText().toString().trim();
    }

    public boolean isChecked(int viewId) {
        CompoundButton cb = this.findView(viewId);
        return cb.isChecked();
    }
}
