/*
 * Connects GraphActivity to its layout. The constructor looks up each view by id under the source
 * view, checks its type, assigns it to the matching field, and routes taps on the return button to
 * onViewClicked. unbind reverses this by clearing every field and the button listener, and it may
 * run only once.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

public class GraphActivity_ViewBinding<T extends GraphActivity> implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as released.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View graphReturnIvView;

    @UiThread
    public GraphActivity_ViewBinding( final T target, View source ) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout and the fields must match.
        target.mGraphViewPager = Utils.findRequiredViewAsType( source, R.id.graph_vp, "field 'mGraphViewPager'", ViewPager.class );
        target.graph_ic_iv = Utils.findRequiredViewAsType( source, R.id.graph_ic_iv, "field 'graph_ic_iv'", ImageView.class );
        target.preset_linear = Utils.findRequiredViewAsType( source, R.id.preset_linear, "field 'preset_linear'", LinearLayout.class );
        target.temp_tv = Utils.findRequiredViewAsType( source, R.id.temp_tv, "field 'temp_tv'", TextView.class );
        target.name_tv = Utils.findRequiredViewAsType( source, R.id.name_tv, "field 'name_tv'", TextView.class );
        target.max_tv = Utils.findRequiredViewAsType( source, R.id.max_tv, "field 'max_tv'", TextView.class );
        target.min_tv = Utils.findRequiredViewAsType( source, R.id.min_tv, "field 'min_tv'", TextView.class );
        target.not_preset = Utils.findRequiredViewAsType( source, R.id.not_preset, "field 'not_preset'", TextView.class );
        target.small_linear = Utils.findRequiredViewAsType( source, R.id.small_linear, "field 'small_linear'", LinearLayout.class );
        View view;
        view = Utils.findRequiredView( source, R.id.graph_return_iv, "method 'onViewClicked'" );
        graphReturnIvView = view;
        // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a fast
        // double tap reaches onViewClicked once.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onViewClicked( p0 );
            }
        } );
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing a binding that has already been released.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

        target.mGraphViewPager = null;
        target.graph_ic_iv = null;
        target.preset_linear = null;
        target.temp_tv = null;
        target.name_tv = null;
        target.max_tv = null;
        target.min_tv = null;
        target.not_preset = null;
        target.small_linear = null;

        graphReturnIvView.setOnClickListener( null );
        graphReturnIvView = null;
        this.target = null;
    }
}
