package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

/**
 * Puts the ProbeActivity layout's views into the target's fields and sends clicks on 5 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class ProbeActivity_ViewBinding<T extends ProbeActivity> implements Unbinder {
    protected T target;

    private View probeReturnIvView;
    private View probeRestartIvView;
    private View probeColorRlView;
    private View probeTimerRlView;
    private View probeTempRlView;

    @UiThread
    public ProbeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.icon_iv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'icon_iv'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.degree_tv = Utils.findRequiredViewAsType(source, R.id.degree_tv, "field 'degree_tv'", TextView.class);
        target.probe_time_tv = Utils.findRequiredViewAsType(source, R.id.probe_time_tv, "field 'probe_time_tv'", TextView.class);
        target.timer_tv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field 'timer_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.probe_return_iv, "method 'onViewClicked'");
        probeReturnIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.probe_restart_iv, "method 'onViewClicked'");
        probeRestartIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.probe_color_rl, "method 'onViewClicked'");
        probeColorRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.probe_timer_rl, "method 'onViewClicked'");
        probeTimerRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.probe_temp_rl, "method 'onViewClicked'");
        probeTempRlView = view;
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

        target.icon_iv = null;
        target.tv_title = null;
        target.degree_tv = null;
        target.probe_time_tv = null;
        target.timer_tv = null;

        probeReturnIvView.setOnClickListener(null);
        probeReturnIvView = null;
        probeRestartIvView.setOnClickListener(null);
        probeRestartIvView = null;
        probeColorRlView.setOnClickListener(null);
        probeColorRlView = null;
        probeTimerRlView.setOnClickListener(null);
        probeTimerRlView = null;
        probeTempRlView.setOnClickListener(null);
        probeTempRlView = null;

        this.target = null;
    }
}
