/*
 * Vertical scroll container: a ScrollView holding one inner view, which is an MXRelativeView when
 * the node's DivAttr is rel and a plain MXView otherwise. Child additions, the child map, and
 * input and data-source refreshes are forwarded to that inner view, so setTreeNode must run before
 * any of them. The inner scroll view stops intercepting a gesture once its horizontal travel
 * exceeds its vertical travel.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DivAttr;

import java.util.Map;

//竖向滚动容器
public class MXScrollView extends MXView {
	
	private VerticalScrollView scrollView;
	
	private MXView innerView;
	
	public MXScrollView(Context context, MXView parent) {
		super(context, parent);
		
		scrollView = new VerticalScrollView(context);
		
		addView(scrollView);
	}
	
	//垂直滚动的scrollview，只能有一个subview
	@Override
	public void addView(MXView view) {
		innerView.addView(view);
	}
	
	@Override
	public Map getMapChild() {
		return innerView.getMapChild();
	}
	
	@Override
	public void addView(TreeNode node) {
		//因为这里不是this，而是innerView
		innerView.addView(node, this);
	}
	
	@Override
	public void invalidateDataSrc() {
		innerView.invalidateDataSrc();
	}
	
	@Override
	public void invalidateInput() {
		innerView.invalidateInput();
	}
	
	@Override
	public void scrollTo(int x, int y) {
		scrollView.scrollTo(x, y);
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		DivAttr attr = (DivAttr) node.getAttr();
		
		//竖向滚动，容器类型要根据node修改
		if (attr.isRel()) {
			// innerView takes the scroll view's own parent as its MX parent and exists before
			// super.setTreeNode runs, so any delegating override reached from that call has a
			// target.
			innerView = new MXRelativeView(getContext(), getMXParent());
		}else {
			innerView = new MXView(getContext(), getMXParent());
		}
		
		super.setTreeNode(node);
		
		scrollView.setVerticalScrollBarEnabled(attr.isScrollbar_y_show());
		
		innerView.setTreeNode(node);//属性设置好之后
		// Fills the ScrollView, using FrameLayout params because ScrollView is a FrameLayout.
		innerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		scrollView.addView(innerView);//内容
	}
	
	//占满当前区域，滑动scrollview时，动作放在scrollview中处理，而不是innerView
	class VerticalScrollView extends ScrollView{
		
		public VerticalScrollView(Context context) {
			super(context);
		}


		private float lastX;
		private float lastY;
		
		//积累的距离
		private float totalDx;
		private float totalDy;

		/**
		 * 横向手势不拦截，由下级view处理
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDx = 0;
				totalDy = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Steps are summed as absolute values since the last DOWN: moves of (+10,+3) then
				// (-8,+2) give dx 18 and dy 5, so the gesture is left to the children.
				totalDx += Math.abs(event.getX() - lastX);
				totalDy += Math.abs(event.getY() - lastY);
				
				lastX = event.getX();
				lastY = event.getY();
				
				if (totalDx > totalDy) {
					//横向
					return false;
				}				
				break;
				default:
					break;
			}
			// DOWN events, vertical-leaning moves and all other actions fall back to normal
			// ScrollView interception.
			return super.onInterceptTouchEvent(event);
		}
	}
}
