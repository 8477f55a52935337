/*
 * Binds the download home layout to MainDLActivity. Required views are looked up and stored in the
 * activity's fields, and clicks on seven views are sent to its single onClick. Four of the
 * clickable views are also activity fields, while the other three exist here only to carry a
 * listener. References to all seven are kept so that unbind can remove their listeners. unbind
 * also clears the activity's view fields and may run only once.
 */
package com.obdaren.ball.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainDLActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. A null value afterwards makes a second unbind throw.
   */
  private MainDLActivity target;

  private View viewHomeSearch;

  private View viewHomeBack;

  private View viewHomeForward;

  private View viewAddBookmark;

  private View viewClearVisitRecently;

  private View viewHome;

  private View viewHomeDownload;

  public MainDLActivity_ViewBinding(final MainDLActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes these lookups throw IllegalStateException
    // with the quoted description. Binding therefore fails at once instead of later on a null
    // field.
    target.llHomeContainer = Utils.findRequiredViewAsType(source, R.id.llHomeContainer, "field 'llHomeContainer'", LinearLayout.class);
    target.llVisitRecently = Utils.findRequiredViewAsType(source, R.id.llVisitRecently, "field 'llVisitRecently'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvHomeSearch, "field 'tvHomeSearch' and method 'onClick'");
    target.tvHomeSearch = Utils.castView(view, R.id.tvHomeSearch, "field 'tvHomeSearch'", TextView.class);
    viewHomeSearch = view;
    // The debouncing wrapper drops quick repeat clicks. onClick then dispatches on the clicked
    // view's id, so the ids here must match the cases it handles.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llHomepage = Utils.findRequiredViewAsType(source, R.id.llHomepage, "field 'llHomepage'", LinearLayout.class);
    target.rvBookmark = Utils.findRequiredViewAsType(source, R.id.rvBookmark, "field 'rvBookmark'", RecyclerView.class);
    target.rvVisitRecently = Utils.findRequiredViewAsType(source, R.id.rvVisitRecently, "field 'rvVisitRecently'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivHomeBack, "field 'ivHomeBack' and method 'onClick'");
    target.ivHomeBack = Utils.castView(view, R.id.ivHomeBack, "field 'ivHomeBack'", ImageView.class);
    viewHomeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHomeForward, "field 'ivHomeForward' and method 'onClick'");
    target.ivHomeForward = Utils.castView(view, R.id.ivHomeForward, "field 'ivHomeForward'", ImageView.class);
    viewHomeForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDownloadingTask = Utils.findRequiredViewAsType(source, R.id.tvDownloadingTask, "field 'tvDownloadingTask'", TextView.class);
    // No activity field receives this view. Only its click is bound, and the reference is kept
    // just so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.ivAddBookmark, "method 'onClick'");
    viewAddBookmark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClearVisitRecently, "method 'onClick'");
    viewClearVisitRecently = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHome, "method 'onClick'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHomeDownload, "method 'onClick'");
    viewHomeDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainDLActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before clearing the rest marks the binding as released, so a repeated call
    // hits the check above.
    this.target = null;

    // After this the activity's view fields are null, which is why refreshNavButtons checks them
    // before use.
    target.llHomeContainer = null;
    target.llVisitRecently = null;
    target.tvHomeSearch = null;
    target.llHomepage = null;
    target.rvBookmark = null;
    target.rvVisitRecently = null;
    target.ivHomeBack = null;
    target.ivHomeForward = null;
    target.tvDownloadingTask = null;

    // Listeners are removed because each one captures the activity, and a view outliving the
    // screen would otherwise keep it alive.
    viewHomeSearch.setOnClickListener(null);
    viewHomeSearch = null;
    viewHomeBack.setOnClickListener(null);
    viewHomeBack = null;
    viewHomeForward.setOnClickListener(null);
    viewHomeForward = null;
    viewAddBookmark.setOnClickListener(null);
    viewAddBookmark = null;
    viewClearVisitRecently.setOnClickListener(null);
    viewClearVisitRecently = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewHomeDownload.setOnClickListener(null);
    viewHomeDownload = null;
  }
}
