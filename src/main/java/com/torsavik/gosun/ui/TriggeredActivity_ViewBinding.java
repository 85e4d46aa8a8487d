package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

/**
 * Puts the TriggeredActivity layout's views into the target's fields and sends clicks on 2 of them
 * to target.onViewClicked. unbind() undoes both.
 */
public class TriggeredActivity_ViewBinding<T extends TriggeredActivity> implements Unbinder {
    protected T target;

    private View triggeredReturnIvView;
    private View cleanIvView;

    @UiThread
    public TriggeredActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.triggered_lv = Utils.findRequiredViewAsType(source, R.id.triggered_lv, "field 'triggered_lv'", ListView.class);
        target.not_record = Utils.findRequiredViewAsType(source, R.id.not_record, "field 'not_record'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.clean_iv, "field 'clean_iv' and method 'onViewClicked'");
        target.clean_iv = Utils.castView(view, R.id.clean_iv, "field 'clean_iv'", ImageView.class);
        cleanIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.triggered_return_iv, "method 'onViewClicked'");
        triggeredReturnIvView = view;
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

        target.triggered_lv = null;
        target.not_record = null;
        target.clean_iv = null;

        triggeredReturnIvView.setOnClickListener(null);
        triggeredReturnIvView = null;
        cleanIvView.setOnClickListener(null);
        cleanIvView = null;

        this.target = null;
    }
}
