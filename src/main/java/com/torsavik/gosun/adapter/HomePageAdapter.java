/*
 * Serves a ViewPager with pages that are each one BasePage's content view. The view is added to
 * the container when a page is created and removed when it is destroyed. Because the view itself
 * is returned as the page key, isViewFromObject only has to check identity.
 */
package com.torsavik.gosun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torsavik.gosun.base.BasePage;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, each the content view of one BasePage.
 */
public class HomePageAdapter extends PagerAdapter {
    private final ArrayList<BasePage> pages;

    /**
     * The context is not kept. The pages list is held as given, so the pager sees later changes to
     * it only after notifyDataSetChanged.
     */
    public HomePageAdapter(Context context, ArrayList<BasePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each BasePage hands over the same content view every time it is called. That view must
        // not still be attached elsewhere, or addView throws.
        View view = pages.get(position).getContentView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
