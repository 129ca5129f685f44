package org.pelrito.bemobile.doku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pelrito.bemobile.R;

/** Shows the DOKU card payment page of the payment session given as extra "sessId". */
public class WebViewActivity extends Activity {

	private WebView webView;
	ProgressDialog prog_dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.doku_webview);

		webView = (WebView) findViewById(R.id.webvw_doku);
		prog_dlg = new ProgressDialog(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				if (prog_dlg.isShowing()) {
					prog_dlg.dismiss();
				}

			}
		});

		prog_dlg.setMessage("loading...");
		prog_dlg.setCanceledOnTouchOutside(false);
		prog_dlg.show();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getString(R.string.doku_url) + getIntent().getStringExtra("sessId"));
	}
}
