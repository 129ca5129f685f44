/*
 * Loads a promotions web page into a WebView and keeps a progress dialog up until the page
 * finishes loading. If no network is connected, it shows an alert instead, and its OK button
 * closes the screen.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pelrito.bemobile.R;

public class SpecialPromo extends Activity {
	
	private WebView webView;
	ProgressDialog prog_dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_promo);
		
		webView=(WebView)findViewById(R.id.webvw_specials);
		prog_dlg=new ProgressDialog(this);
		
		ConnectivityManager connectivityManager= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case is checked
		// before isConnected().
		if(networkInfo!=null && networkInfo.isConnected()){
			
				webView.setWebViewClient(new WebViewClient() {			
				// Dismisses only when showing, since onPageFinished may run more than once.
				@Override
				public void onPageFinished(WebView view, String url) {
					
					if(prog_dlg.isShowing())
					{
						prog_dlg.dismiss();
					}
					
				}			
			});
		
			prog_dlg.setMessage("loading...");
			prog_dlg.setCanceledOnTouchOutside(false);
			prog_dlg.show();
		
			webView.loadUrl("http://www.operator.example/specials");
			webView.getSettings().setJavaScriptEnabled(true);
		} else{
			
			 
			showAlert("No Connection", "Please check your internet settings and try again");
		}
		
	
	}
	
	/**
	 * Its OK button dismisses the dialog and also finishes this activity.
	 */
	public void showAlert(String title, String msg) {
				
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle(title);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int id)
									{
										dialog.cancel();
										finish();
									}
							});
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	
	
}
