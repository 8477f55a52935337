package unnamed;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Tag adapter whose subclasses build each tag's view in createTagView.
 */
public abstract class FlowTagAdapter<T> extends TagAdapter<T> {

    public FlowTagAdapter(List<T> data) {
        super(data);
    }

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        return createTagView(parent, position, t);
    }

    public abstract View createTagView(FlowLayout parent, int position, T t);
}
