package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;
import com.torsavik.gosun.view.WheelView;

/**
 * Puts the TimerActivity layout's views into the target's fields and sends clicks on 3 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class TimerActivity_ViewBinding<T extends TimerActivity> implements Unbinder {
    protected T target;

    private View timerReturnIvView;
    private View removeTvView;
    private View setTvView;

    @UiThread
    public TimerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.timerWv1 = Utils.findRequiredViewAsType(source, R.id.minute_wv1, "field 'timerWv1'", WheelView.class);
        target.timerWv2 = Utils.findRequiredViewAsType(source, R.id.second_wv2, "field 'timerWv2'", WheelView.class);
        target.timerEt = Utils.findRequiredViewAsType(source, R.id.timer_et, "field 'timerEt'", EditText.class);
        target.id_tv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'id_tv'", TextView.class);
        target.char_tv = Utils.findRequiredViewAsType(source, R.id.char_tv, "field 'char_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.timer_return_iv, "method 'onViewClicked'");
        timerReturnIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_tv, "method 'onViewClicked'");
        removeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_tv, "method 'onViewClicked'");
        setTvView = view;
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

        target.timerWv1 = null;
        target.timerWv2 = null;
        target.timerEt = null;
        target.id_tv = null;
        target.char_tv = null;

        timerReturnIvView.setOnClickListener(null);
        timerReturnIvView = null;
        removeTvView.setOnClickListener(null);
        removeTvView = null;
        setTvView.setOnClickListener(null);
        setTvView = null;

        this.target = null;
    }
}
