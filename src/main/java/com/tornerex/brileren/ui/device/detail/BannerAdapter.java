/*
 * Supplies a ViewPager with exactly three pages, each a freshly inflated banner layout whose
 * visualizer view gets the page position as its type, so pages 0, 1 and 2 get types 0, 1 and 2.
 * The page object the pager tracks is the inflated view itself.
 */
package com.tornerex.brileren.ui.device.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tornerex.brileren.widgets.VisualizerView;
import com.brileren.social.R;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Must be assigned before the pager asks for a page, since instantiateItem builds its inflater
     * from it.
     */
    public Context context;

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the view as the page object.
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.item_vosializer_banner, null);
        VisualizerView iv_icon = mView.findViewById(R.id.iv_icon);
        iv_icon.setType(position);
        container.addView(mView);
        return mView;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onClick(View view) {

    }
}
