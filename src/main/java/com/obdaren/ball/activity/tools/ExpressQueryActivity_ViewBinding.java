/*
 * Binds the tracking-number field and history list of ExpressQueryActivity. Taps on the query icon
 * go to onClick with the tapped view, so that method's id switch can act on them. unbind clears
 * the fields and the listener, and throws if called twice.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.view.met.MaterialEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExpressQueryActivity_ViewBinding implements Unbinder {
  private ExpressQueryActivity target;

  /**
   * The query icon has no field, so this reference is the only way unbind can reach the icon to
   * drop its listener.
   */
  private View viewExpressQuery;

  public ExpressQueryActivity_ViewBinding(final ExpressQueryActivity target, View source) {
    this.target = target;

    View view;
    target.mEtExpressNo = Utils.findRequiredViewAsType(source, R.id.metExpressNo, "field 'mEtExpressNo'", MaterialEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivExpressQuery, "method 'onClick'");
    viewExpressQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExpressQueryActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mEtExpressNo = null;
    target.recyclerView = null;

    viewExpressQuery.setOnClickListener(null);
    viewExpressQuery = null;
  }
}
