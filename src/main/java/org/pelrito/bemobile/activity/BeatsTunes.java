/*
 * Shows a web page in a WebView when a network connection is active, with a progress dialog that
 * closes once the page finishes loading. Without a connection it shows an alert whose OK button
 * finishes the activity. A footer and two header buttons are shown only when Tracker holds at
 * least one subscriber; they open the dashboard, the password reset screen, quick links, top-up
 * and the plans screen.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;

public class BeatsTunes extends Activity {
	
	Button btn_settings,menu_b;
	
	ProgressDialog prog_dlg;
	
	LinearLayout plan_footer,menu_footer,qlink_footer,topup_footer;
	
	View menu_view,plan_view,topup_view;
	
	private WebView webView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.beats_tunes);
	
		prog_dlg = new ProgressDialog(this);
		
		webView = (WebView)findViewById(R.id.webvw_beatztunes);
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo =connManager.getActiveNetworkInfo();

		// The client is set before loadUrl so that onPageFinished is already in place to close the
		// dialog for this load.
		if (activeNetInfo != null && activeNetInfo.isConnected())
	    {
			webView.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					// Dismisses only while the dialog is still up, so a later page-finished event
					// does nothing.
					if (prog_dlg.isShowing()) {
						prog_dlg.dismiss();

					}
				}
				
			});
			
			prog_dlg.setMessage("loading...");
			prog_dlg.setCanceledOnTouchOutside(false);
		prog_dlg.show();
		webView.loadUrl("http://carrier.example/beatz");
		webView.getSettings().setJavaScriptEnabled(true);
		
	    }
	  else
	  {
		  Show_NoNetwork();
	  }
		
		// The two buttons must be looked up before setFooterSetup, which changes their visibility
		// and listeners.
		btn_settings = (Button) findViewById(R.id.button_settings);
		menu_b = (Button) findViewById(R.id.header_menu);
		
		setFooterSetup();
	}
	
	/**
	 * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
	 */
	private void Show_NoNetwork() {


		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		alertDialogBuilder.setTitle("No Connection");

		alertDialogBuilder.setMessage("Please check your internet settings and try again.")

		.setCancelable(false)

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				finish();

			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	

	
	private void setFooterSetup() {
		
		System.out.println("---1.1");
		LinearLayout footer_setup = (LinearLayout) findViewById(R.id.footer);

		// With no subscribers the footer and both header buttons are hidden; 8 is the value of
		// View.GONE.
		if (Tracker.subscriber_details_list == null
				|| Tracker.subscriber_details_list.size() == 0) {

			footer_setup.setVisibility(View.GONE);
			
			btn_settings.setVisibility(8);

			menu_b.setVisibility(8);


		} else {


			btn_settings.setVisibility(View.VISIBLE);

			menu_b.setVisibility(View.VISIBLE);


			menu_b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A 150 ms linear fade on btn_settings, played while the Dashboard is started.
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); 
					anim.setDuration(150);
					anim.setInterpolator(new LinearInterpolator());
					btn_settings.startAnimation(anim);			

					Intent i = new Intent(BeatsTunes.this, Dashboard.class);
					startActivity(i);

				}
			});

			btn_settings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); 
					anim.setDuration(150);
					anim.setInterpolator(new LinearInterpolator());
					btn_settings.startAnimation(anim);

					Intent i = new Intent(BeatsTunes.this,
							ResetPassword.class);
					startActivity(i);

				}
			});

			footer_setup.setVisibility(View.VISIBLE);

			menu_footer = (LinearLayout) findViewById(R.id.menu_footer);

			menu_footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(BeatsTunes.this, Dashboard.class);

					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing Dashboard instance and
					// removes the activities above it, instead of stacking a new one.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(i);
				}
			});

			qlink_footer = (LinearLayout) findViewById(R.id.quicklinks_footer);

			qlink_footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent r = new Intent(BeatsTunes.this, Quicklinks.class);

					r.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(r);

				}
			});
			
			
			topup_footer= (LinearLayout) findViewById(R.id.topup_footer);
			
topup_footer.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					
					Intent y = new Intent(BeatsTunes.this, Topup.class);

					y.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(y);
				}
			});

			plan_footer = (LinearLayout) findViewById(R.id.plan_footer);

			
			plan_footer.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {

					Intent y = new Intent(BeatsTunes.this, Myplans.class);

					y.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(y);
					
				}
			});


			menu_view = findViewById(R.id.menu_view);

			topup_view = findViewById(R.id.topup_view);

			plan_view = findViewById(R.id.plan_view);

		}
	}

}
