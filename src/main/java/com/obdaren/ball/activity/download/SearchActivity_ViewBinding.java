/*
 * Connects SearchActivity's annotated fields to views in its layout and sends clicks on the search
 * field, the clear icon, the search button and the clear-all icon to the activity's onClick. Views
 * looked up with findOptionalViewAsType may be absent and then leave their field null. Each
 * clickable view is also kept in a field of its own so unbind can detach its listener. Unbind can
 * run once only and clears both the activity's fields and the listeners.
 */
package com.obdaren.ball.activity.download;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View etSearchClickView;

  private View ivSearchClearClickView;

  private View tvSearchClickView;

  private View ivClearAllClickView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.etSearch);
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    etSearchClickView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive while an earlier one is
    // still pending, so rapid taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = source.findViewById(R.id.ivSearchClear);
    target.ivSearchClear = Utils.castView(view, R.id.ivSearchClear, "field 'ivSearchClear'", ImageView.class);
    ivSearchClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llHistoryTitle = Utils.findOptionalViewAsType(source, R.id.llHistoryTitle, "field 'llHistoryTitle'", LinearLayout.class);
    target.tvNullHint = Utils.findOptionalViewAsType(source, R.id.tvNullHint, "field 'tvNullHint'", TextView.class);
    view = source.findViewById(R.id.tvSearch);
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    tvSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tflSearchHistory = Utils.findOptionalViewAsType(source, R.id.tflSearchHistory, "field 'tflSearchHistory'", TagFlowLayout.class);
    target.rvSuggest = Utils.findOptionalViewAsType(source, R.id.rvSuggest, "field 'rvSuggest'", RecyclerView.class);
    // ivClearAll has no field in the activity; only its click is bound.
    view = source.findViewById(R.id.ivClearAll);
    ivClearAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // The first unbind sets target to null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivSearchClear = null;
    target.llHistoryTitle = null;
    target.tvNullHint = null;
    target.tvSearch = null;
    target.tflSearchHistory = null;
    target.rvSuggest = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, each of which
    // holds the activity.
    etSearchClickView.setOnClickListener(null);
    etSearchClickView = null;
    ivSearchClearClickView.setOnClickListener(null);
    ivSearchClearClickView = null;
    tvSearchClickView.setOnClickListener(null);
    tvSearchClickView = null;
    ivClearAllClickView.setOnClickListener(null);
    ivClearAllClickView = null;
  }
}
