package com.pribebex.misi20150909;

import android.view.View;
import android.view.animation.AnimationSet;

import java.util.Stack;

class MXTabActivity$TabEntity {
	String currentTag;
	boolean pendingHide;
	private Stack activityViews;
	private Stack activityTags;
	private Stack transitionTypes;
	private Stack hideTabBarFlags;
	final MXTabActivity tabActivity;

	MXTabActivity$TabEntity(MXTabActivity tabactivity) {
		tabActivity = tabactivity;
		activityViews = new Stack();
		activityTags = new Stack();
		transitionTypes = new Stack();
		hideTabBarFlags = new Stack();
	}

	public int getActivityViewSize() {
		return activityViews.size();
	}

	public MXActivity getTopActivity() {
		MXActivity mxactivity = (MXActivity) ((android.view.ViewGroup) ((View) activityViews.peek()).findViewById(android.R.id.content)).getChildAt(0).getContext();
		return mxactivity;
	}

	public void popActivityView(boolean flag) {
		if (activityViews.size() > 1) {
			String s = (String) transitionTypes.peek();
			if (!flag) {
				if (s.equals("right_to_left")) {
					AnimationSet animationset = AnimationFactory.createActivityRightOutAnimation();
					animationset.setAnimationListener(tabActivity.animationListener);
					((View) activityViews.peek()).startAnimation(animationset);
				} else if (s.equals("bottom_to_top")) {
					AnimationSet animationset1 = AnimationFactory.createActivityBottomOutAnimation();
					animationset1.setAnimationListener(tabActivity.animationListener);
					((View) activityViews.peek()).startAnimation(animationset1);
				}
			}
			tabActivity.getLocalActivityManager().destroyActivity((String) activityTags.peek(), true);
			activityViews.pop();
			activityTags.pop();
			transitionTypes.pop();
			hideTabBarFlags.pop();
			if (!flag) {
				if (s.equals("right_to_left")) {
					AnimationSet animationset2 = AnimationFactory.createActivityRightInAnimation();
					animationset2.setAnimationListener(tabActivity.animationListener);
					((View) activityViews.peek()).startAnimation(animationset2);
				} else if (s.equals("bottom_to_top")) {
					AnimationSet animationset3 = AnimationFactory.createActivityFadeInAnimation();
					animationset3.setAnimationListener(tabActivity.animationListener);
					((View) activityViews.peek()).startAnimation(animationset3);
				}
			}
			if ((Boolean) hideTabBarFlags.peek())
				tabActivity.framework.hide();
			else
				tabActivity.framework.show();
		}
	}

	public void popAllExceptBottom() {
		while (activityViews.size() > 1) {
			tabActivity.getLocalActivityManager().destroyActivity((String) activityTags.peek(), true);
			activityViews.pop();
			activityTags.pop();
			hideTabBarFlags.pop();
		}
	}

	public void pushActivityView(View view, String s, String s1, boolean flag) {
		if (s1 == null) {
			s1 = "right_to_left";
		}
		if (activityViews.size() > 0)
			if (s1.equals("right_to_left")) {
				AnimationSet animationset = AnimationFactory.createActivityLeftOutAnimation();
				animationset.setAnimationListener(tabActivity.animationListener);
				((View) activityViews.peek()).startAnimation(animationset);
			} else {
				AnimationSet animationset1 = AnimationFactory.createActivityFadeOutAnimation();
				animationset1.setAnimationListener(tabActivity.animationListener);
				((View) activityViews.peek()).startAnimation(animationset1);
			}
		activityViews.push(view);
		activityTags.push(s);
		transitionTypes.push(s1);
		hideTabBarFlags.push(flag);
		if (activityViews.size() > 1) {
			if (s1.equals("right_to_left")) {
				AnimationSet animationset2 = AnimationFactory.createActivityLeftInAnimation();
				animationset2.setAnimationListener(tabActivity.animationListener);
				view.startAnimation(animationset2);
			} else if (s1.equals("bottom_to_top")) {
				AnimationSet animationset3 = AnimationFactory.createActivityTopInAnimation();
				animationset3.setAnimationListener(tabActivity.animationListener);
				view.startAnimation(animationset3);
			}
		}
		if ((Boolean) hideTabBarFlags.peek())
			tabActivity.framework.hide();
		else
			tabActivity.framework.show();
	}

	public void showTopActivityView() {
		if (activityViews.size() > 0) {
			tabActivity.activityContainer.removeAllViews();
			tabActivity.activityContainer.addView((View) activityViews.peek());
			getTopActivity().onResume();
			if ((Boolean) hideTabBarFlags.peek())
				tabActivity.framework.hide();
			else
				tabActivity.framework.show();
		}
	}
}
