/*
 * Feeds MXViewPager's pageViews list to the ViewPager, handing back the stored views themselves as
 * page keys.
 */
package com.pribebex.misi20150909.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ViewPagerAdapter extends PagerAdapter{
	final MXViewPager pager;
	
	ViewPagerAdapter(MXViewPager mxViewPager) {
		this.pager=mxViewPager;
	}

	@Override
	public int getCount() {
		return pager.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=(View) pager.pageViews.get(position);
		container.addView(view);
		pager.onChange();
		return view;
	}
	
	@Override
	public int getItemPosition(final Object object) {
		// POSITION_NONE makes every notifyDataSetChanged remove and re-add all pages, so rebuilt
		// lists show.
		return PagerAdapter.POSITION_NONE;
	}
}
