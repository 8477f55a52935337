/*
 * Shows the call log in four tabs (incoming, outgoing, missed, all), each backed by its own
 * fragment class inside a FragmentTabHost. onCreate asks for call log permissions and builds the
 * tabs; the tab titles are kept in public static fields set in initTabs. setCurrentTabTitle lets a
 * count be shown as "label(n)" on the matching tab.
 */
package com.obdaren.ball.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.fragment.CallAllFragment;
import com.obdaren.ball.fragment.CallInFragment;
import com.obdaren.ball.fragment.CallMissFragment;
import com.obdaren.ball.fragment.CallOutFragment;

import unnamed.StatisticsHelper;

public class CallActivity extends BaseActivity {
    public static final String tag = CallActivity.class.getSimpleName();

    @BindView(android.R.id.tabhost)
    FragmentTabHost mTabhost;

    /**
     * These static titles stay null until an instance runs initTabs, which reads them from string
     * resources.
     */
    public static String callInTitle;//通话记录标题：　打入
    public static String callOutTitle;//通话记录标题：　打出
    public static String callMissTitle;//通话记录标题：　未接

    public static String allTitle;//通话记录标题：　全部
    private String currentTitle = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        StatisticsHelper.trackEventType("ALL_Activity", "通话记录助手");
        // Every tab reads the call log, so the host asks for it whichever tab shows first; the
        // screen closes if it is refused.
        checkPermissions(granted -> { if (!(Boolean) granted) finish(); },
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        initTabs();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 新建Tab的布局
     **/
    private TabHost.TabSpec createTabSpec(String tagName, int imageSource) {
        final View view = View.inflate(this, R.layout.item_group_tab, null);
        ImageView iv = view.findViewById(R.id.iv_tab_icon);
        iv.setImageResource(imageSource);
        TextView tv = view.findViewById(R.id.tv_tab_text);
        tv.setText(tagName);
        return mTabhost.newTabSpec(tagName).setIndicator(view);
    }

    /**
     * 初始化FragmentTabHost下的Tab
     */
    private void initTabs() {
        callInTitle = getString(R.string.call_in);
        callOutTitle = getString(R.string.call_out);
        callMissTitle = getString(R.string.call_miss);
        allTitle = getString(R.string.all);

        // FragmentTabHost needs setup with a fragment manager and content container id before any
        // addTab.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabhost.addTab(createTabSpec(callInTitle, R.drawable.selector_group_tab1), CallInFragment.class, null);
        mTabhost.addTab(createTabSpec(callOutTitle, R.drawable.selector_group_tab2), CallOutFragment.class, null);
        mTabhost.addTab(createTabSpec(callMissTitle, R.drawable.selector_group_tab3), CallMissFragment.class, null);
        mTabhost.addTab(createTabSpec(allTitle, R.drawable.selector_group_tab4), CallAllFragment.class, null);

        //去掉分隔线
        mTabhost.getTabWidget().setDividerDrawable(null);

        loadDefaultBanner();
    }

    /**
     * Matching strips a trailing count first: a tab reading "A(3)" becomes "A", and title "A(7)"
     * starts with "A(", so that tab reads "A(7)"; a bare "A" matches the same way.
     */
    public void setCurrentTabTitle(String title) {
        // Labels the tab the title ("label(n)") belongs to, which is not the current one when a
        // load ends after the user switched tabs; the tags stay the original titles.
        for (int i = 0; i < mTabhost.getTabWidget().getTabCount(); i++) {
            final TextView tv = mTabhost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_tab_text);
            if (title.startsWith(tv.getText().toString().replaceFirst("\\(\\d*\\)$", "") + "(")) {
                tv.setText(title);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
