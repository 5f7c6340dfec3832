/*
 * Opens the URL passed as "webviewurl" in a WebView, with a back button that closes the page.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrelor.hy.R;

/**
 * 内置浏览器，打开动态内容中的链接("webviewurl")
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		WebView webView = (WebView) findViewById(R.id.webview_web);
		findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Scripts on the loaded pages can run.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		// The URL comes only from the intent extra.
		webView.loadUrl(getIntent().getStringExtra("webviewurl"));
	}
}
