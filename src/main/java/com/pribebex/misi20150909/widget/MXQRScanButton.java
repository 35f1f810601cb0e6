/*
 * Button that launches a barcode scan through the ZXing IntentIntegrator and handles the scan
 * result. onClick sets scanPending and starts the scan. onActivityResult accepts a result only
 * while that flag is set, stores the content as the value returned by getData, and clears the
 * flag. If the node has an onclick action, that action runs; otherwise a dialog offers choices
 * based on the content. URLs carrying LINGYUNDATA= run their embedded actions after confirmation,
 * other http text can be opened in a browser or copied, and anything else can only be copied.
 */
package com.pribebex.misi20150909.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButton2ClickListener;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.utils.MXUtils;

//扫描按钮
public class MXQRScanButton extends MXTextView {
	
	/**
	 * Set by onClick and cleared by the first accepted result, so a result this button did not
	 * start is ignored.
	 */
	private boolean scanPending = false;
	String scanResult = "";
	
	@Override
	public String getData() {
		return scanResult;
	};
	
	public MXQRScanButton(Context context, MXView parent) {
		super(context, parent);
		setOnClickListener(this);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // All four conditions must hold: an OK result, the expected request code, a pending scan
	    // from this button, and non-null data.
	    if (resultCode == Activity.RESULT_OK && requestCode==20140113 && scanPending && intent!=null) {
	    	scanPending = false;
	    	scanResult = intent.getStringExtra("content");
	    	
	    	String action = getAttr().getOnclick();
	    	if(!TextUtils.isEmpty(action)){
	    		//有指定动作： 执行
	    		runActions(action);
	    	}else{//无指定动作： 根据内容提供选项
    			if (scanResult.toLowerCase().startsWith("http")) {
    				
    				if(scanResult.contains("LINGYUNDATA=")){
    					//获取LINGYUNDATA=后面的数据
    					final String json = MXUtils.getLingyunData(scanResult);
    					Log.d("TEST", "lingyunData="+json);
    					//扫描所得的动作：用户确认后才执行
    					new MessageDialog(getContext())
    							.setTitle("扫描结果")
    							.setMessage(scanResult)
    							.setButton("执行")
    							.setOnButtonClickListener(new OnButtonClickListener() {
    								@Override
    								public void onClick(MessageDialog dialog) {
    									runActions(json);
    								}
    							})
    							.setButton2(R.string.cancel)
    							.show();
    				}
    				else{
	    				//http网址
	    				MessageDialog md = new MessageDialog(getContext());
						md.setTitle("扫描结果")
							.setMessage(scanResult)
							.setButton("浏览器打开")
							.setOnButtonClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									Uri uri = Uri.parse(scanResult);  
									Intent it = new Intent(Intent.ACTION_VIEW, uri);  
									getContext().startActivity(it);
								}
							})
							.setButton2("复制")
							.setOnButton2ClickListener(new OnButton2ClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									ClipboardInterface.setText(scanResult, getContext());
								}
							})
							.setButton3(R.string.ok)
							.setOnButton3ClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									dialog.dismiss();
								}
							})
							.show();
    				}
				}else {
					//非http网址
					new MessageDialog(getContext())
							.setTitle("扫描结果")
							.setMessage(scanResult)
							.setButton("复制")
							.setOnButtonClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									ClipboardInterface.setText(scanResult, getContext());
								}
							})
							.setButton2(R.string.ok)
							.setOnButton2ClickListener(new OnButton2ClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									dialog.dismiss();
								}
							})
							.show();
				}
	    	}    	
	    }
	}
	
    /**
     * 点击事件
     */
	@Override
	public void onClick(View v) {		
		// The context must be an Activity or the cast throws; for an MXActivity the scan is
		// started from its parent activity instead.
		Activity act = (Activity)getContext();
		if(act instanceof MXActivity){
			act = act.getParent();
		}
		        
		// Set before the scan starts so that the later result is recognised.
		scanPending = true;
		IntentIntegrator integrator = new IntentIntegrator(act);
		integrator.initiateScan();
	}
}
