/*
 * Shows a QR code for a bound value by pointing the view's background at an external QR-generation
 * URL, sized to the widget's shorter side. The value comes from either the field, resolved with
 * MXUtils.parseClause against the current JSON, or the raw data source. Both paths URL-encode the
 * value before appending it as the text parameter. setTreeNode can overlay a centred logo loaded
 * with ImageLoader. The constructor adds a hidden container holding a 20dp loading spinner.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.QRImgAttr;
import com.pribebex.library.widget.AltLoading;
import com.pribebex.misi20150909.utils.MXUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MXQRImage extends MXView{

	private RelativeLayout qrContainer;
	
	public MXQRImage(Context context, MXView parent) {
		super(context, parent);
		
		qrContainer = new RelativeLayout(context);	
		//加载中图标
		AltLoading altLoading = new AltLoading(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		MXUtils.dp2px(getContext(), 20),
        		MXUtils.dp2px(getContext(), 20));              
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		qrContainer.setVisibility(View.GONE);
		qrContainer.addView(altLoading, lp);
		addView(qrContainer);
		    
	}


	/**
	 * Side of the square QR image is the smaller of width and height, so a 300x200 widget gives
	 * 200; the same value is sent as the w parameter.
	 */
	public int getImageLength() {
		//正方形
		return getAttr().getWidth()<getAttr().getHeight() ? getAttr().getWidth() : getAttr().getHeight();
	}

	@Override
	public void invalidateField() {
		if (!TextUtils.isEmpty(getAttr().getField())) {
			String qr = getAttr().getField();
			// The clause is resolved first and encoded afterwards, so a clause that resolves to
			// empty makes no request.
			qr = MXUtils.parseClause(this, getJson(), qr);
			
			if (!TextUtils.isEmpty(qr)) {
				setBackground("http://qr.liantu.com/api.php?w="+getImageLength()+"&text="+Uri.encode(qr));
			}
		}
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc()!=null) {
			String qr = getDataSrc();
			// Encoding happens before the emptiness check, and only an empty data source encodes
			// to empty, so that is the only case skipped.
			qr = Uri.encode(qr);
			if (!TextUtils.isEmpty(qr)) {
				setBackground("http://qr.liantu.com/api.php?w="+getImageLength()+"&text="+qr);
			}
		}
	}


	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		// The cast requires the node's attribute to be a QRImgAttr.
		String url = ((QRImgAttr)node.getAttr()).getLogo_url();
		if (!TextUtils.isEmpty(url)) {
			RelativeLayout logoContainer = new RelativeLayout(getContext());
			addView(logoContainer);
			
			// Logo side is 3/20 of the QR side in integer steps: 200 gives 600/4 = 150, then 150/5
			// = 30 pixels.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getImageLength()*3/4/5, getImageLength()*3/4/5);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView logo = new ImageView(getContext());
			logoContainer.addView(logo,lp);
			
			ImageLoader.getInstance().displayImage(MXUtils.getHttpUrl(url), logo);
		}
	}
}
