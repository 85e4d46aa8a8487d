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
 * Puts the MoreActivity layout's views into the target's fields and sends clicks on 6 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder {
    protected T target;

    private View moreReturnIvView;
    private View moreThermometerRlView;
    private View triggeredRlView;
    private View languageRlView;
    private View aboutRlView;
    private View feedbackRlView;

    @UiThread
    public MoreActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.version_tv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'version_tv'", TextView.class);
        target.language_tv = Utils.findRequiredViewAsType(source, R.id.language_tv, "field 'language_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.more_return_iv, "method 'onViewClicked'");
        moreReturnIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_thermometer_rl, "method 'onViewClicked'");
        moreThermometerRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.triggered_rl, "method 'onViewClicked'");
        triggeredRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.language_rl, "method 'onViewClicked'");
        languageRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_rl, "method 'onViewClicked'");
        aboutRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_rl, "method 'onViewClicked'");
        feedbackRlView = view;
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

        target.version_tv = null;
        target.language_tv = null;

        moreReturnIvView.setOnClickListener(null);
        moreReturnIvView = null;
        moreThermometerRlView.setOnClickListener(null);
        moreThermometerRlView = null;
        triggeredRlView.setOnClickListener(null);
        triggeredRlView = null;
        languageRlView.setOnClickListener(null);
        languageRlView = null;
        aboutRlView.setOnClickListener(null);
        aboutRlView = null;
        feedbackRlView.setOnClickListener(null);
        feedbackRlView = null;

        this.target = null;
    }
}
