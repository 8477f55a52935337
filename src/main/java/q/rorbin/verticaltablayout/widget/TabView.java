/*
 * A checkable FrameLayout base for a tab. Subclasses supply its icon, title and badge views, and
 * because the tab is its own TabStateHolder, getTabView returns itself.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BadgeView;
import unnamed.TabStateHolder;

public abstract class TabView extends FrameLayout implements Checkable, TabStateHolder {
    public TabView(Context context) {
        super(context);
    }

    @Deprecated
    public abstract ImageView getIconView();
    public abstract TextView getTitleView();
    public abstract BadgeView getBadgeView();

    @Override
    public TabView getTabView() {
        return this;
    }
}
