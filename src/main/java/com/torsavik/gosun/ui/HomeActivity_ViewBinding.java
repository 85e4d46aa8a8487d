/*
 * Connects HomeActivity to its layout. The constructor assigns the list, status, connection and
 * label views found by id to the activity's fields and sends taps on six views to the activity's
 * handlers. warn_rl, urlOne and urlTwo serve both as fields and as click targets, while
 * home_trend_iv, home_top_more and home_info_rl are click targets only. Each clickable view is
 * kept in its own field so unbind can detach its listener; unbind also sets the activity's view
 * fields to null and throws if called twice.
 */
package com.torsavik.gosun.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavik.gosun.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views held only so unbind can remove their listeners; the activity has no field
     * for the last three.
     */
    private View warnRlView;

    private View urlOneView;

    private View urlTwoView;

    private View homeTrendIvView;

    private View homeTopMoreView;
    private View homeInfoRlView;

    @UiThread
    public HomeActivity_ViewBinding( final T target, View source ) {
        this.target = target;

        target.homeRv = Utils.findRequiredViewAsType( source, R.id.home_rv, "field 'homeRv'", RecyclerView.class );
        View view;
        // The view is looked up once with findRequiredView, and castView then checks its type,
        // because the same view serves both as the warnRl field and as a click target.
        view = Utils.findRequiredView( source, R.id.warn_rl, "field 'warnRl' and method 'onViewClicked'" );
        target.warnRl = Utils.castView( view, R.id.warn_rl, "field 'warnRl'", RelativeLayout.class );
        warnRlView = view;
        // The debouncing listener passes the tapped view to onViewClicked, which is also the
        // handler for three other views, so the view is what tells the sources apart.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onViewClicked( p0 );
            }
        } );
        target.bbqTv = Utils.findRequiredViewAsType( source, R.id.bbq_tv, "field 'bbqTv'", TextView.class );
        target.batteryTv = Utils.findRequiredViewAsType( source, R.id.battery_tv, "field 'batteryTv'", TextView.class );
        target.barteryIv = Utils.findRequiredViewAsType( source, R.id.bartery_iv, "field 'barteryIv'", ImageView.class );
        target.rssiIv = Utils.findRequiredViewAsType( source, R.id.rssi_iv, "field 'rssiIv'", ImageView.class );

        target.disconnect_relative = Utils.findRequiredViewAsType( source, R.id.disconnect_relative, "field 'disconnect_relative'", RelativeLayout.class );
        target.connect_relative = Utils.findRequiredViewAsType( source, R.id.connect_relative, "field 'connect_relative'", RelativeLayout.class );

        target.tv_probe = Utils.findRequiredViewAsType( source, R.id.tv_probe, "field 'tv_probe'", TextView.class );

        // urlOne and urlTwo share onUrlViewClick, and the clicked view is passed in, so the
        // handler must use it to know which of the two was tapped.
        view = Utils.findRequiredView( source, R.id.urlOne, "field 'urlOne' and method 'onUrlViewClick'" );
        target.urlOne = Utils.castView( view, R.id.urlOne, "field 'urlOne'", TextView.class );
        urlOneView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onUrlViewClick( p0 );
            }
        } );
        view = Utils.findRequiredView( source, R.id.urlTwo, "field 'urlTwo' and method 'onUrlViewClick'" );
        target.urlTwo = Utils.castView( view, R.id.urlTwo, "field 'urlTwo'", TextView.class );
        urlTwoView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onUrlViewClick( p0 );
            }
        } );
        // No field is bound for this view or the two below; their taps all go to onViewClicked
        // with the tapped view as the argument, as warn_rl's taps do.
        view = Utils.findRequiredView( source, R.id.home_trend_iv, "method 'onViewClicked'" );
        homeTrendIvView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onViewClicked( p0 );
            }
        } );
        view = Utils.findRequiredView( source, R.id.home_top_more, "method 'onViewClicked'" );
        homeTopMoreView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0 ) {
                target.onViewClicked( p0 );
            }
        } );
        view = Utils.findRequiredView(source, R.id.home_info_rl, "method 'onViewClicked'" );
        homeInfoRlView = view;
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
        // A second call throws, because the first call sets target to null at its end.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

        // Every field assigned in the constructor is cleared, so the activity keeps no references
        // to these views after unbind.
        target.homeRv = null;
        target.warnRl = null;
        target.bbqTv = null;
        target.batteryTv = null;
        target.barteryIv = null;
        target.rssiIv = null;

        target.disconnect_relative = null;
        target.connect_relative = null;

        target.tv_probe =null;

        target.urlOne = null;
        target.urlTwo = null;

        // Detaches each of the six listeners so the views no longer call into the activity.
        warnRlView.setOnClickListener( null );
        warnRlView = null;

        urlOneView.setOnClickListener( null );
        urlOneView = null;
        urlTwoView.setOnClickListener( null );
        urlTwoView = null;
        homeTrendIvView.setOnClickListener( null );
        homeTrendIvView = null;
        homeTopMoreView.setOnClickListener( null );
        homeTopMoreView = null;
        homeInfoRlView.setOnClickListener( null );
        homeInfoRlView = null;

        this.target = null;
    }
}
