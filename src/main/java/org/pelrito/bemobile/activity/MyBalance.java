/*
 * Shows the main balance and remaining data for one subscriber number from the shared Tracker
 * list. A spinner lists each number, and every selection calls switchMsisdn to refresh the two
 * value views. The stored balance is divided by 100, and the data amount is converted from bytes
 * to MB or GB. When fewer than two subscribers exist, the spinner is hidden and the single number
 * is shown as plain text. onCreate reads index 0, so it needs at least one subscriber in the list.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.SubscriberDetails;

public class MyBalance extends Activity implements AdapterView.OnItemSelectedListener{
	TextView txt_mainbalance,txt_dataremaining;
	String str_result="",str_main_bal ="";
	Spinner spinner=null;
	/**
	 * Public static, so any class can read the values last set here.
	 */
	public static String str_data_rem="";
	/**
	 * Balance of the selected number after division by 100; switchMsisdn overwrites it on every
	 * selection.
	 */
	public static Double new_bal =0.0;
	String str_ec_sec_usrnm ="";
	String str_ec_sec_pswd ="";
	String str_ecmsisdn = "";
	ProgressDialog progressDialog;
	Button btn_settings;
	Button button_topup;
	TextView mobile_num;
	int i_iosflase=0;


	int SOCKETTIMEOUT_EXP = 10;
	int   UNKOWNHOST_EXP = 11;
	int CONNECTION_EXP = 12;
	int   EXCEPTION = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybalance_layout);
		txt_mainbalance = (TextView)findViewById(R.id.textView_mainbalance);
		txt_dataremaining = (TextView)findViewById(R.id.textView_dataremaining);
		spinner = (Spinner)findViewById(R.id.msisdn_spinner);

		mobile_num = (TextView)findViewById(R.id.mobile_num);
	
		spinner.setOnItemSelectedListener(this);

		// Filled in list order, so spinner position i maps to Tracker list index i, which
		// switchMsisdn relies on.
		String[] str_array_spinner = new String[Tracker.subscriber_details_list.size()];

		
		for(int i =0; i< Tracker.subscriber_details_list.size(); i++)
		{
			str_array_spinner[i] = Tracker.subscriber_details_list.get(i).getMsisdn();
		}
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, str_array_spinner);
	
		spinner.setAdapter(adapter);
		// The drop-down layout is read only when the list opens, so setting it after setAdapter
		// still takes effect.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Fills both value views from the first subscriber right away, without waiting for a
		// spinner selection event.
		switchMsisdn(0);
	

		// With a single subscriber the number is shown as fixed text instead of a one-item
		// spinner.
		if(Tracker.subscriber_details_list.size() < 2)
		{
			spinner.setVisibility(View.GONE);
			mobile_num.setVisibility(View.VISIBLE);
			mobile_num.setText(Tracker.subscriber_details_list.get(0).getMsisdn());
		}
		else
		{
			mobile_num.setVisibility(View.GONE);
		}
		button_topup = (Button)findViewById(R.id.btn_topup_mybal);
		button_topup.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				button_topup.startAnimation(animation1);

				// Opens top-up without CLEAR_TOP, so this screen stays beneath it on the back
				// stack.
				Intent it = new Intent(MyBalance.this,Topup.class);
				startActivity(it);

			}
		});

		btn_settings = (Button)findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animation1);

				Intent it = new Intent(MyBalance.this,ResetPassword.class);
				startActivity(it);
			}
		});
		Button menu_btn = (Button)findViewById(R.id.header_menu);
		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animation1);
				Intent it = new Intent(MyBalance.this,Dashboard.class);
				startActivity(it);
			}
		});
		setFooterSetup();

	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position equals the Tracker list index, because the spinner array was built
		// in list order.
		switchMsisdn(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}

	/**
	 * Takes the subscriber at this list index and refreshes both value views. For example, a
	 * balance of 1250 becomes 12.5 and shows as "K 12.5". A balance of 1200 shows as "K 12.0",
	 * because the Double is concatenated without formatting.
	 */
	private void switchMsisdn(int position) {
		SubscriberDetails details = Tracker.subscriber_details_list.get(position);
	
		txt_dataremaining.setText(convert_kb_mb_gb(Double.valueOf(details.getDataBalance())));
		new_bal = details.getBalance() / 100.00;
		txt_mainbalance.setText("K "+ new_bal);
	}
	/**
	 * Converts bytes by dividing by 1024 up to three times. 1610612736 bytes gives 1.5 GB, so it
	 * returns "1.5GB". 524288 bytes stays below one GB and returns "0.5MB". "#.##" keeps at most
	 * two decimals and drops trailing zeros, so 0 gives "0MB". A null argument fails while
	 * unboxing inside the try and returns null.
	 */
	private String convert_kb_mb_gb(Double bytes) {

		try{

			DecimalFormat df = new DecimalFormat("#.##");
			double dKiloBytes = bytes / 1024.0;
			double dMegaBytes = dKiloBytes / 1024.0;
			double dGigaBytes = dMegaBytes/1024.0;
			if(dGigaBytes>=1)
			{
				return df.format(dMegaBytes/1024.0)+"GB";
			}
			else
			{
				return df.format(bytes/1024.0/1024.0)+"MB";
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Wires the four footer shortcuts without checking the subscriber list; here the menu shortcut
	 * opens Dashboard rather than MainMenu.
	 */
	private void setFooterSetup() {
		LinearLayout menu_footer = (LinearLayout)findViewById(R.id.menu_footer);
		menu_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLEAR_TOP closes any activities above an existing Dashboard in the task instead
				// of stacking a new copy.
				Intent it = new Intent(MyBalance.this,Dashboard.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);

			}
		});
		LinearLayout links_footer = (LinearLayout)findViewById(R.id.quicklinks_footer);
		links_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyBalance.this,Quicklinks.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);

			}
		});

		LinearLayout topup_footer = (LinearLayout)findViewById(R.id.topup_footer);
		topup_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyBalance.this,Topup.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);

			}
		});

		LinearLayout plan_footer = (LinearLayout)findViewById(R.id.plan_footer);
		plan_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyBalance.this,Myplans.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);

			}
		});
		View view_menu = findViewById(R.id.menu_view);
		View view_topup = findViewById(R.id.topup_view);
		View view_plan = findViewById(R.id.plan_view);
	}
}
