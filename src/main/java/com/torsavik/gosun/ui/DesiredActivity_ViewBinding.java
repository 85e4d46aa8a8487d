/*
 * Binds DesiredActivity: desiredRv and id_tv are assigned to target fields, and five views are
 * wired to one handler, onViewClicked(view). Each clickable view is also kept in a field of its
 * own so unbind can remove its listener. unbind then nulls every reference and refuses a second
 * call.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

/**
 * Puts the DesiredActivity layout's views into the target's fields and sends clicks on 5 of them
 * to target.onViewClicked. unbind() undoes both.
 */
public class DesiredActivity_ViewBinding<T extends DesiredActivity> implements Unbinder {
    protected T target;

    private View desiredReturnIvView;
    private View addTempIvView;
    private View editTempIvView;
    private View desiredSetTvView;
    private View desiredRemoveTvView;

    @UiThread
    public DesiredActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is of another
        // type, so a layout mismatch shows up here at bind time.
        target.desiredRv = Utils.findRequiredViewAsType(source, R.id.desired_rv, "field 'desiredRv'", RecyclerView.class);
        target.id_tv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'id_tv'", TextView.class);
        // All five listeners hand over the clicked view, so a view added here reaches the same
        // onViewClicked and must be told apart there.
        view = Utils.findRequiredView(source, R.id.desired_return_iv, "method 'onViewClicked'");
        desiredReturnIvView = view;
        // ButterKnife's debounce flag is static, so a click on any of these views ignores clicks
        // on all of them until it is re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Same pattern as the return button: look the view up, keep it for unbind, and route its
        // clicks to onViewClicked.
        view = Utils.findRequiredView(source, R.id.add_temp_iv, "method 'onViewClicked'");
        addTempIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_temp_iv, "method 'onViewClicked'");
        editTempIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.desired_set_tv, "method 'onViewClicked'");
        desiredSetTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.desired_remove_tv, "method 'onViewClicked'");
        desiredRemoveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Target fields are nulled so the activity no longer reaches its views after unbind.
        target.desiredRv = null;
        target.id_tv = null;

        // Each listener captured target, so removing them stops the views from keeping the
        // activity alive.
        desiredReturnIvView.setOnClickListener(null);
        desiredReturnIvView = null;
        addTempIvView.setOnClickListener(null);
        addTempIvView = null;
        editTempIvView.setOnClickListener(null);
        editTempIvView = null;
        desiredSetTvView.setOnClickListener(null);
        desiredSetTvView = null;
        desiredRemoveTvView.setOnClickListener(null);
        desiredRemoveTvView = null;

        // Cleared last, so any later unbind hits the IllegalStateException above.
        this.target = null;
    }
}
