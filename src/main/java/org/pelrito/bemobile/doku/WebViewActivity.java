package org.pelrito.bemobile.doku;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pelrito.bemobile.R;

/** Shows the DOKU card payment page of the payment session given as extra "sessId". */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.doku_webview);

		webView = (WebView) findViewById(R.id.webvw_doku);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getString(R.string.doku_url) + getIntent().getStringExtra("sessId"));
	}
}
