/*
 * Full-screen dialog that shows a web page, given as a URL, inside a WebView, with a close area
 * that dismisses it. The page is loaded once in onCreate, with JavaScript on and link navigation
 * kept inside the view.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.sdk.R;

public class RegisterAgreementDialog extends Dialog {

	private RelativeLayout agreement_close_layout;
	private ProgressWebView agreement_webview;
	private View content_view;

	private LayoutInflater inflater;
	/**
	 * Set only by the URL constructor; the theme constructor leaves it null.
	 */
	private String mUrl;
	private Activity mActivity;
	public RegisterAgreementDialog(Activity context, int theme) {
		super(context, theme);
		mActivity = context;
	}

	public RegisterAgreementDialog(Activity context, String url) {
		super(context, R.style.Dialog_Fullscreen);
		mActivity = context;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(R.layout.sdk_rigister_agreement_web_popu, null);
		setContentView(content_view);

		agreement_close_layout = (RelativeLayout) content_view.findViewById(R.id.agreement_close_layout);
		agreement_webview = (ProgressWebView) content_view.findViewById(R.id.agreement_webview);

		agreement_close_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		agreement_webview.getSettings().setJavaScriptEnabled(true);//设置支持webview运行javascript代码
		agreement_webview.setWebViewClient(new WebViewClient(){  //覆写WebViewClient的shouldOverrideUrlLoading(view,request)，这样url就能用webview本身来打开而不是调用手机默认浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning false lets the WebView load the clicked link itself.
				return false;
			}
		});

		agreement_webview.loadUrl(mUrl);

		// Zoom support and the smaller text size are applied after loadUrl has been issued, on the
		// same settings object that enabled JavaScript.
		WebSettings webSettings =agreement_webview.getSettings();
		//缩放操作
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	}
}
