/*
 * Shows one swipeable chart page for each HomeSet entry passed in the launching intent, with a
 * header for the selected entry (icon, name, limits, live temperature) and a row of numbered
 * circles for jumping between pages. onCreate sorts the entries by getIndex_tv, builds a ChartPage
 * for each from the matching point list held by Master, and creates the circles. ViewPager swipes,
 * circle taps and local broadcasts all go through the shared mCurrentPosition and call updatePage,
 * updateSmallCircle and updateTemp to refresh the header. Temperature broadcasts replace
 * tempArrays and append points to each chart that has a reading, while a disconnect broadcast
 * shows N/A. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torsavik.gosun.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.Master;
import com.torsavik.gosun.R;
import com.torsavik.gosun.adapter.HomePageAdapter;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.base.BasePage;
import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.page.ChartPage;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class GraphActivity extends BaseActivity {

    private static final String TAG = "GraphActivity";

    @BindView(R.id.graph_vp)
    ViewPager mGraphViewPager;
    @BindView(R.id.graph_ic_iv)
    ImageView graph_ic_iv;
    @BindView(R.id.preset_linear)
    LinearLayout preset_linear;
    @BindView(R.id.temp_tv)
    TextView temp_tv;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.max_tv)
    TextView max_tv;
    @BindView(R.id.min_tv)
    TextView min_tv;
    @BindView(R.id.not_preset)
    TextView not_preset;
    @BindView(R.id.small_linear)
    LinearLayout small_linear;
    /**
     * Entries as received, in intent order; only read while building mHomeSetList.
     */
    private ArrayList<HomeSet> mList;
    /**
     * One ChartPage per entry, in the same order as mHomeSetList, so a single position indexes
     * this list, smalls, tempArrays, pointListArray and mHomeSetList alike.
     */
    private ArrayList<BasePage> basePages;
    private ArrayList<TextView> smalls;
    /**
     * mList reordered by getIndex_tv so the entry with index 0 comes first; every position-based
     * lookup in the activity uses this list.
     */
    private ArrayList<HomeSet> mHomeSetList;
    /**
     * Point lists taken from Master, paired with mHomeSetList by position.
     */
    private ArrayList<ArrayList<PointEntity>> pointListArray;
    /**
     * Selected position shared by the pager listener, the circle click listener and the receiver;
     * each reads it to pick which entry the header shows.
     */
    private int mCurrentPosition;
    Typeface typeface;
    private TempBroadCast tempBroadCast;
    /**
     * A value of -200 marks a missing reading, which updateTemp shows as N/A. A temperature
     * broadcast replaces the whole array with the one it carries.
     */
    private int[] tempArrays;//温度数组
    private int mSize;

    /**
     * Header icons chosen by HomeSet.getIcon_iv(), which must lie within 0..11 for this 12-entry
     * array.
     */
    private int[] icon = {
            R.mipmap.meat1, R.mipmap.meat2, R.mipmap.meat3, R.mipmap.meat4,
            R.mipmap.meat5, R.mipmap.meat6, R.mipmap.meat7, R.mipmap.meat8,
            R.mipmap.meat10, R.mipmap.meat11, R.mipmap.meat12, R.mipmap.meat11
    };

    /**
     * Background for the selected circle, chosen by HomeSet.getSequence_bg(), which must lie
     * within 0..5; unselected circles use sequence_small_graph instead.
     */
    private int[] sequence_bg = {
            R.drawable.sequence_small_yellow, R.drawable.sequence_small_orange,
            R.drawable.sequence_small_red, R.drawable.sequence_small_blue,
            R.drawable.sequence_small_green, R.drawable.sequence_small_pink
    };

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_graph );
        setBarTransparentOnly19( R.color.status_bar_color, R.id.activity_graph );
        ButterKnife.bind( this );

        // Font applied further down to the temperature, max and min text.
        typeface = Typeface.createFromAsset( getAssets(), "fonts/DIN_Condensed_Bold.ttf" );

        Intent intent = getIntent();
        // Without an intent, or with a missing or empty "homeSets" list, there is nothing to page
        // through, so the activity closes before any view setup or receiver registration.
        if ( intent == null ) {
            finish();
            return;
        }

        mList = intent.getParcelableArrayListExtra( "homeSets" );
        if ( mList == null || mList.isEmpty() ) {
            finish();
            return;
        }

        mSize = mList.size();

        smalls = new ArrayList<>( mSize );
        basePages = new ArrayList<>( mSize );
        mHomeSetList = new ArrayList<>( mSize );

        pointListArray = Master.getInstance().getPointListArray();
        // The starting page defaults to 0 and must be below mSize, since it indexes the lists
        // directly.
        mCurrentPosition = intent.getIntExtra( "position", 0 );

        // Builds mHomeSetList by index: pass i adds every entry whose getIndex_tv equals i, so
        // entries with indices 2,0,1 come out in the order 0,1,2. The later loops read mSize
        // positions from it, so each index 0..mSize-1 must appear exactly once.
        for ( int i = 0; i < mSize; i++ ) {

            for ( int y = 0; y < mSize; y++ ) {
                if ( i == mList.get( y ).getIndex_tv() ) {
                    mHomeSetList.add( mList.get( y ) );
                }
            }
        }

        tempArrays = new int[mSize];

        // A single params object, 70 by 70 pixels with a 20 pixel left margin, is shared by all
        // circles.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 70, 70 );
        params.leftMargin = 20;
        for ( int i = 0; i < mSize; i++ ) {

            log( mHomeSetList.get( i ).toString() );
            basePages.add(
                    new ChartPage( this, mHomeSetList.get( i ), pointListArray.get( i ) )
            );

            // Seeds the header temperature from the stored value until the first broadcast
            // arrives.
            tempArrays[i] = mHomeSetList.get( i ).getTempNumber_tv();

            TextView small_tv = new TextView( this );
            small_tv.setLayoutParams( params );
            small_tv.setGravity( Gravity.CENTER );
            small_tv.setText( String.valueOf( i + 1 ) );
            small_tv.setTextColor( ContextCompat.getColor( this, R.color.white ) );
            small_tv.setTextSize( 12 );
            // The tag holds the position so the click handler below knows which circle was tapped.
            small_tv.setTag( i );

            // Only the circle for the starting page gets its colored background.
            if ( i == mCurrentPosition ) {
                small_tv.setBackground( ContextCompat.getDrawable(
                        this, sequence_bg[mHomeSetList.get( i ).getSequence_bg()] ) );
            } else {
                small_tv.setBackground( ContextCompat.getDrawable(
                        this, R.drawable.sequence_small_graph ) );
            }

            small_tv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    int position = (int) v.getTag();
                    log( "position = " + position );
                    // Tapping the circle that is already selected does nothing. Otherwise
                    // setCurrentItem changes the page, and the pager listener then repeats the
                    // circle and header updates and also refreshes the temperature and the chart
                    // data.
                    if ( position != mCurrentPosition ) {
                        mCurrentPosition = position;
                        updateSmallCircle( mCurrentPosition, mHomeSetList.get( mCurrentPosition ) );
                        updatePage( mHomeSetList.get( mCurrentPosition ) );
                        mGraphViewPager.setCurrentItem( mCurrentPosition );
                    }
                }
            } );
            small_linear.addView( small_tv );
            smalls.add( small_tv );
        }

        initBroadCastReceiver();

        // A DEVICE_TYPE of 1 or lower hides the circle row; swiping between pages still works.
        if ( Constant.DEVICE_TYPE <= 1 ) {
            small_linear.setVisibility( View.GONE );
        }

        HomePageAdapter pageAdapter = new HomePageAdapter( this, basePages );
        mGraphViewPager.setAdapter( pageAdapter );
        // Keeps two pages on each side of the current one alive.
        mGraphViewPager.setOffscreenPageLimit( 2 );
        mGraphViewPager.setCurrentItem( mCurrentPosition );

        // The listener is added only after setCurrentItem, so the starting page never gets an
        // onPageSelected call; its header, chart data and temperature are set up directly here and
        // below.
        updatePage( mHomeSetList.get( mCurrentPosition ) );
        mGraphViewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Runs on a swipe or a setCurrentItem change: all four refreshes use the new
                // position, and initData reloads the chart of the page now shown.
                mCurrentPosition = position;
                updateSmallCircle( mCurrentPosition, mHomeSetList.get( mCurrentPosition ) );
                updatePage( mHomeSetList.get( mCurrentPosition ) );
                updateTemp( tempArrays[mCurrentPosition], mHomeSetList.get( mCurrentPosition ) );

                basePages.get( mCurrentPosition ).initData();
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        } );

        basePages.get( mCurrentPosition ).initData();


        temp_tv.setTypeface( typeface );
        max_tv.setTypeface( typeface );
        min_tv.setTypeface( typeface );

        // Entries without a stored temperature number show N/A until a broadcast arrives.
        if ( mHomeSetList.get( mCurrentPosition ).isTempNumber() ) {
            updateTemp( tempArrays[mCurrentPosition], mHomeSetList.get( mCurrentPosition ) );
        } else {
            updateTemp( -200, mHomeSetList.get( mCurrentPosition ) );
        }
    }

    /**
     * Listens on the local broadcast manager for temperature updates and disconnect notices;
     * onDestroy unregisters this receiver.
     */
    private void initBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Constant.TEMP_ACTION );
        intentFilter.addAction( Constant.DISCONNECTED_NOTIFI_ACTION );
        tempBroadCast = new TempBroadCast();
        localBroadcastManager.registerReceiver( tempBroadCast, intentFilter );
    }

    @OnClick( R.id.graph_return_iv )
    public void onViewClicked( View view ) {
        switch ( view.getId() ) {
            case R.id.graph_return_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it no longer touches this activity's
        // views.
        if ( localBroadcastManager != null ) localBroadcastManager.unregisterReceiver( tempBroadCast );
    }

    private void log( String s ) {
        L.i( TAG, s );
    }


    /**
     * Fills the header for one entry. Preset entries show the icon, the name followed by
     * getDegree, the max limit and, when isMinTemp is set, the min limit; other entries show the
     * not-preset label and a no-data image.
     */
    private void updatePage( HomeSet homeSet ) {

        if ( homeSet.isPreset() ) {
            preset_linear.setVisibility( View.VISIBLE );
            not_preset.setVisibility( View.GONE );

            graph_ic_iv.setImageDrawable( ContextCompat.getDrawable(
                    this, icon[homeSet.getIcon_iv()] ) );

            name_tv.setText( homeSet.getName_tv() + " " + homeSet.getDegree() );
            if ( homeSet.isMinTemp() ) {
                min_tv.setVisibility( View.VISIBLE );

                // When UNIT_TEMP is true, values are formatted through Utils.getStringTempF;
                // otherwise the raw value is integer-divided by 10, so 655 shows as 65°.
                if ( Constant.UNIT_TEMP ) {
                    max_tv.setText( Utils.getStringTempF( homeSet.getMaxTemp_tv() ) + "°" );
                    min_tv.setText( Utils.getStringTempF( homeSet.getMinTemp_tv() ) + "°" );
                } else {
                    max_tv.setText( String.valueOf( homeSet.getMaxTemp_tv() / 10 ) + "°" );
                    min_tv.setText( String.valueOf( homeSet.getMinTemp_tv() / 10 ) + "°" );
                }

            } else {
                if ( Constant.UNIT_TEMP ) {
                    max_tv.setText( Utils.getStringTempF( homeSet.getMaxTemp_tv() ) + "°" );
                } else {
                    max_tv.setText( String.valueOf( homeSet.getMaxTemp_tv() / 10 ) + "°" );
                }

                min_tv.setVisibility( View.GONE );
            }
        } else {
            preset_linear.setVisibility( View.GONE );
            not_preset.setVisibility( View.VISIBLE );

            graph_ic_iv.setImageDrawable( ContextCompat.getDrawable(
                    this, R.mipmap.graph_meat_nodata ) );
        }


    }

    /**
     * Sets the large temperature text and its color. A value of -200 means no reading and shows a
     * white N/A. The warning color applies only to preset entries: with a min limit, the text is
     * white only strictly between min and max (with min 500 and max 700, 600 is white and 700 is
     * orange); without one, it turns orange from max upward. Comparisons use the raw values before
     * any division.
     */
    private void updateTemp( int temp, HomeSet homeSet ) {
        if ( temp == -200 ) {
            temp_tv.setTextColor( ContextCompat.getColor( this, R.color.white ) );
            temp_tv.setText( "N/A" );
        } else {
            boolean colorWarn = false;

            if ( homeSet.isPreset() ) {
                colorWarn = true;
            }

            if ( colorWarn ) {

                if ( homeSet.isMinTemp() ) {
                    if ( temp < homeSet.getMaxTemp_tv() && temp > homeSet.getMinTemp_tv() ) {
                        temp_tv.setTextColor( ContextCompat.getColor( this, R.color.white ) );
                    } else {
                        temp_tv.setTextColor( ContextCompat.getColor( this, R.color.orange ) );
                    }
                } else {
                    if ( temp >= homeSet.getMaxTemp_tv() ) {
                        temp_tv.setTextColor( ContextCompat.getColor( this, R.color.orange ) );
                    } else {
                        temp_tv.setTextColor( ContextCompat.getColor( this, R.color.white ) );
                    }
                }

            } else {
                temp_tv.setTextColor( ContextCompat.getColor( this, R.color.white ) );
            }


            if ( Constant.UNIT_TEMP ) {
                temp_tv.setText( Utils.getStringTempF( temp ) + "°F" );
            } else {
                // Integer division truncates, so 235 shows as 23°C.
                temp_tv.setText( temp / 10 + "°C" );
            }


        }


    }

    /**
     * Redraws every circle: the given position gets the entry's colored background and all others
     * the neutral one, so exactly one circle is highlighted.
     */
    private void updateSmallCircle( int position, HomeSet homeSet ) {
        for ( int i = 0; i < mSize; i++ ) {
            if ( i == position ) {
                TextView small_tv = smalls.get( i );
                small_tv.setBackground( ContextCompat.getDrawable(
                        this, sequence_bg[homeSet.getSequence_bg()] ) );
            } else {
                TextView small_tv = smalls.get( i );
                small_tv.setBackground(
                        ContextCompat.getDrawable( this, R.drawable.sequence_small_graph ) );
            }
        }
    }

    /**
     * Handles the two actions added in initBroadCastReceiver, using the activity's shared position
     * and lists.
     */
    class TempBroadCast extends BroadcastReceiver {

        public TempBroadCast() {
        }

        @Override
        public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();
            if ( Constant.TEMP_ACTION.equals( action ) ) {
                // The new array is indexed by position like mHomeSetList and must hold at least
                // mSize values, since it is read at mCurrentPosition and at every index up to
                // mSize-1.
                tempArrays = intent.getIntArrayExtra( "tempArray" );
                log( Arrays.toString( tempArrays ) );

                updateTemp( tempArrays[mCurrentPosition], mHomeSetList.get( mCurrentPosition ) );

                // Positions holding -200 get no point. Every other chart receives the new value,
                // and the second argument is true only for the page currently selected.
                for ( int i = 0; i < mSize; i++ ) {
                    if ( tempArrays[i] != -200 ) {
                        //添加温度到 ChartPage
                        if ( i != mCurrentPosition ) {
                            ( (ChartPage) basePages.get( i ) ).addPoint( tempArrays[i], false );
                        } else {
                            ( (ChartPage) basePages.get( i ) ).addPoint( tempArrays[i], true );
                        }
                    }
                }

            } else if ( Constant.DISCONNECTED_NOTIFI_ACTION.equals( action ) ) {
                // A disconnect shows N/A but leaves tempArrays and the charts unchanged.
                updateTemp( -200, mHomeSetList.get( mCurrentPosition ) );
            }
        }
    }
}
