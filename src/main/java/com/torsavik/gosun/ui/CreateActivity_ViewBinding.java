/*
 * Connects a CreateActivity to the views under a source view. Each bound field is looked up by id
 * and cast, and the cancel and confirm views get listeners that call onViewClicked. unbind undoes
 * this by nulling the fields and removing both listeners, and it may run only once.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

public class CreateActivity_ViewBinding<T extends CreateActivity> implements Unbinder {
  /**
   * Held so that unbind can clear the same object; it is null after unbind.
   */
  protected T target;

  /**
   * The cancel view, kept so that unbind can remove its listener.
   */
  private View view2131558501;

  /**
   * The confirm view, kept for the same reason.
   */
  private View view2131558502;

  @UiThread
  public CreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of another type makes the constructor fail,
    // so the layout must already be set on the activity.
    target.lowest_relative = Utils.findRequiredViewAsType(source, R.id.lowest_relative, "field 'lowest_relative'", RelativeLayout.class);
    target.name_edt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'name_edt'", EditText.class);
    target.highest_edt = Utils.findRequiredViewAsType(source, R.id.highest_edt, "field 'highest_edt'", EditText.class);
    target.lowest_edt = Utils.findRequiredViewAsType(source, R.id.lowest_edt, "field 'lowest_edt'", EditText.class);
    target.max_unit_tv = Utils.findRequiredViewAsType(source, R.id.max_unit_tv, "field 'max_unit_tv'", TextView.class);
    target.low_unit_tv = Utils.findRequiredViewAsType(source, R.id.low_unit_tv, "field 'low_unit_tv'", TextView.class);
    target.iv_n_alert = Utils.findRequiredViewAsType(source, R.id.iv_n_alert, "field 'iv_n_alert'", ImageView.class);
    target.iv_h_alert = Utils.findRequiredViewAsType(source, R.id.iv_h_alert, "field 'iv_h_alert'", ImageView.class);
    target.iv_l_alert = Utils.findRequiredViewAsType(source, R.id.iv_l_alert, "field 'iv_l_alert'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.create_error_iv, "method 'onViewClicked'");
    view2131558501 = view;
    // Debouncing listeners drop a rapid repeat click, so one double tap cannot run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_yes_iv, "method 'onViewClicked'");
    view2131558502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lowest_relative = null;
    target.name_edt = null;
    target.highest_edt = null;
    target.lowest_edt = null;
    target.max_unit_tv = null;
    target.low_unit_tv = null;
    target.iv_n_alert = null;
    target.iv_h_alert = null;
    target.iv_l_alert = null;

    // The listeners are removed so the views no longer hold references back into the activity.
    view2131558501.setOnClickListener(null);
    view2131558501 = null;
    view2131558502.setOnClickListener(null);
    view2131558502 = null;

    this.target = null;
  }
}
