/*
 * Subclasses supply getName and may override the three hooks, which do nothing here; PMT is a
 * standalone static helper.
 */
package com.pribebex.misi20150909;

import com.pribebex.library.TreeNode;
import com.pribebex.misi20150909.widget.MXView;

import java.util.Map;

/**
 * 页面控制器基类: 页面配置(ControllerEntity.getName())按类名从Global.controllerClasses取得
 */
public abstract class Controller {
	public Controller() {
	}

	/**
	 * @return 控制的视图id前缀
	 */
	public abstract String getName();

	/**
	 * 创建视图前调用, 把要控制的视图id登记到parent(id -> controller)
	 */
	public void bindViews(MXActivity activity, Map parent) {
	}

	public void onViewInitStart(TreeNode viewNode) {
	}

	public void onViewInitComplete(MXView view) {
	}

	/**
	 * Excel的PMT: 每期还款额(正数)
	 * @param type 0: 期末付款, 1: 期初付款
	 */
	public static double PMT(double rate, int nper, double pv, double fv, int type) {
		if (rate == 0) {
			return (pv + fv) / nper;
		}
		double pow = Math.pow(1 + rate, nper);
		// Example: rate 0.01, nper 12, pv 1200, fv 0 and type 0 give 0.01 × 1352.19 / 0.12683 ≈
		// 106.62 per period; type 1 divides this by 1.01.
		return rate * (pv * pow + fv) / ((1 + rate * type) * (pow - 1));
	}
}
