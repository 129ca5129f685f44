/*
 * Shows the main menu as a list of labels taken from string resources, adding the top-up and plans
 * entries only when the shared Tracker subscriber list has entries. Tapping a row opens a screen
 * chosen by comparing the row's text with those same resources. The footer shortcut bar appears
 * only when that list is non-null and non-empty. onCreate must find the list view before
 * setUISetup runs, because setUISetup attaches the adapter to it.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.adapters.AdapterMainMenu;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Tracker;

public class MainMenu extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * List of menu rows; onCreate assigns it before setUISetup attaches the adapter.
	 */
	ListView main_menu;
	View menu_view;
	/**
	 * Row labels in display order, rebuilt on each setUISetup call; onItemClick matches tapped
	 * rows against these same resource strings.
	 */
	ArrayList<String> menu_list = null;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		
		// Set as not cancelable, so once shown the user cannot dismiss it with Back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Please wait..");
		
		main_menu = (ListView)findViewById(R.id.main_menu);
		// Sends row taps to onItemClick below.
		main_menu.setOnItemClickListener(this);

		setFooterSetup();
		setUISetup();
		Button menu_btn = (Button)findViewById(R.id.header_menu);
		// Hidden here; the other screens' header menu buttons open Dashboard instead.
		menu_btn.setVisibility(View.INVISIBLE);

		final Button btn_settings = (Button)findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fades the button from opaque to transparent over 150 ms as tap feedback;
				// fillAfter is left unset, so the button returns to full opacity afterwards.
				Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
				animation1.setDuration(150);
				animation1.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animation1);

				Intent it = new Intent(MainMenu.this,ResetPassword.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Hides the footer when the Tracker subscriber list is null or empty; otherwise it shows the
	 * footer, wires all four shortcuts and colours the menu label to mark the current section.
	 */
	private void setFooterSetup() {
		System.out.println("---1.1");
		LinearLayout footer = (LinearLayout)findViewById(R.id.footer);
		if(Tracker.subscriber_details_list!=null)
		{
			if(Tracker.subscriber_details_list == null || Tracker.subscriber_details_list.size() == 0)
			{
				footer.setVisibility(View.GONE);	
			}
			else
			{
				footer.setVisibility(View.VISIBLE);
				LinearLayout menu_footer = (LinearLayout)findViewById(R.id.menu_footer);
				menu_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Relaunches MainMenu itself with CLEAR_TOP, so activities above an
						// existing MainMenu in the task are closed rather than a new copy being
						// stacked.
						Intent it = new Intent(MainMenu.this,MainMenu.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});
				LinearLayout links_footer = (LinearLayout)findViewById(R.id.quicklinks_footer);
				links_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(MainMenu.this,Quicklinks.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});

				LinearLayout topup_footer = (LinearLayout)findViewById(R.id.topup_footer);
				topup_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(MainMenu.this,Topup.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});

				LinearLayout plan_footer = (LinearLayout)findViewById(R.id.plan_footer);
				plan_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(MainMenu.this,Myplans.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);

					}
				});
				TextView txt_menu = (TextView)findViewById(R.id.menu_txt);
				// Orange marks the menu entry as the active footer item on this screen.
				txt_menu.setTextColor(getResources().getColor(R.color.orange));
			}
		}
		else
		{
			footer.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects Tracker.subscriber_details_list to be non-null. With two subscribers it builds six
	 * rows: summary, top-up, plans, promotions, SIM activation, add/delete. With zero subscribers
	 * it builds four, because top-up and plans are left out.
	 */
	public void setUISetup() {
		menu_list = new ArrayList<String>();
		menu_list.add(getString(R.string.account_summary));
		if(Tracker.subscriber_details_list.size()>0){
			menu_list.add(getString(R.string.top_up));
			menu_list.add(getString(R.string.my_plans));
		}
		menu_list.add(getString(R.string.promotions));
		menu_list.add(getString(R.string.sim_activation));
		menu_list.add(getString(R.string.add_delete_mobile));
		// The adapter receives the label list; android.R.id.text1 is passed as the text view id
		// argument.
		AdapterMainMenu mainMenu = new AdapterMainMenu(MainMenu.this, android.R.id.text1, menu_list);
		main_menu.setAdapter(mainMenu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Chooses the target by row text rather than position, because positions shift when the
		// top-up and plans rows are left out; a text with no match does nothing.
		TextView menu_txt = (TextView)view.findViewById(R.id.main_menu_txt);
		String str_menu_txt = menu_txt.getText().toString().trim();

		if(str_menu_txt.equals(getString(R.string.account_summary)))
		{
			Intent it = new Intent(this,Dashboard.class);
			// Adds a FromMainMenu extra to mark that Dashboard was opened from this menu.
			it.putExtra("FromMainMenu", "FromMainMenu");
			startActivity(it);
		}
		else if(str_menu_txt.equals(getString(R.string.my_plans)))
		{
			Intent it = new Intent(this,Myplans.class);
			startActivity(it);
		}
		else if(str_menu_txt.equals(getString(R.string.top_up)))
		{
			Intent it = new Intent(this,Topup.class);
			startActivity(it);
		}
		else if(str_menu_txt.equals(getString(R.string.promotions)))
		{
			Intent it = new Intent(this,Promotions.class);
			startActivity(it);
		}
		else if(str_menu_txt.equals(getString(R.string.sim_activation)))
		{
			Intent it = new Intent(this,SimActivation.class);
			startActivity(it);
		}
		else if(str_menu_txt.equals(getString(R.string.add_delete_mobile)))
		{
			Intent it = new Intent(this,AddDeleteSim.class);
			startActivity(it);
		}
	}
}
