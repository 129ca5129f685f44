/*
 * Lists the bundle plans a subscriber can buy, fetched from a SOAP service each time the screen
 * resumes or a plan confirmation arrives through onOkClick. Availableplans_class shows a progress
 * dialog, builds the request in a background thread, parses the JSON array reply into
 * AvailablePlanContents objects and sorts them into the voice, data, combo, roaming and special
 * lists. Those lists become the values of hm, keyed by group headings that contents holds in
 * display order, and onPostExecute hands both to AvailablePlansExpAdapter. Failures are turned
 * into numeric codes in str_result, which onPostExecute maps to alert messages; showAlert closes
 * the activity when dismissed.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.adapters.AvailablePlansExpAdapter;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.OkClick;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.AvailablePlanContents;

/**
 * Implements OkClick so that onOkClick can run the plan fetch again with a new position.
 */
public class AvailablePlans extends Activity implements AdapterView.OnItemSelectedListener,
OkClick

{






	Spinner msisdn_spiner;

	LinearLayout msisdn_holder;

	int msisdn_pos;

	ProgressDialog progressDialog;

	/**
	 * str_result holds either the raw JSON reply or one of the error codes below as a string;
	 * onPostExecute reads it to pick the outcome.
	 */
	String str_result = "", str_ec_sec_usrnm = "", str_ec_sec_pswd = "",
	str_ecmsisdn = "", str_guid_id = " ";

	ExpandableListView listvw;

	/**
	 * Maps each group heading to its plan list; every key also appears in contents, whose order
	 * sets the order of the groups on screen.
	 */
	HashMap<String, List<AvailablePlanContents>> hm;

	int i_iosflase = 0;
	String msisdn;

	/**
	 * These codes are written into str_result as strings, for example "11" after an
	 * UnknownHostException, and compared again in onPostExecute.
	 */
	int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP = 11, CONNECTION_EXP = 12,
	EXCEPTION = 13;

	SharedPreferences preferences;

	private int selectedPosition;

	/**
	 * curr_bal comes from the launching intent, and balance from the subscriber list at index
	 * msisdn_pos.
	 */
	double curr_bal = 0.00, balance=0.00;



	/**
	 * These lists are fields reused across fetches, so Call_Service clears them before each parse;
	 * one plan can sit in several of them at once.
	 */
	List<AvailablePlanContents> voice_plans = new ArrayList<AvailablePlanContents>();

	List<AvailablePlanContents> data_plans = new ArrayList<AvailablePlanContents>();
	
	List<AvailablePlanContents> combo_plans = new ArrayList<AvailablePlanContents>();

	List<AvailablePlanContents> roaming_combo_plans = new ArrayList<AvailablePlanContents>();
	
	List<AvailablePlanContents> isSpecialPlans = new ArrayList<AvailablePlanContents>();

	
	List<String> contents = new ArrayList<String>();

	/**
	 * Both buttons only dismiss the dialog; the static form lets callers supply their own Context.
	 */
	public static void showPurchaseAlert(Context cxt, String title,
			String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cxt);

		alertDialogBuilder.setTitle(title);

		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_available_planse);

		msisdn_holder = (LinearLayout) findViewById(R.id.msisdn_holder);

		msisdn_holder.setVisibility(View.GONE);


		
		
		progressDialog = new ProgressDialog(this);

		progressDialog.setTitle("Loading");

		progressDialog.setMessage("please wait..");

		progressDialog.setCanceledOnTouchOutside(false);


		listvw = (ExpandableListView) findViewById(R.id.listView_availbleplansaa);


		// The GUID is read once here and then sent with every request that Call_Service builds.
		preferences = getApplicationContext().getSharedPreferences(
				"MY_PREF_GUID", 0); // 0 - for private mode

		str_guid_id = preferences.getString("strGuid", "");

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo_avb_plns = connectivityManager
				.getActiveNetworkInfo();

		// showAlert finishes the activity when OK is pressed, but onResume still starts the fetch,
		// because the dialog does not block the lifecycle.
		if (activeNetInfo_avb_plns == null
				|| !activeNetInfo_avb_plns.isConnected()) {
			showAlert("No Connection",
					"\nPlease check your internet settings and try again");
		}


		curr_bal = getIntent().getDoubleExtra("curr_bal", 0.00);
		
		
		// msisdn_pos still holds its default 0 at this point, so this reads the first subscriber's
		// balance.
		balance = Tracker.subscriber_details_list.get(msisdn_pos).getBalance();

	}

	@Override
	protected void onResume() {
		
		
		System.out.println("This is Available plans on resume");

		// Myplans.pos becomes the position given to the adapter, and every resume fetches the
		// plans again.
		selectedPosition = Myplans.pos;
		
		Availableplans_class p = new Availableplans_class(selectedPosition);
		
		p.execute();
	
		super.onResume();

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		msisdn = Tracker.subscriber_details_list.get(position).getMsisdn();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void getPosition(View v) {

		LinearLayout vwParentRow = (LinearLayout) v.getParent();

		listvw.getPositionForView(vwParentRow);

	}

	/**
	 * hm stays null until a fetch has finished its parse, so the check keeps the list empty until
	 * then.
	 */
	private void setAvaliablePlan(int pos) {

		if (hm != null && contents != null) {
			listvw.setAdapter(new AvailablePlansExpAdapter(AvailablePlans.this,
					contents, hm, pos));

		}

	}

	/**
	 * Unlike onResume, this path checks connectivity first and shows the no-connection alert
	 * instead of starting the task.
	 */
	@Override
	public void onOkClick(int position) {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo_avb_plns = connectivityManager
				.getActiveNetworkInfo();

		System.out.println("-----Selected msisdn ---?----->" + Tracker.selected_msisdn);

		if (activeNetInfo_avb_plns != null
				&& activeNetInfo_avb_plns.isConnected()) {

			Availableplans_class p = new Availableplans_class(position);

			p.execute();

		} else {

			showAlert("No Connection","\nPlease check your internet settings and try again");

		}
	}

	/**
	 * Runs its steps in order: onPreExecute shows the dialog on the UI thread, doInBackground
	 * calls Call_Service off it, and onPostExecute closes the dialog and either alerts or fills
	 * the list using position.
	 */
	public class Availableplans_class extends AsyncTask<Void, Void, Void> {
		
		int position;

		
		public Availableplans_class(int pos)

		{

			this.position = pos;

			}

		
		@Override
		protected void onPreExecute() {

			show_progressbar();

		}

		private void show_progressbar() {

			progressDialog.show();
		}

		
		@Override
		protected Void doInBackground(Void... arg0) {

			// Call_Service catches its own failures, so this outer catch only prints; str_result
			// then keeps whatever value it last had.
			try {

			Call_Service();

			} catch (Exception e) {

			e.printStackTrace();

			}

			return null;

			}
			private void Call_Service() throws Exception		

			{

		// The credentials and the user id are each run through Encrypt.encrypt with the key
		// resource every time the task runs.
		str_ec_sec_usrnm = Encrypt
		.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));

		str_ec_sec_pswd = Encrypt
		.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));

		str_ecmsisdn = Encrypt.encrypt(getString(R.string.key),
		Tracker.user_id);

		SoapSerializationEnvelope soapserializationenvelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);

		// Makes ksoap2 serialize the envelope in the style that .NET services expect.
		soapserializationenvelope.dotNet = true;

		String URL = getString(R.string.Url);

		String s = getString(R.string.GetBundlePlans_V1);

		SoapObject soapobject = new SoapObject("http://tempuri.org/", s);


		soapobject.addProperty("sUname",str_ec_sec_usrnm);

		soapobject.addProperty("sPwd", str_ec_sec_pswd);

		soapobject.addProperty("sUserId", str_ecmsisdn);

		soapobject.addProperty("iPhone", 0);

		soapobject.addProperty("guid_id", str_guid_id);

		// Unlike the user id, the msisdn is sent as Tracker.selected_msisdn without passing
		// through Encrypt.
		soapobject.addProperty("msisdn", Tracker.selected_msisdn);

		soapserializationenvelope.setOutputSoapObject(soapobject);

		if (LoginPage.isSec) {
		SSLConnection.allowAllSSL();

		}

		// 15000 ms timeout; if it expires, a SocketTimeoutException sets code 10.
		HttpTransportSE httptransportsystem = new HttpTransportSE(URL, 15000);

		try {

		httptransportsystem.call("http://tempuri.org/IbCare/GetBundlePlans_V1", soapserializationenvelope);

		// If the reply is not a SoapPrimitive, the cast throws and the generic catch sets code 13.
		SoapPrimitive response = (SoapPrimitive) soapserializationenvelope.getResponse();

		str_result = String.valueOf(response);


		System.out.println("==> Request of Available plans guid   : "
		+ str_guid_id);
		System.out.println("==> Request of Available plans user id   : "
		+ str_ecmsisdn);

		System.out.println("==> Response of Available plans  : "
		+ str_result);




		// A reply that is not a JSON array makes this throw, which ends in code 13, so no error
		// code can be mistaken for plan data.
		JSONArray aryJSONArray = new JSONArray(str_result);

		voice_plans.clear();
		data_plans.clear();
		combo_plans.clear();
		roaming_combo_plans.clear();
		isSpecialPlans.clear();
		
		for (int i = 0; i < aryJSONArray.length(); i++) {

		AvailablePlanContents ap_class = new AvailablePlanContents();

		ap_class.setPlanname(aryJSONArray.getJSONObject(i).getString(
		"planName"));

		ap_class.setSize(aryJSONArray.getJSONObject(i).getString(
		"description"));

		ap_class.setPrice(aryJSONArray.getJSONObject(i).getString(
		"price"));

		ap_class.setPl_id(String.valueOf(aryJSONArray.getJSONObject(i)
		.getInt("id")));

		ap_class.setIsVoice(aryJSONArray.getJSONObject(i).getBoolean(
		"isVoice"));

		
		ap_class.setValidity(String.valueOf(aryJSONArray.getJSONObject(i)
				.getInt("validity")));

		
		ap_class.setSpecial(aryJSONArray.getJSONObject(i).getBoolean(
				"isSpecial"));
		
		

		// All six account types are parsed before anything is added, so a plan with any of them
		// missing or non-numeric is dropped from every group without notice.
		try {	

		int data_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("accountType"));

		int voice_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("voiceAccountType"));

		int sms_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("smsAccountType"));
		int roaming_data_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("romingDataAccountType"));
		int roaming_voice_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("roamingVoiceAccountType"));
		int roaming_sms_acc_typ = Integer.parseInt(aryJSONArray
				.getJSONObject(i).getString("roamingSmsAccountType"));

		boolean isSpecial_acc_typ = aryJSONArray
				.getJSONObject(i).getBoolean("isSpecial");
						
        // The three main groups exclude one another: "1","1","1" goes to combo, "1","0","0" goes
        // to data, and anything else goes to voice only when isVoice is true, otherwise to none of
        // them.
        if (data_acc_typ > 0 && voice_acc_typ > 0
		&& sms_acc_typ > 0) {


		combo_plans.add(ap_class);

		} else if (data_acc_typ > 0 && voice_acc_typ == 0
		&& sms_acc_typ == 0) {

		data_plans.add(ap_class);

		} else if (ap_class.isVoice()) {

			voice_plans.add(ap_class);


		} 
		// Checked apart from the chain above, so a combo plan with any roaming type above 0 also
		// appears under Roaming Plans.
		if(roaming_data_acc_typ > 0 || roaming_voice_acc_typ > 0 || roaming_sms_acc_typ > 0) {

			roaming_combo_plans.add(ap_class);
		}


		if(isSpecial_acc_typ) {

			isSpecialPlans.add(ap_class);
		}

		} catch (Exception e) {

		}

		}

		// A new map is built for each fetch and contents is cleared, so groups from an earlier
		// fetch do not carry over; the insertion order below fixes the order of the headings.
		hm =  new HashMap<String, List<AvailablePlanContents>>();

		contents.clear();

		System.out.println("Voice Plans =======>" + voice_plans.size());
		System.out.println("Combo Plans =======>" + combo_plans.size());
		System.out.println("Data Plans =======>" + data_plans.size());
		System.out.println("Roaming Combo Plans =======>" + roaming_combo_plans.size());

		
		if (combo_plans.size() > 0) {
		
			
		// Sorting relies on the natural ordering of AvailablePlanContents.
		Collections.sort(combo_plans);

		hm.put("Voice+SMS+Data Plans", combo_plans);
		
		
		contents.add("Voice+SMS+Data Plans");
		

		}

		if (data_plans.size() > 0) {

			Collections.sort(data_plans);
		hm.put("Data Plans", data_plans);


		contents.add("Data Plans");
		
		}

		if (voice_plans.size() > 0) {
		
	        // The IDD heading takes the saved country name when there is one, giving for example
	        // "IDD Plans\n\nKenya\n"; the same string is used as the key and as the contents entry
	        // so the adapter can look it up.
	        SharedPreferences sp = getSharedPreferences("MY_PREF", 0);

	        String country_name = sp.getString("country_name", "");
	        
	        System.out.println(">>----sp val :  " + country_name);
	        
	        if(country_name.equals("")) {

	        	Collections.sort(voice_plans);
				hm.put("IDD Plans", voice_plans);

				contents.add("IDD Plans");

			} else {

				Collections.sort(voice_plans);
				hm.put("IDD Plans"+"\n\n"+country_name+"\n", voice_plans);

				contents.add("IDD Plans"+"\n\n"+country_name+"\n");

			}
		}


		if (roaming_combo_plans.size() > 0) {

			Collections.sort(roaming_combo_plans);

			hm.put("Roaming Plans", roaming_combo_plans);

			contents.add("Roaming Plans");
			

		}
		
		if (isSpecialPlans.size() > 0) {

			Collections.sort(isSpecialPlans);

			hm.put("Special Passes", isSpecialPlans);
			
			contents.add("Special Passes");

		}
		
		System.out.println(">>----sp val hm :  " + hm.size());

		} catch (SocketTimeoutException e) {

		str_result = String.valueOf(SOCKETTIMEOUT_EXP);

		e.printStackTrace();

		} catch (UnknownHostException e) {

		str_result = String.valueOf(UNKOWNHOST_EXP);

		e.printStackTrace();

		} catch (ConnectException e) {

		str_result = String.valueOf(CONNECTION_EXP);

		e.printStackTrace();

		} catch (Exception e) {

		str_result = String.valueOf(EXCEPTION);

		e.printStackTrace();

		}

		}
		@Override
		protected void onPostExecute(Void result) {

		cancel_progressbar();


		// Timeout, unknown host and the generic failure show the same message; only a
		// ConnectException asks the user to check their settings.
		if (str_result.equals(String.valueOf(SOCKETTIMEOUT_EXP)))

		{

		showAlert(" Attention",
				"Service is Temporarily Unavailable.Please try again later");

		}

		else if (str_result.equals(String.valueOf(UNKOWNHOST_EXP))) {

		showAlert(" Attention",
				"Service is Temporarily Unavailable.Please try again later");

		}

		else if (str_result.equals(String.valueOf(CONNECTION_EXP))) {

		showAlert(
				" Attention",
				"There is some problem on your internet settings.Please check your internet settings and try again.");

		}

		else if (str_result.equals(String.valueOf(EXCEPTION))) {

		showAlert(" Attention",
				"Service is Temporarily Unavailable.Please try again later");

		} else {

		// Reached only when str_result holds the reply, so hm and contents have been rebuilt by
		// this fetch.
		setAvaliablePlan(position);

		}
		}


		private void cancel_progressbar() {
		progressDialog.cancel();

		}

	}


	/**
	 * Pressing OK closes this activity, so every failure alert leaves the screen.
	 */
	public void showAlert(String title, String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				AvailablePlans.this);

		alertDialogBuilder.setTitle(title);

		alertDialogBuilder.setMessage(message).setCancelable(false)

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				AvailablePlans.this.finish();

			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Returns to Quicklinks; FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
	 * Quicklinks instance.
	 */
	@Override
	public void onBackPressed() {


		Intent n = new Intent(this, Quicklinks.class);

		n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(n);

		finish();

	}



}
