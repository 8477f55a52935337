/*
 * Builds a fixed title bar in code, then lets ButterKnife fill the m-fields by looking up the ids
 * given in buildViews, so those ids and the build-then-bind order in the constructor must stay in
 * step. The outer vertical layout holds one horizontal 48dp bar containing a left group with the
 * back icon, a weighted title, and a right group that setRightText or setRightImageResource
 * reveal. A click on the left group finishes the hosting activity, which is found through the
 * context's wrapper chain.
 */
package com.obdaren.ball.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.obdaren.ball.R;

/**
 * Title bar of the titled screens: a back button on the left that closes the screen, the title in
 * the middle and an optional text or icon on the right. The right side stays hidden until a text
 * or an icon is set for it.
 */
public class TitleBar extends LinearLayout {

    // Filled by TitleBar_ViewBinding.
    LinearLayout mLlTitleBar;
    LinearLayout mLlLeftBar;
    ImageView mIvLeft;
    TextView mTvLeft;
    TextView mTvTitle;
    LinearLayout mLlRightBar;
    ImageView mIvRight;
    TextView mTvRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * Binding must follow buildViews, because before it the ids are not in the tree; the fields
     * would stay null and the listener line below would fail.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildViews(context);
        ButterKnife.bind(this);

        mLlLeftBar.setOnClickListener(v -> onLeftClick());
    }

    /**
     * All sizes go through dp, so on a 2.0 density screen the bar is 96px high and each side group
     * is at least 112px wide.
     */
    private void buildViews(Context context) {
        int barHeight = dp(48);
        int sideWidth = dp(56);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setId(R.id.llTitleBar);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.common_title_bg_color));
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        LinearLayout leftBar = new LinearLayout(context);
        leftBar.setId(R.id.llLeftBar);
        leftBar.setOrientation(HORIZONTAL);
        leftBar.setGravity(Gravity.CENTER_VERTICAL);
        leftBar.setMinimumWidth(sideWidth);
        leftBar.setPadding(dp(12), 0, dp(8), 0);
        ImageView ivLeft = new ImageView(context);
        ivLeft.setId(R.id.ivLeft);
        ivLeft.setImageResource(R.drawable.back_black);
        leftBar.addView(ivLeft, new LayoutParams(dp(24), dp(24)));
        TextView tvLeft = createText(context, R.id.tvLeft, 14);
        tvLeft.setVisibility(GONE);
        leftBar.addView(tvLeft);
        titleBar.addView(leftBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvTitle = createText(context, R.id.tvTitle, 18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space the two side groups leave; with both
        // sides at least 56dp wide, the text stays centred while the side contents are small.
        titleBar.addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout rightBar = new LinearLayout(context);
        rightBar.setId(R.id.llRightBar);
        rightBar.setOrientation(HORIZONTAL);
        rightBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        rightBar.setMinimumWidth(sideWidth);
        rightBar.setPadding(dp(8), 0, dp(12), 0);
        // INVISIBLE rather than GONE keeps the right group's minimum width in the layout,
        // balancing the left group so the title does not shift when the right side is shown later.
        rightBar.setVisibility(INVISIBLE);
        TextView tvRight = createText(context, R.id.tvRight, 14);
        tvRight.setVisibility(GONE);
        rightBar.addView(tvRight);
        ImageView ivRight = new ImageView(context);
        ivRight.setId(R.id.ivRight);
        ivRight.setVisibility(GONE);
        rightBar.addView(ivRight, new LayoutParams(dp(24), dp(24)));
        titleBar.addView(rightBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createText(Context context, int id, int sp) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    /**
     * Truncates the scaled float toward zero: at density 2.75, dp(12) gives 33 and dp(24) gives
     * 66.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Steps through base contexts until it reaches an Activity, as when the view was created with
     * a theme wrapper around one; if the chain ends without an Activity, the click does nothing.
     */
    private void onLeftClick() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
                return;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    /**
     * The bar itself; hiding it hides the whole title.
     */
    public View getTitleBar() {
        return mLlTitleBar;
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleBgColor(int color) {
        mLlTitleBar.setBackgroundColor(color);
    }

    public View getRightBar() {
        return mLlRightBar;
    }

    public TextView getRightText() {
        return mTvRight;
    }

    /**
     * Shows the text view and the whole right group but leaves the icon's visibility alone, so
     * after setRightImageResource as well both appear side by side, text first.
     */
    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
        mLlRightBar.setVisibility(VISIBLE);
    }

    public void setRightImageResource(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
        mLlRightBar.setVisibility(VISIBLE);
    }
}
