/*
 * Binds AboutActivity through ButterKnife's helpers. The constructor looks up version_tv and
 * errorBtn in source and throws if either is missing or of the wrong type. unbind clears the field
 * and the listener.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

/**
 * Puts the AboutActivity layout's views into the target's fields and sends clicks on 1 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    private View errorBtnView;

    @UiThread
    public AboutActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.version_tv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'version_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.errorBtn, "method 'onViewClicked'");
        errorBtnView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its posted
        // re-enable runs, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing, so unbind must be called exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.version_tv = null;

        // The listener holds target, so it is removed, and the view reference is dropped so the
        // binding holds no part of the layout.
        errorBtnView.setOnClickListener(null);
        errorBtnView = null;

        this.target = null;
    }
}
