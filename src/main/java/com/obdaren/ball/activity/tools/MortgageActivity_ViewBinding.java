/*
 * Attaches the views of a mortgage calculator screen to a MortgageActivity and routes their clicks
 * back to it, then detaches both on request. The constructor looks up every view by id under the
 * given root, casts it, and stores it in the activity's fields. For each clickable view it
 * installs a listener that forwards to the single target.onClick and keeps the raw View privately.
 * unbind() later walks the same lists in reverse roles: it nulls the activity's fields, then
 * removes and forgets each listener. An instance supports exactly one unbind.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MortgageActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), so a null target also marks this binding as already cleared.
   */
  private MortgageActivity target;

  /**
   * Each of these private View fields holds a clickable view only so that unbind() can remove its
   * listener later.
   */
  private View rbCommercialView;

  private View rbFundView;

  private View rbComposeView;

  private View rbAverageCapitalView;

  private View rbACPlusInterestView;

  private View llCommLoadInterestRateView;

  private View llFundLoadInterestRateView;

  private View tvCheckDetailView;

  private View llGotoTopView;

  /**
   * Both clear-button holders below are the only references to those views, since the activity has
   * no field for them.
   */
  private View ivClearComLoanView;

  private View ivClearFundLoanView;

  /**
   * Every lookup here is required, so a missing id or a view of the wrong type throws and stops
   * binding part way, leaving the earlier fields already assigned.
   */
  public MortgageActivity_ViewBinding(final MortgageActivity target, View source) {
    this.target = target;

    View view;
    // Lookup and cast happen in one call; the quoted description is only used in the error message
    // when the view is missing or mistyped.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.tvMonthPay = Utils.findRequiredViewAsType(source, R.id.tvMonthPay, "field 'tvMonthPay'", TextView.class);
    target.tvMonthDecrease = Utils.findRequiredViewAsType(source, R.id.tvMonthDecrease, "field 'tvMonthDecrease'", TextView.class);
    target.tvInterestPay = Utils.findRequiredViewAsType(source, R.id.tvInterestPay, "field 'tvInterestPay'", TextView.class);
    target.tvAllPay = Utils.findRequiredViewAsType(source, R.id.tvAllPay, "field 'tvAllPay'", TextView.class);
    // Views that also take clicks are looked up first as plain Views and cast separately, so the
    // uncast View can carry the listener and be saved for unbind().
    view = Utils.findRequiredView(source, R.id.rbCommercial, "field 'rbCommercial' and method 'onClick'");
    target.rbCommercial = Utils.castView(view, R.id.rbCommercial, "field 'rbCommercial'", RadioButton.class);
    rbCommercialView = view;
    // Debounced listener that swallows rapid repeat clicks; all clickable views share
    // target.onClick, which has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbFund, "field 'rbFund' and method 'onClick'");
    target.rbFund = Utils.castView(view, R.id.rbFund, "field 'rbFund'", RadioButton.class);
    rbFundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbCompose, "field 'rbCompose' and method 'onClick'");
    target.rbCompose = Utils.castView(view, R.id.rbCompose, "field 'rbCompose'", RadioButton.class);
    rbComposeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbAverageCapital, "field 'rbAverageCapital' and method 'onClick'");
    target.rbAverageCapital = Utils.castView(view, R.id.rbAverageCapital, "field 'rbAverageCapital'", RadioButton.class);
    rbAverageCapitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbACPlusInterest, "field 'rbACPlusInterest' and method 'onClick'");
    target.rbACPlusInterest = Utils.castView(view, R.id.rbACPlusInterest, "field 'rbACPlusInterest'", RadioButton.class);
    rbACPlusInterestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The plain fields from here to the detail list only receive views; they get no click handling
    // in this class.
    target.tvLoadYear = Utils.findRequiredViewAsType(source, R.id.tvLoadYear, "field 'tvLoadYear'", TextView.class);
    target.sbLoadYear = Utils.findRequiredViewAsType(source, R.id.sbLoadYear, "field 'sbLoadYear'", SeekBar.class);
    target.etCommLoadAmount = Utils.findRequiredViewAsType(source, R.id.etCommLoadAmount, "field 'etCommLoadAmount'", EditText.class);
    target.llCommLoadAmount = Utils.findRequiredViewAsType(source, R.id.llCommLoadAmount, "field 'llCommLoadAmount'", LinearLayout.class);
    target.etFundLoadAmount = Utils.findRequiredViewAsType(source, R.id.etFundLoadAmount, "field 'etFundLoadAmount'", EditText.class);
    target.llFundLoadAmount = Utils.findRequiredViewAsType(source, R.id.llFundLoadAmount, "field 'llFundLoadAmount'", LinearLayout.class);
    target.tvCommLoadInterestRate = Utils.findRequiredViewAsType(source, R.id.tvCommLoadInterestRate, "field 'tvCommLoadInterestRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCommLoadInterestRate, "field 'llCommLoadInterestRate' and method 'onClick'");
    target.llCommLoadInterestRate = Utils.castView(view, R.id.llCommLoadInterestRate, "field 'llCommLoadInterestRate'", LinearLayout.class);
    llCommLoadInterestRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvFundLoadInterestRate = Utils.findRequiredViewAsType(source, R.id.tvFundLoadInterestRate, "field 'tvFundLoadInterestRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llFundLoadInterestRate, "field 'llFundLoadInterestRate' and method 'onClick'");
    target.llFundLoadInterestRate = Utils.castView(view, R.id.llFundLoadInterestRate, "field 'llFundLoadInterestRate'", LinearLayout.class);
    llFundLoadInterestRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCheckDetail, "field 'tvCheckDetail' and method 'onClick'");
    target.tvCheckDetail = Utils.castView(view, R.id.tvCheckDetail, "field 'tvCheckDetail'", TextView.class);
    tvCheckDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llPayDetail = Utils.findRequiredViewAsType(source, R.id.llPayDetail, "field 'llPayDetail'", LinearLayout.class);
    // The field name and the id differ here, so renaming either the layout id or the activity
    // field means editing this line too.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvPayDetail, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llGotoTop, "field 'llGotoTop' and method 'onClick'");
    target.llGotoTop = Utils.castView(view, R.id.llGotoTop, "field 'llGotoTop'", LinearLayout.class);
    llGotoTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound for clicks only, which is why the description names just the method and no cast
    // happens.
    view = Utils.findRequiredView(source, R.id.ivClearComLoan, "method 'onClick'");
    ivClearComLoanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClearFundLoan, "method 'onClick'");
    ivClearFundLoanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Must run once, after the views are no longer needed; it does not touch the view hierarchy
   * beyond removing listeners.
   */
  @Override
  public void unbind() {
    MortgageActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding drops its own link to the activity even
    // while it works through the rest.
    this.target = null;

    // Drops every view reference the constructor gave the activity, so the activity no longer
    // holds views once unbound.
    target.nestedScrollView = null;
    target.tvMonthPay = null;
    target.tvMonthDecrease = null;
    target.tvInterestPay = null;
    target.tvAllPay = null;
    target.rbCommercial = null;
    target.rbFund = null;
    target.rbCompose = null;
    target.rbAverageCapital = null;
    target.rbACPlusInterest = null;
    target.tvLoadYear = null;
    target.sbLoadYear = null;
    target.etCommLoadAmount = null;
    target.llCommLoadAmount = null;
    target.etFundLoadAmount = null;
    target.llFundLoadAmount = null;
    target.tvCommLoadInterestRate = null;
    target.llCommLoadInterestRate = null;
    target.tvFundLoadInterestRate = null;
    target.llFundLoadInterestRate = null;
    target.tvCheckDetail = null;
    target.llPayDetail = null;
    target.recyclerView = null;
    target.llGotoTop = null;

    // Each listener captures the final target, so leaving it attached would keep the activity
    // reachable from the view; removing it and dropping the holder breaks that link.
    rbCommercialView.setOnClickListener(null);
    rbCommercialView = null;
    rbFundView.setOnClickListener(null);
    rbFundView = null;
    rbComposeView.setOnClickListener(null);
    rbComposeView = null;
    rbAverageCapitalView.setOnClickListener(null);
    rbAverageCapitalView = null;
    rbACPlusInterestView.setOnClickListener(null);
    rbACPlusInterestView = null;
    llCommLoadInterestRateView.setOnClickListener(null);
    llCommLoadInterestRateView = null;
    llFundLoadInterestRateView.setOnClickListener(null);
    llFundLoadInterestRateView = null;
    tvCheckDetailView.setOnClickListener(null);
    tvCheckDetailView = null;
    llGotoTopView.setOnClickListener(null);
    llGotoTopView = null;
    // The clear buttons are detached the same way even though the activity never had fields for
    // them.
    ivClearComLoanView.setOnClickListener(null);
    ivClearComLoanView = null;
    ivClearFundLoanView.setOnClickListener(null);
    ivClearFundLoanView = null;
  }
}
