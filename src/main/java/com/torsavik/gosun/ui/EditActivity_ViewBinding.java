package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

/**
 * Puts the EditActivity layout's views into the target's fields and sends clicks on 8 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class EditActivity_ViewBinding<T extends EditActivity> implements Unbinder {
    protected T target;

    private View editAdd2IvView;
    private View editAdd1IvView;
    private View editReduce2IvView;
    private View editReduce1IvView;
    private View editErrorIvView;
    private View editYesIvView;
    private View tvResetView;
    private View btnDeleteView;

    @UiThread
    public EditActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tv_preset_name = Utils.findRequiredViewAsType(source, R.id.tv_preset_name, "field 'tv_preset_name'", EditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.relative_item2 = Utils.findRequiredViewAsType(source, R.id.relative_item2, "field 'relative_item2'", RelativeLayout.class);
        target.edit_number1_tv = Utils.findRequiredViewAsType(source, R.id.edit_number1_tv, "field 'edit_number1_tv'", TextView.class);
        target.edit_number2_tv = Utils.findRequiredViewAsType(source, R.id.edit_number2_tv, "field 'edit_number2_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tv_reset' and method 'onViewClicked'");
        target.tv_reset = Utils.castView(view, R.id.tv_reset, "field 'tv_reset'", TextView.class);
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onViewClicked'");
        target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", TextView.class);
        btnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_add2_iv, "method 'onViewClicked'");
        editAdd2IvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_add1_iv, "method 'onViewClicked'");
        editAdd1IvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_reduce2_iv, "method 'onViewClicked'");
        editReduce2IvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_reduce1_iv, "method 'onViewClicked'");
        editReduce1IvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_error_iv, "method 'onViewClicked'");
        editErrorIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_yes_iv, "method 'onViewClicked'");
        editYesIvView = view;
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

        target.tv_preset_name = null;
        target.title = null;
        target.relative_item2 = null;
        target.edit_number1_tv = null;
        target.edit_number2_tv = null;
        target.tv_reset = null;
        target.btn_delete = null;

        editAdd2IvView.setOnClickListener(null);
        editAdd2IvView = null;
        editAdd1IvView.setOnClickListener(null);
        editAdd1IvView = null;
        editReduce2IvView.setOnClickListener(null);
        editReduce2IvView = null;
        editReduce1IvView.setOnClickListener(null);
        editReduce1IvView = null;
        editErrorIvView.setOnClickListener(null);
        editErrorIvView = null;
        editYesIvView.setOnClickListener(null);
        editYesIvView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;

        this.target = null;
    }
}
