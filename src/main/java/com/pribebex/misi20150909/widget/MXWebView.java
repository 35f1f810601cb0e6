/*
 * Wraps an Android WebView with a centred loading spinner that shows while a page loads and hides
 * when it finishes or, for onPageFinished, runs the script. Pages load from the data source URL,
 * and clicked links open inside the same view. A script from the node's web attributes is injected
 * after a page finishes; jsPending is cleared at every page start, so each new page gets the
 * script once. Back, forward and reload pass straight to the WebView.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.WebAttr;
import com.pribebex.library.widget.Loading;
import com.pribebex.misi20150909.utils.MXUtils;

public class MXWebView extends MXView {
	private static final String TAG = MXWebView.class.getSimpleName();

	RelativeLayout loadingLayout;
	String js;
	/**
	 * Set once the script has run for the current page, so repeated onPageFinished calls do not
	 * run it twice.
	 */
	boolean jsPending;

	public MXWebView(Context context, MXView superView) {
		super(context, superView);
		
		final WebView webView = new WebView(context);
		// Alpha 1 of 255 makes the background almost fully transparent.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		webView.requestFocus();
		webView.getSettings().setAllowFileAccess(true); 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// loadingLayout is assigned later in the constructor; these callbacks only fire
				// after a load starts.
				loadingLayout.setVisibility(View.GONE);
				onChange();

				if (!TextUtils.isEmpty(js) && !jsPending) {
					jsPending = true;
					// Runs the script inside the loaded page through a javascript: URL.
					view.loadUrl("javascript:" + js);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				jsPending = false;
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onChange();
			}

			// 点击超链接时在当前WebView中加载该网址
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view.
				view.loadUrl(url);

				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};
		});
		
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				// Consuming the long press stops the WebView's default long-press handling.
				return true;
			}
		});
		
		this.webView = webView;
		
		loadingLayout = new RelativeLayout(context);
		Loading loading = new Loading(context);
		// The spinner is 20 dp square, converted to pixels for this screen.
		int size = MXUtils.dp2px(getContext(), 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingLayout.addView(loading, params);

		addView(webView);
		// Added after the WebView so it is drawn on top.
		addView(loadingLayout);
	}

	public boolean canGoBack(){
		return webView.canGoBack();
	}
	
	public boolean canGoForward(){
		return webView.canGoForward();
	}
	
	public void goBack(){
		webView.goBack();
	}
	
	public void goForward(){
		webView.goForward();
	}
	
	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			Log.d("TEST", "web url=" + getDataSrc());
			webView.loadUrl(getDataSrc());
		}
	}

	@Override
	public void refresh() {
		webView.reload();
	}

	public void setJs(String js) {
		if (!TextUtils.isEmpty(js)) {
			// Empty input leaves any earlier script in place.
			this.js = MXUtils.parseClause(this, js);
		}
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);

		// The cast assumes this node's attr is a WebAttr.
		setJs(((WebAttr)getAttr()).getJs());
	}

	private WebView webView;
}
