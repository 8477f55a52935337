/*
 * Looks up a row's child views by id and caches each one in a SparseArray, so findViewById runs
 * once per found id per holder. Every setter gets its child through findView, changes one property
 * and returns the holder, so calls can be chained.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter. Child views are found by id once and cached; the setters
 * change one child and return the holder.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds only views that were found. A missing id is not cached, so it is searched for again on
     * each call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child with the given id, or null when the row has none.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view == null) {
                return null;
            }
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to decides, and a mismatch throws
        // ClassCastException in the caller.
        return (T) view;
    }

    public ItemViewHolder setText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        // findView gives null for an id the row lacks, so this and every other setter throws
        // NullPointerException in that case.
        tv.setText(text);
        return this;
    }

    /**
     * Applies a typeface style such as Typeface.BOLD to the text view, keeping its typeface.
     */
    public ItemViewHolder setTextStyle(int viewId, int style) {
        TextView tv = findView(viewId);
        // Passing the current typeface keeps its family and changes only the style.
        tv.setTypeface(tv.getTypeface(), style);
        return this;
    }

    public ItemViewHolder setTextStyle(int viewId, Typeface typeface) {
        TextView tv = findView(viewId);
        // Replaces the whole typeface, so any style set earlier through the int overload is lost.
        tv.setTypeface(typeface);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView tv = findView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ItemViewHolder setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ItemViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView iv = findView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    public ItemViewHolder setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ItemViewHolder setProgress(int viewId, int progress) {
        ProgressBar pb = findView(viewId);
        pb.setProgress(progress);
        return this;
    }

    public ItemViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
