/*
 * Binds DeviceActivity: eight views are assigned to target fields and four are wired to
 * onViewClicked(view), with unit_switch being both. The three Switch fields get no listener here.
 * unbind nulls the fields, removes the listeners, then clears target so a second call throws.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;
import com.torsavik.gosun.view.ShangshabanChangeTextSpaceView;

/**
 * Puts the DeviceActivity layout's views into the target's fields and sends clicks on 4 of them to
 * target.onViewClicked. unbind() undoes both.
 */
public class DeviceActivity_ViewBinding<T extends DeviceActivity> implements Unbinder {
    protected T target;

    private View moreReturnIvView;
    private View unbundleIvView;
    private View unitSwitchView;
    private View intervalRlView;

    @UiThread
    public DeviceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.deviceName_tv, "field 'deviceNameTv'", TextView.class);
        target.deviceFirmwareTv = Utils.findRequiredViewAsType(source, R.id.deviceFirmware_tv, "field 'deviceFirmwareTv'", TextView.class);
        // unit_switch is looked up once and serves both the field and the click handler. The
        // description names both uses, so a missing view's error mentions each.
        view = Utils.findRequiredView(source, R.id.unit_switch, "field 'unitSwitch' and method 'onViewClicked'");
        // castView throws if the view with this id is not an ImageView.
        target.unitSwitch = Utils.castView(view, R.id.unit_switch, "field 'unitSwitch'", ImageView.class);
        unitSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // These three Switch views are bound as fields only; their changes do not pass through
        // this class.
        target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'notificationSwitch'", Switch.class);
        target.ringtoneSwitch = Utils.findRequiredViewAsType(source, R.id.ringtone_switch, "field 'ringtoneSwitch'", Switch.class);
        target.vibrationSwitch = Utils.findRequiredViewAsType(source, R.id.vibration_switch, "field 'vibrationSwitch'", Switch.class);
        target.intervalTv = Utils.findRequiredViewAsType(source, R.id.interval_tv, "field 'intervalTv'", TextView.class);
        // The layout must declare exactly ShangshabanChangeTextSpaceView for tv_shang, or the cast
        // throws at bind time.
        target.tv_shang = Utils.findRequiredViewAsType(source, R.id.tv_shang, "field 'tv_shang'", ShangshabanChangeTextSpaceView.class);
        // Like the other clickable views, the handler receives the clicked view.
        view = Utils.findRequiredView(source, R.id.more_return_iv, "method 'onViewClicked'");
        moreReturnIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.unbundle_iv, "method 'onViewClicked'");
        unbundleIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.interval_rl, "method 'onViewClicked'");
        intervalRlView = view;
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

        // All eight fields are cleared, including unitSwitch, whose listener is removed below
        // through the binding's own unitSwitchView.
        target.deviceNameTv = null;
        target.deviceFirmwareTv = null;
        target.unitSwitch = null;
        target.notificationSwitch = null;
        target.ringtoneSwitch = null;
        target.vibrationSwitch = null;
        target.intervalTv = null;
        target.tv_shang = null;

        moreReturnIvView.setOnClickListener(null);
        moreReturnIvView = null;
        unbundleIvView.setOnClickListener(null);
        unbundleIvView = null;
        // unitSwitchView is the same view that target.unitSwitch held, so its listener is still
        // reachable here after the target field was nulled.
        unitSwitchView.setOnClickListener(null);
        unitSwitchView = null;
        intervalRlView.setOnClickListener(null);
        intervalRlView = null;

        // Set last, so a repeated unbind throws.
        this.target = null;
    }
}
