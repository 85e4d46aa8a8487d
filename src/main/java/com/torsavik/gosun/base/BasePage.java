/*
 * Base for pages built from a HomeSet and a copy of a point list. The constructor copies the
 * points into mList and then calls the subclass's initView, so subclass fields are not yet
 * initialized at that point, while mContext, homeSet and mList already are. initData is left for
 * callers to invoke.
 */
package com.torsavik.gosun.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.HomeSet;

import java.util.ArrayList;

public abstract class BasePage {
    public BasePage(Context ct, HomeSet homeSet,ArrayList<PointEntity> list) {
        this.mContext=ct;
        this.homeSet=homeSet;
        mList.addAll(list);
        contentView = this.initView((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    }

    public Context mContext;
    protected View contentView;

    public HomeSet homeSet;
    public abstract void initData();
    public abstract View initView(LayoutInflater li);

    public ArrayList<PointEntity> mList=new ArrayList<>();

    public View getContentView() {
        return contentView;
    }
}
