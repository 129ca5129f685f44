/*
 * Shows a grid of shortcut tiles and sends each tap to another screen, gating some routes on login
 * state, network connectivity and the subscriber list held in Tracker. onCreate binds the views
 * and reads the stored login flag from the MY_PREF preferences into log_status. It then registers
 * a click handler for every tile and footer item, and finally calls setFooterSetup, which decides
 * whether the footer is shown. Pressing back and logging out both go through confirmation dialogs,
 * and showAlert reports a missing connection. Logging out wipes MY_PREF and restarts at Quicklinks
 * with the activities above it cleared.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;

public class Dashboard extends Activity {
	Button btn_logout, btn_settings;
	ImageView myaccount, topup, myplan, img_products, img_specials,
			img_contactus, add_delete;
	SharedPreferences preferences;
	/**
	 * Copy of the SUCCESS preference taken once in onCreate; the logout and account handlers
	 * compare against this cached value, so a login or logout done elsewhere is only seen after
	 * this activity is created again.
	 */
	String log_status;
	Dialog dialog_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashborad);
		myaccount = (ImageView) findViewById(R.id.img_myaccount);
		topup = (ImageView) findViewById(R.id.img_topup);
		myplan = (ImageView) findViewById(R.id.img_plan);
		img_products = (ImageView) findViewById(R.id.img_products);
		img_specials = (ImageView) findViewById(R.id.img_special);
		img_contactus = (ImageView) findViewById(R.id.img_contactus);
		add_delete = (ImageView) findViewById(R.id.img_add_delete);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		preferences = getApplicationContext().getSharedPreferences("MY_PREF",
				MODE_PRIVATE);
		// shared Preference LOGIN STATUS
		log_status = preferences.getString("SUCCESS", "");
		// Only the exact string LOGIN_SUCCESS counts as logged in; a missing key yields the empty
		// default and hides the logout button.
		if (log_status.toString().equals("LOGIN_SUCCESS")) {
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			btn_logout.setVisibility(View.GONE);
		}

		btn_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (log_status.toString().equals("LOGIN_SUCCESS")) {
					Logout_Alert();
				} else {
					btn_logout.setVisibility(View.GONE);
				}
			}
		});
		btn_settings = (Button) findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fades the button from opaque to transparent over 150 ms as tap feedback; without
				// a fill-after setting the button snaps back to full opacity when the animation
				// ends.
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(150);
				alphaAnimation.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(alphaAnimation);
				Intent i = new Intent(Dashboard.this, ResetPassword.class);
				startActivity(i);
			}

		});
		myaccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users go to the account summary; anyone else is sent to the login page
				// instead.
				if (log_status.toString().equals("LOGIN_SUCCESS")) {
					Intent i = new Intent(Dashboard.this,
							AccountSummaryExp.class);
					startActivity(i);
				} else {
					Intent i = new Intent(Dashboard.this, LoginPage.class);
					startActivity(i);
				}
			}
		});

		topup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Top-up needs an active network and at least one entry in the shared Tracker
				// subscriber list; with no network, showAlert's dialog appears, and pressing OK
				// also finishes this dashboard.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					// An empty subscriber list means there are no prepaid numbers to top up, so an
					// alert is shown instead of opening Topup.
					if (Tracker.subscriber_details_list.size() > 0) {
						Intent i = new Intent(Dashboard.this, Topup.class);
						startActivity(i);
					} else {
						Tracker.showAlert(Dashboard.this, "Sorry",
								getString(R.string.no_prepaid_numbers));

					}
				}else {
					showAlert("No Connection", "\nPlease check your internet settings and try again");
				}
			}
		});
		myplan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two checks as the top-up tile, leading to Myplans instead.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					if (Tracker.subscriber_details_list.size() > 0) {
						Intent i = new Intent(Dashboard.this, Myplans.class);
						startActivity(i);
					} else {
						Tracker.showAlert(Dashboard.this, "Sorry",
								getString(R.string.no_prepaid_numbers));
					}
				}else {
					showAlert("No Connection", "\nPlease check your internet settings and try again");
				}
			}
		});
		img_products.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dashboard.this, Promotions.class);
				startActivity(i);
			}
		});
		img_specials.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dashboard.this, SpecialPromo.class);
				startActivity(i);
			}
		});

		add_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding or removing a SIM only requires connectivity; the subscriber list is not
				// consulted here.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					Intent i = new Intent(Dashboard.this, AddDeleteSim.class);
					startActivity(i);
				} else {
					showAlert("No Connection",
							"\nPlease check your internet settings and try again");
				}
			}
		});

		img_contactus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dashboard.this, ContacUs.class);
				startActivity(i);
			}
		});
		//Footer With quick links
		LinearLayout llQuicklink = (LinearLayout) findViewById(R.id.quicklinks_footer);
		// Footer items start their screen with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in
		// the task is brought forward and the activities above it are closed, rather than a new
		// copy being stacked.
		llQuicklink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Dashboard.this, Quicklinks.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		LinearLayout llTopup = (LinearLayout) findViewById(R.id.topup_footer);
		// When the footer is shown, setFooterSetup registers new listeners on this view and on
		// plan_footer; a view keeps only its last click listener, so those later ones are the ones
		// in effect.
		llTopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Dashboard.this, Topup.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		LinearLayout llPlans = (LinearLayout) findViewById(R.id.plan_footer);
		llPlans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Dashboard.this, Myplans.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		// Runs after every listener above, so the footer listeners it registers replace the
		// earlier ones on the same views.
		setFooterSetup();
	}

	@Override
	public void onBackPressed() {
		// Back never pops this screen directly; it asks for confirmation first.
		CreateAlert();
	}

	/**
	 * Yes finishes this activity and launches the home screen, sending the app to the background;
	 * No only dismisses. setCancelable(false) stops the back key from closing the dialog without a
	 * choice.
	 */
	public void CreateAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Dashboard.this);
		builder.setTitle("EXIT");
		builder.setMessage("Are you sure want to quit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								finish();
								Intent startMain = new Intent(
										Intent.ACTION_MAIN);
								startMain
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startMain
										.addCategory(Intent.CATEGORY_HOME);
								startActivity(startMain);

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Non-cancelable logout confirmation; Yes wipes the stored session and restarts at Quicklinks,
	 * while No only dismisses the dialog.
	 */
	protected void Logout_Alert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				Dashboard.this);
		alertbox.setTitle("LOGOUT");
		alertbox.setMessage("Do you want to logout now?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Shared Preference Log out
						SharedPreferences preferences = getApplicationContext()
								.getSharedPreferences("MY_PREF",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("country_name", "");
						// Reads from the preferences object, not the editor, so it logs the value
						// stored before this edit is written.
						Log.e("Log_out_Countries===>",
								preferences.getString("country_name", ""));
						editor.remove("SUCCESS");
                        BemobilePngPreference.clearMsisdn();
						// When the edits are written, clear() runs before the editor's other
						// changes, so every key in MY_PREF is removed, SUCCESS included, and
						// country_name is then stored as an empty string.
						editor.clear();
						editor.apply();
						editor.commit();

                        // finish() after starting Quicklinks takes this dashboard off the stack,
                        // so the next screen starts without it behind.
                        Intent i = new Intent(Dashboard.this,Quicklinks.class);
                        i.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
					}
				});
		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertbox.create();
		alert.show();
	}
	/**
	 * Shows the footer only when Tracker's subscriber list is non-null and non-empty; the combined
	 * condition reduces to exactly that. For example, a list of size 2 shows it, while a null or
	 * empty list leaves it INVISIBLE, which still keeps its space in the layout.
	 */
	private void setFooterSetup() {
		System.out.println("---1.1");
		LinearLayout llayout = (LinearLayout) findViewById(R.id.footer);
		if (Tracker.subscriber_details_list != null
				&& (Tracker.subscriber_details_list == null || Tracker.subscriber_details_list
						.size() != 0)) {
			llayout.setVisibility(View.VISIBLE);
			LinearLayout llMenu = (LinearLayout) findViewById(R.id.menu_footer);
			llMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// already on the dashboard, nothing to do
				}
			});
			LinearLayout llTopup = (LinearLayout) findViewById(R.id.topup_footer);
			// Re-registers the top-up and plan footer handlers, with the same targets and flags as
			// the ones set in onCreate.
			llTopup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Dashboard.this, Topup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

			LinearLayout llPlan = (LinearLayout) findViewById(R.id.plan_footer);
			llPlan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Dashboard.this, Myplans.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			});
		} else {
			llayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Non-cancelable message whose only button closes the dialog and then finishes this activity,
	 * so a no-connection notice on the dashboard also closes the dashboard.
	 */
	public void showAlert (String title, String message){
    	AlertDialog.Builder builder1 = new AlertDialog.Builder(Dashboard.this);
    	builder1.setTitle(title);  	
    	builder1.setMessage(message).setCancelable(false)
     	.setPositiveButton("OK",new DialogInterface.OnClickListener() {
     	   public void onClick(DialogInterface dialog, int id) {
     		  dialog.cancel();
     		  finish();
     	   }
     	});
    	AlertDialog alert11 = builder1.create();
     	alert11.show();  	
	}
}
