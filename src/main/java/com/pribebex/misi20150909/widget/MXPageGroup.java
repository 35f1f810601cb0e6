/*
 * Keeps its child pages in pageViews and serves them to a ViewPager through an inline
 * PagerAdapter. The overridden addView(MXView) records a child by id and appends it as a page. The
 * constructor's addView(viewPager) passes a plain View, so it adds the pager itself to this group.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页组(pagegroup): 子节点subpage(MXPullScrollView)作为ViewPager的各页, 上拉/下拉切换到下一页/上一页
 */
public class MXPageGroup extends MXView {
	private ViewPager viewPager;
	private PagerAdapter adapter;
	List<MXView> pageViews = new ArrayList<MXView>();

	public MXPageGroup(Context context, MXView parent) {
		super(context, parent);
		viewPager = new ViewPager(context);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pageViews.get(position);
				// A page is attached to the pager only while it is instantiated; destroyItem
				// detaches it again.
				container.addView(view);
				return view;
			}
		};
		viewPager.setAdapter(adapter);
		addView(viewPager);
	}

	/** 子页不直接加到本视图, 作为ViewPager的一页 */
	@Override
	public void addView(MXView mxView) {
		getMapChild().put(mxView.getMXId(), mxView);
		pageViews.add(mxView);
		// ViewPager throws IllegalStateException if it sees the page count change without this
		// call.
		adapter.notifyDataSetChanged();
	}

	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	public int getCount() {
		return pageViews.size();
	}
}
