/*
 * Loads a store-locations web page into a WebView behind a progress dialog that closes when the
 * page finishes, and shows a closing alert instead when no network is connected. After the network
 * check, setFooterSetup shows or hides the header buttons and footer based on whether Tracker
 * holds subscriber details, and wires their navigation.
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
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;

public class StoreLocator extends Activity {
	private WebView webView;
	ProgressDialog prog_dlg;
	
	/**
	 * Looked up in onCreate before setFooterSetup, which needs both buttons to set their
	 * visibility.
	 */
	Button menu_b,btn_settings;
	LinearLayout qlink_footer,menu_footer,plan_footer,topup_footer;
	View menu_view,plan_view, topup_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_locator);
		prog_dlg=new ProgressDialog(this);
		
		btn_settings=(Button)findViewById(R.id.button_settings);
		menu_b=(Button)findViewById(R.id.header_menu);
		webView=(WebView)findViewById(R.id.webvw_storeloctr);		
		
		
		ConnectivityManager connectivityManager= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network and leads to the closing alert.
		if(networkInfo!=null && networkInfo.isConnected()){
			
			
			webView.setWebViewClient(new WebViewClient() {			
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
			// Closed by onPageFinished above; setCanceledOnTouchOutside(false) keeps it up if the
			// user taps outside it.
			prog_dlg.show();
		 		
		webView.loadUrl("http://operator.example/home/store_Locations");
		webView.getSettings().setJavaScriptEnabled(true);
		} else{
			Show_NoNetwork();
		}
		
		// Runs on both branches, so the footer is set up even when the no-connection alert is
		// showing.
		setFooterSetup();
	
	}
	
	/**
	 * The only button finishes the activity, and setCancelable(false) stops the back key from
	 * closing the dialog alone.
	 */
	private void Show_NoNetwork() {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		 builder.setTitle("No Connection");
		 builder.setMessage("Please check your internet settings and try again.");
		 builder.setCancelable(false);
		 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) 
			        {
					  finish();
			        }
			      });
		AlertDialog alert = builder.create();
		alert.show();		
		     
	}



	/**
	 * When Tracker.subscriber_details_list is null or empty, the footer and both header buttons
	 * are hidden and no listeners are attached. Otherwise both header buttons and four footer
	 * entries are made visible and wired.
	 */
	private void setFooterSetup() {
		System.out.println("---1.1");
		LinearLayout footer=(LinearLayout)findViewById(R.id.footer);
		
		if(Tracker.subscriber_details_list==null || ( Tracker.subscriber_details_list!=null && Tracker.subscriber_details_list.size()==0))
		{
			footer.setVisibility(View.GONE);
			
			btn_settings.setVisibility(View.GONE);
			menu_b.setVisibility(View.GONE);
		}
		
		else
		{
			btn_settings.setVisibility(View.VISIBLE);
			menu_b.setVisibility(View.VISIBLE);
			
			// Opens Dashboard without CLEAR_TOP, so a new instance goes on top of the back stack.
			menu_b.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
					   animation.setDuration(150);
					   animation.setInterpolator(new LinearInterpolator()); 
					   btn_settings.startAnimation(animation); 
					   
					   Intent i = new Intent(StoreLocator.this, Dashboard.class);
					   startActivity(i); 
				}
			});
			
			btn_settings.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
					   animation.setDuration(150);
					   animation.setInterpolator(new LinearInterpolator()); 
					   btn_settings.startAnimation(animation); 
					   
					   Intent i = new Intent(StoreLocator.this, ResetPassword.class);
					   startActivity(i); 
				}
			});
			
			
			// The footer entries below use FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the
			// target is brought forward and the screens above it are finished.
			footer.setVisibility(View.VISIBLE);
			menu_footer=(LinearLayout)findViewById(R.id.menu_footer);
			
			
			menu_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(StoreLocator.this,Dashboard.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);	
				}
			});
			
			qlink_footer=(LinearLayout)findViewById(R.id.quicklinks_footer);
			qlink_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(StoreLocator.this,Quicklinks.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			topup_footer=(LinearLayout)findViewById(R.id.topup_footer);
			topup_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(StoreLocator.this,Topup.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			plan_footer=(LinearLayout)findViewById(R.id.plan_footer);
			plan_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(StoreLocator.this,Myplans.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			menu_view=findViewById(R.id.menu_view);
			
			topup_view=findViewById(R.id.topup_view);
			
			plan_view=findViewById(R.id.plan_view);
		}
	
	}

}
