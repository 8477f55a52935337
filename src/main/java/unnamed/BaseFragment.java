package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.view.TitleBar;

/**
 * Fragment with a title bar above its content. Subclasses build the content in
 * createContentView; it is bound with the fragment's ButterKnife binding, and then initView runs.
 * The host must be a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;
    public TitleBar titleBarView;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarView = new TitleBar(activity);
        root.addView(titleBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = createContentView(savedInstanceState);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, root);
        initView();
        return root;
    }

    /**
     * The bindings stay until the fragment goes: a load that ends after its tab was switched away
     * (view destroyed, fragment kept) still finds its views.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the view shown below the title bar.
     */
    public abstract View createContentView(Bundle savedInstanceState);

    /**
     * Runs once the content is bound, each time the fragment's view is built.
     */
    public abstract void initView();

    public void setTitle(String title) {
        titleBarView.setTitleText(title);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }
}
