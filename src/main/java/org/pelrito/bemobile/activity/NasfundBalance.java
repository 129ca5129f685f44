/*
 * Builds the balance screen laid out by nasfund_balance and sets up its header buttons and footer
 * links. onCreate inflates the layout, stores the two header buttons, and calls setFooterSetup
 * last, because that method uses both buttons. setFooterSetup checks the static
 * Tracker.subscriber_details_list. Only when it is non-null and non-empty are the controls made
 * visible and given listeners that start other activities, each with FLAG_ACTIVITY_CLEAR_TOP.
 * Otherwise the footer and header buttons are hidden.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;

public class NasfundBalance extends Activity {
	/**
	 * Assigned in onCreate; setFooterSetup changes their visibility in both branches, so it must
	 * run after these assignments.
	 */
	Button menu_b, btn_settings;
	/**
	 * Footer containers, filled in only on the branch where subscriber details exist.
	 */
	LinearLayout menu_footer, topup_footer, plan_footer, qlink_footer;
	View menu_view, topup_view, plan_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById searches this inflated hierarchy, so the layout must be set before any
		// lookup.
		setContentView(R.layout.nasfund_balance);
		
		btn_settings = (Button) findViewById(R.id.button_settings);
		menu_b = (Button) findViewById(R.id.header_menu);
		setFooterSetup();
	}
	
	private void setFooterSetup() {
		System.out.println("---1.1");
		LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
		// Header buttons and footer are only shown once subscriber details are available
		if(Tracker.subscriber_details_list!=null &&
			!(Tracker.subscriber_details_list!=null && Tracker.subscriber_details_list.size()==0)){
			btn_settings.setVisibility(View.VISIBLE);
			menu_b.setVisibility(View.VISIBLE);
	        menu_b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The 150 ms linear fade from opaque to transparent is only tap feedback. The
					// intent is launched straight away rather than after the fade, and the button
					// is opaque again once the fade ends since fillAfter is not set.
					Animation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(150);
					animation.setInterpolator(new LinearInterpolator());
					menu_b.startAnimation(animation);
		    		Intent intent = new Intent(NasfundBalance.this, Dashboard.class);
		    		// Unlike the header menu in the other balance screens, this header link also
		    		// uses CLEAR_TOP, so an existing Dashboard in the task has every activity
		    		// above it finished, including this one.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
	    		}
	    	});
			btn_settings.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(150);
					animation.setInterpolator(new LinearInterpolator());
					btn_settings.startAnimation(animation);
					Intent intent = new Intent(NasfundBalance.this, ResetPassword.class);
					// CLEAR_TOP here means a ResetPassword already in the task is brought to the
					// top, with the activities above it finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
				}
			});
			footer.setVisibility(View.VISIBLE);
			menu_footer=(LinearLayout)findViewById(R.id.menu_footer); 
			menu_footer.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The footer menu opens the same Dashboard target as the header menu, with the
					// same flag.
					Intent intent = new Intent(NasfundBalance.this, Dashboard.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
	        	    
				}
			});
			
			qlink_footer=(LinearLayout)findViewById(R.id.quicklinks_footer); 
			qlink_footer.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(NasfundBalance.this, Quicklinks.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
				}
			});
			topup_footer=(LinearLayout)findViewById(R.id.topup_footer); 
			topup_footer.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	            	Intent intent = new Intent(NasfundBalance.this, Topup.class);
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
	        	    
	            }
			});
			plan_footer = (LinearLayout) findViewById(R.id.plan_footer);
			plan_footer.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(NasfundBalance.this, Myplans.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);
				}
			});
			// These three views are looked up only here and stay null when the footer is hidden.
			menu_view =  findViewById(R.id.menu_view);
		    topup_view =  findViewById(R.id.topup_view);
		    plan_view =  findViewById(R.id.plan_view);
		}else{
			// With no subscriber details, all three controls are set to GONE so they take no
			// space, and none of them gets a click listener.
			footer.setVisibility(View.GONE);
			btn_settings.setVisibility(View.GONE);
			menu_b.setVisibility(View.GONE);
		}
	}
}
