/*
 * Shows an about screen whose text view holds the app name and, on the next line, the version
 * string from Utils.getVersion. Tapping the errorBtn view closes it.
 */
package com.torsavik.gosun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.utils.Utils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    TextView version_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_about);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // layout that call inflated.
        ButterKnife.bind(this);
        Intent intent = getIntent();

        if (intent != null) {
            String version=  Utils.getVersion(this);
            version_tv.setText(getString(R.string.app_name)+"\n"+version);
        }
    }

    @OnClick(R.id.errorBtn)
    public void onViewClicked() {
        finish();
    }
}
