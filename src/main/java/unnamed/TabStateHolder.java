package unnamed;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Something that keeps the state of one tab and can hand out the view showing it.
 */
public interface TabStateHolder {
    TabView getTabView();
}
