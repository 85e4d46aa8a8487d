/*
 * Shows a full-screen splash layout that fades from 10% to full opacity over two seconds, then
 * opens the next screen. onCreate calls enterMainWithAnimation, which inflates the layout, builds
 * the fade through startAnimation and attaches a listener. When the fade ends, the listener calls
 * jump. jump picks HomeActivity or MainActivity from a saved preference and finishes the splash.
 */
package com.torsavik.gosun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.SpUtils;
import com.torsavik.gosun.utils.Utils;

/**
 * 闪屏页面
 * */
public class SplashActivity extends BaseActivity {

    private static final String TAG="SplashActivity";

    RelativeLayout relativeLayout;

    /**
     * Null until startAnimation builds it, so enterMainWithAnimation must call startAnimation
     * before it uses this field.
     */
    AlphaAnimation alphaAnimation = null;

    private boolean isZh;

    /**
     * Root of the inflated splash layout; startAnimation reads it, so it has to be assigned first.
     */
    View view = null;

    @Override
    protected void onStart() {
        super.onStart();
        isZh = Utils.isZh(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterMainWithAnimation();
    }

    private void jump(){
        // Reads the saved "BINDMAC" value, or empty when none is stored, into the static
        // Constant.bindDevice, where other code can read it.
        Constant.bindDevice = SpUtils.getString(this,"BINDMAC","");
        L.i(TAG,"保存的设备是： " + Constant.bindDevice);
        // A non-empty saved value opens HomeActivity; an empty or missing one opens MainActivity.
        // Both branches call finish, so Back does not return to the splash.
        if (!TextUtils.isEmpty(Constant.bindDevice)){
            Intent homeIntent = new Intent();
            homeIntent.setClass(SplashActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        }else {
            Intent mainIntent = new Intent();
            mainIntent.setClass(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    private void enterMainWithAnimation(){
        // Kept in the field so that startAnimation animates this same root view.
        view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);

        relativeLayout = findViewById(R.id.activity_splash_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Creates alphaAnimation and already starts it on view; the next line starts it again, and
        // then the listener is attached.
        startAnimation();
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation happens only here, when the 2000 ms fade completes.
                jump();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void startAnimation() {
        /*
         *  第一个参数 动画开始时视图的透明度（1.0表示完全不透明，0.0f表示完全透明）
         *  第二个参数 和第一个参数相同表示视图的透明度在动画过程中保持不变
         * */
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);//初始化渐变动画对象
        // Fades alpha from 0.1 to 1.0 over 2000 ms.
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
    }

}
