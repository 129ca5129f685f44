/*
 * Hosts two tab activities, available plans and current plans, under a spinner of subscriber
 * numbers from the shared Tracker list. onCreate sets Tracker.selected_msisdn to the first number,
 * then builds the spinner, the tabs and the footer. Picking a number updates
 * Tracker.selected_msisdn, saves it through BemobilePngPreference, and passes the position to the
 * tab activity currently shown through OkClick. onStart restores the saved number into the spinner
 * each time the screen becomes visible.
 */
package org.pelrito.bemobile.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.OkClick;
import org.pelrito.bemobile.listners.Tracker;

public class Myplans extends TabActivity implements TabHost.OnTabChangeListener,AdapterView.OnItemSelectedListener{
	/**
	 * Static copy of the last spinner position that onItemSelected received.
	 */
	public static int pos;
	Spinner msisdn_spiner;
	TextView mobile_num;
	String selectedPosition;
	ArrayAdapter<String> adapter; 
	Button btn_settings;
	RelativeLayout rl_spinner;

	/**
	 * Inflates the custom tab layout and sets its title text; it is used once for each of the two
	 * tab indicators.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null,false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setText(text);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplans_layout);

		rl_spinner = (RelativeLayout)findViewById(R.id.rl_spnr_myplan);

		System.out.println(">>>>  "+ "subscriber details"+Tracker.subscriber_details_list.get(0).getMsisdn());

		// Gives Tracker a selected number before any spinner event arrives, so the tab activities
		// start with the first subscriber.
		Tracker.selected_msisdn = Tracker.subscriber_details_list.get(0).getMsisdn();

		msisdn_spiner = (Spinner)findViewById(R.id.msisdn_spinner);

		// Kept in list order, so a spinner position equals the list index that onItemSelected
		// uses.
		String[] str_array_spinner = new String[Tracker.subscriber_details_list.size()];

		for(int i =0; i< Tracker.subscriber_details_list.size(); i++)
		{
			str_array_spinner[i] = Tracker.subscriber_details_list.get(i).getMsisdn();
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,str_array_spinner);
		msisdn_spiner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		msisdn_spiner.setOnItemSelectedListener(this);




		mobile_num = (TextView)findViewById(R.id.mobile_num);

		// With one subscriber the whole spinner container is hidden and the number is shown as
		// text.
		if(Tracker.subscriber_details_list.size() < 2)
		{
			mobile_num.setVisibility(View.VISIBLE);
			mobile_num.setText(Tracker.subscriber_details_list.get(0).getMsisdn());
			rl_spinner.setVisibility(View.GONE);
		}
		else
		{
			mobile_num.setVisibility(View.GONE);
			rl_spinner.setVisibility(View.VISIBLE);
		}

		btn_settings = (Button)findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animation1);
				
				
				Intent it = new Intent(Myplans.this,ResetPassword.class);
				startActivity(it);
			
			}
		});

		// Tabs are added here, before the footer is wired.
		apicallService();
		setFooterSetup();
		System.out.println();
		Button menu_btn = (Button)findViewById(R.id.header_menu);
		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animation1);
				Intent it = new Intent(Myplans.this,Dashboard.class);
				startActivity(it);
				
			}
		});
	}

	/**
	 * When the list is null or empty, only the menu shortcut is hidden. Otherwise top-up, quick
	 * links and the menu shortcut (to Dashboard) are wired. The plans item gets no click handler,
	 * and the plans indicator view is made transparent.
	 */
	private void setFooterSetup() {
		LinearLayout menu_footer = (LinearLayout)findViewById(R.id.menu_footer);
		if(Tracker.subscriber_details_list!=null)
		{
			if(Tracker.subscriber_details_list == null || Tracker.subscriber_details_list.size() == 0)
			{
				menu_footer.setVisibility(View.GONE);
			}
			else
			{
				menu_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(Myplans.this,Dashboard.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});
				LinearLayout links_footer = (LinearLayout)findViewById(R.id.quicklinks_footer);
				links_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(Myplans.this,Quicklinks.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});

				LinearLayout topup_footer = (LinearLayout)findViewById(R.id.topup_footer);
				topup_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(Myplans.this,Topup.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});

				LinearLayout plan_footer = (LinearLayout)findViewById(R.id.plan_footer);
				View view_menu = findViewById(R.id.menu_view);
				View view_topup = findViewById(R.id.topup_view);
				View view_plan = findViewById(R.id.plan_view);
				view_plan.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
		else
		{
			menu_footer.setVisibility(View.GONE);

		}	
	}

	/**
	 * Assigns the static pos first. The local pos declared below then shadows it and holds the
	 * current tab index.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		pos = position;
        Tracker.selected_msisdn = Tracker.subscriber_details_list.get(position).getMsisdn();
        // Persisting the number lets getSelectedPosition restore the same selection when the
        // screen starts again.
        BemobilePngPreference.setMsisdn(Tracker.selected_msisdn);
        System.out.println("-----Selected msisdn ---?----->" + Tracker.selected_msisdn);
		int pos = getTabHost().getCurrentTab();	
          // Both branches forward the spinner position, and only tabs 0 and 1 exist. The current
          // tab activity must implement OkClick, or the cast throws ClassCastException.
          if(pos == 1)
          {
         
           ((OkClick)getCurrentActivity()).onOkClick(position);
         }
         else if(pos==0)
         {
           ((OkClick)getCurrentActivity()).onOkClick(position);
         }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTabChanged(String tabName) {
		System.out.print("tab is changing"+tabName);
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// super.onBackPressed already finishes this screen; Quicklinks is then started with
		// CLEAR_TOP, so Back leads there rather than to the previous screen.
		Intent it = new Intent(Myplans.this,Quicklinks.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	/**
	 * Tab 0 is AvailablePlans and tab 1 is CurrentPlans, matching the tab indices that
	 * onItemSelected checks.
	 */
	private void apicallService() {
		TabHost tabHost = getTabHost();

		View tabview1 = createTabView(this,"Available plans");
		Intent photosIntent = new Intent().setClass(this,AvailablePlans.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator(tabview1).setContent(photosIntent);
		tabHost.addTab(tabSpec);

		View tabview2 = createTabView(this,"Current plans");

		Intent currentPlanIntent = new Intent().setClass(this,CurrentPlans.class);
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab2").setIndicator(tabview2).setContent(currentPlanIntent);
		tabHost.addTab(tabSpec1);

		tabHost.setOnTabChangedListener(this);

		System.out.println("Child count  "+tabHost.getTabWidget().getChildCount());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen re-selects the saved number.
		getSelectedPosition();
	}

	/**
	 * ArrayAdapter.getPosition returns -1 when the saved number is not in the current list. Any
	 * exception here is printed and ignored, which leaves the spinner where it was. When
	 * setSelection changes the position, the spinner reports it through onItemSelected, and that
	 * forwards it to the current tab.
	 */
	private void getSelectedPosition() {
		int pos=0;
		try {
			selectedPosition = BemobilePngPreference.getMsisdn();
			System.out.println("Pos_selected " + selectedPosition);

			if(selectedPosition!=null)
			{
				pos = adapter.getPosition(selectedPosition);
				msisdn_spiner.setSelection(pos);
				System.out.println("selectedPosition " + pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
