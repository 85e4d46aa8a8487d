/*
 * Connects MainActivity's view fields to views in an inflated layout and sends clicks on five of
 * them to the activity's onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type. For each clickable view it also keeps its own reference, so unbind
 * can detach the listener later. unbind clears every field on the activity, removes the five
 * listeners and drops the target, so a second unbind throws. Construction must run on the UI
 * thread before any bound field is read.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here as well as on the target, so unbind can still reach them after
     * the target's fields are nulled.
     */
    private View warnRlView;
    private View startTvView;
    private View cancel1TvView;
    private View cancel2TvView;
    private View doneTvView;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the given description if the id is not in the layout,
        // so a layout missing any of these views fails at bind time instead of later.
        target.rotateIv = Utils.findRequiredViewAsType(source, R.id.rotate_iv, "field 'rotateIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.warn_rl, "field 'warnRl' and method 'onViewClicked'");
        target.warnRl = Utils.castView(view, R.id.warn_rl, "field 'warnRl'", RelativeLayout.class);
        warnRlView = view;
        // The same onViewClicked handles all five views, so it must tell them apart by view id;
        // the debouncing wrapper drops rapid repeat clicks before doClick forwards them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.start_tv, "field 'startTv' and method 'onViewClicked'");
        target.startTv = Utils.castView(view, R.id.start_tv, "field 'startTv'", TextView.class);
        startTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.startRl = Utils.findRequiredViewAsType(source, R.id.start_rl, "field 'startRl'", RelativeLayout.class);
        target.cancelRl = Utils.findRequiredViewAsType(source, R.id.cancel_rl, "field 'cancelRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel1_tv, "field 'cancel1Tv' and method 'onViewClicked'");
        target.cancel1Tv = Utils.castView(view, R.id.cancel1_tv, "field 'cancel1Tv'", TextView.class);
        cancel1TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel2_tv, "field 'cancel2Tv' and method 'onViewClicked'");
        target.cancel2Tv = Utils.castView(view, R.id.cancel2_tv, "field 'cancel2Tv'", TextView.class);
        cancel2TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.done_tv, "field 'doneTv' and method 'onViewClicked'");
        target.doneTv = Utils.castView(view, R.id.done_tv, "field 'doneTv'", TextView.class);
        doneTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.scanRl = Utils.findRequiredViewAsType(source, R.id.scan_rl, "field 'scanRl'", RelativeLayout.class);
        target.onceRl = Utils.findRequiredViewAsType(source, R.id.once_rl, "field 'onceRl'", RelativeLayout.class);
        target.doneRl = Utils.findRequiredViewAsType(source, R.id.done_rl, "field 'doneRl'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets the null check reject a repeated unbind with IllegalStateException,
        // instead of failing partway through with a NullPointerException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rotateIv = null;
        target.warnRl = null;
        target.startTv = null;
        target.startRl = null;
        target.cancelRl = null;
        target.cancel1Tv = null;
        target.cancel2Tv = null;
        target.doneTv = null;
        target.scanRl = null;
        target.onceRl = null;
        target.doneRl = null;

        // Removing the listeners leaves the views with no anonymous listeners that still reference
        // the activity.
        warnRlView.setOnClickListener(null);
        warnRlView = null;
        startTvView.setOnClickListener(null);
        startTvView = null;
        cancel1TvView.setOnClickListener(null);
        cancel1TvView = null;
        cancel2TvView.setOnClickListener(null);
        cancel2TvView = null;
        doneTvView.setOnClickListener(null);
        doneTvView = null;

        // Nulling target last is what marks the binding as cleared for the check at the top.
        this.target = null;
    }
}
