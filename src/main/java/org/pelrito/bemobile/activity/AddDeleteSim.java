/*
 * Screen where the logged-in user adds another mobile number, after an SMS verification code, or
 * deletes one of their other numbers, using SOAP calls that run on a background task. onCreate
 * builds the deletable list from the shared Tracker lists, leaving out the logged-in number, and
 * shows it as a spinner or as a single text line. Adding takes two calls: a confirm dialog runs
 * SendSimVerification_Res, a result of 0 opens the code dialog, and its OK button runs
 * AddMultipleSim with the code. The process field picks which call CallService makes and how
 * onPostExecute reads the shared result field. After a successful add or delete, a "GET PROFILE"
 * call refreshes the Tracker lists and rebuilds the delete section.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.PostpaidDetails;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.Plans;
import org.pelrito.bemobile.models.SubscriberDetails;

/**
 * One activity serves as the click listener for the add, delete and both verification-dialog
 * buttons, and as the spinner's selection listener.
 */
public class AddDeleteSim extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Selects the branch in CallService: a string-resource method name or the literal "GET
	 * PROFILE". doInBackground and onPostExecute both read it after execute() is called, so it
	 * must hold the right value before each task starts and must not change while a task runs.
	 */
	String process = "";
	/**
	 * Integer code from the last add, verify or delete call. CallService writes 111 when a call
	 * throws. The initial -1 matches no branch in onPostExecute, so no dialog appears for it.
	 */
	int result = -1;
	/**
	 * Copied from the code dialog when OK is pressed and encrypted in callAddSim. It is set before
	 * the task starts, so clearing the field right after execute() does not affect the request.
	 */
	String verifiation_code;
	Button add_msisdn, delete_msisdn, verification_cancel, ok;
	/**
	 * The verification-code dialog, built once in initializeDialog and shown again each time
	 * verification returns 0.
	 */
	Dialog dialog = null;
	EditText msisdn, verification_code_ed;
	/**
	 * Holds a new CallService for each run, because an AsyncTask instance can be executed only
	 * once.
	 */
	CallService callService = null;
	Spinner delete_msisdn_spiner;

	LinearLayout delete_msisdn_lay = null;
	/**
	 * Numbers the user may delete. Spinner position i refers to get(i), because
	 * setDeleteMsisdnNumbers fills the adapter from this list in the same order.
	 */
	List<SubscriberDetails> subscriber_details_list = null;

	// GUID stored at login
	SharedPreferences preferences;
	/**
	 * Replaced in onCreate by the stored value, or "" when none is stored, and sent as guid_id in
	 * every request.
	 */
	String str_guid_id = " ";
	/**
	 * Raw profile response written by Call_Service on the background thread and parsed later in
	 * onPostExecute.
	 */
	String json_string;
	/**
	 * Outcome label of Call_Service: "sucess", "Timeout", "unknownhost", "ConnectException" or
	 * "Exception". onPostExecute chooses its alert from this label.
	 */
	String result_string;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_delete_sim);

		// Reads the private preferences file where the GUID was stored at login.
		preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID", Context.MODE_PRIVATE);
		str_guid_id = preferences.getString("strGuid", "");

		// The views must be found before setDeleteMsisdnNumbers runs, because it sets their text
		// and visibility.
		rl_spnr = (RelativeLayout) findViewById(R.id.rl_spnr_adddelte);
		msisdn = (EditText) findViewById(R.id.msisdn);
		add_msisdn = (Button) findViewById(R.id.add_msisdn);
		delete_msisdn = (Button) findViewById(R.id.delete_msisdn);
		add_msisdn.setOnClickListener(this);
		delete_msisdn.setOnClickListener(this);

		delete_msisdn_lay = (LinearLayout) findViewById(R.id.delete_msisdn_lay);
		delete_msisdn_spiner = (Spinner) findViewById(R.id.delete_msisdn_spiner);
		delete_msisdn_spiner.setOnItemSelectedListener(this);

		delete_msisdn_text = (TextView) findViewById(R.id.delete_msisdn_text);


		// getAvailableAdditionalSim creates the list that setDeleteMsisdnNumbers reads, so it must
		// run first. It iterates Tracker.subscriber_details_list and Tracker.postpaid_num
		// directly, so both must be set before this screen opens.
		getAvailableAdditionalSim();
		setDeleteMsisdnNumbers();
		
		// btn_settings is captured by both anonymous listeners below, so it must stay effectively
		// final.
		Button btn_settings = (Button) this.findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Fades the button from full opacity to invisible over 150 ms as press feedback
				// while the next screen starts.
				Animation animAlpha = new AlphaAnimation(1, 0);
				animAlpha.setDuration(150);
				animAlpha.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animAlpha);
				Intent intent = new Intent(AddDeleteSim.this,ResetPassword.class);
				startActivity(intent);

			}
		});
		Button btn_dashboard = (Button) this.findViewById(R.id.header_menu);
		btn_dashboard.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Animation animAlpha = new AlphaAnimation(1, 0);
				animAlpha.setDuration(150);
				animAlpha.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(animAlpha);
				Intent intent = new Intent(AddDeleteSim.this,Dashboard.class);
				startActivity(intent);
				
			}
		});
		
		// initializeDialog assigns the ok and verification_cancel fields that onClick compares
		// against, so it must run before those buttons can be pressed.
		setFooterSetup();
		initializeDialog();
	}
	//footer setup
	private void setFooterSetup() {
		System.out.println("---1.1");
		// The footer is hidden when Tracker.subscriber_details_list is null or empty. Otherwise
		// each footer item opens its screen with FLAG_ACTIVITY_CLEAR_TOP, which reuses an instance
		// already on the back stack and finishes the activities above it.
		LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
		if (Tracker.subscriber_details_list == null	|| Tracker.subscriber_details_list!=null && Tracker.subscriber_details_list.size()==0) {
			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);
			LinearLayout menu = (LinearLayout) findViewById(R.id.menu_footer);
			LinearLayout topup = (LinearLayout) findViewById(R.id.topup_footer);
			LinearLayout plan = (LinearLayout) findViewById(R.id.plan_footer);
			LinearLayout quick_link = (LinearLayout) findViewById(R.id.quicklinks_footer);
			quick_link.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(AddDeleteSim.this, Quicklinks.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			});
			menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(AddDeleteSim.this, Dashboard.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
			});
			topup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddDeleteSim.this, Topup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				}
			});
			
			plan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddDeleteSim.this, Myplans.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				}
			});
		}
	
	}
	/**
	 * Picks one of three layouts from the list size. Above one entry, every entry goes into the
	 * spinner and msisdn_to_delete is set through onItemSelected. At zero, the whole delete
	 * section is hidden. At exactly one, the number is shown as text and msisdn_to_delete is set
	 * here, because no spinner selection will report it. Example: entries A and B give a two-item
	 * spinner, while entry A alone shows ": A".
	 */
	private void setDeleteMsisdnNumbers() {

		/*
		 * If more than one additional number is available, list all
		 * non-primary numbers in the spinner; if there is only one, show it
		 * in the delete number text view
		 */
		if (subscriber_details_list.size() > 1) {
			List<String> msisdnList = new ArrayList<String>();

			// Copies numbers in list order, so adapter positions match subscriber_details_list
			// indexes for onItemSelected.
			for (int i = 0; i < subscriber_details_list.size(); i++) {

				SubscriberDetails subscriberDetails = subscriber_details_list
						.get(i);
					msisdnList.add(subscriberDetails.getMsisdn());

			}

			/*
			 * Setting array list data to spinner
			 */
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, msisdnList);

			// Replacing the adapter on a refresh resets the spinner's entries to the new list.
			delete_msisdn_spiner.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			rl_spnr.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the text's space in the layout while the spinner is
			// shown.
			delete_msisdn_text.setVisibility(View.INVISIBLE);
			delete_msisdn_lay.setVisibility(View.VISIBLE);
		}

		else if (subscriber_details_list.size() == 0) {
			// msisdn_to_delete keeps whatever value it held before, since nothing here clears it.
			delete_msisdn_lay.setVisibility(View.GONE);
		} else {
			delete_msisdn_text.setText(": "
					+ subscriber_details_list.get(0).getMsisdn());
			rl_spnr.setVisibility(View.GONE);
			delete_msisdn_text.setVisibility(View.VISIBLE);

			// This is the only place msisdn_to_delete is set when there is no spinner to select
			// from.
			msisdn_to_delete = subscriber_details_list.get(0).getMsisdn();
			delete_msisdn_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the list from scratch on each call, so running it again after a profile refresh
	 * does not duplicate entries. Prepaid entries are kept as they are, while postpaid numbers are
	 * wrapped in new SubscriberDetails that carry only the msisdn. Example: Tracker list [P, A],
	 * postpaid [B] and msisdn_no P give [A, B].
	 */
	private void getAvailableAdditionalSim() {
		subscriber_details_list = new ArrayList<SubscriberDetails>();
		for (int i = 0; i < Tracker.subscriber_details_list.size(); i++) {

			SubscriberDetails subscriberDetails = Tracker.subscriber_details_list.get(i);
			// Exact string comparison, so the stored number and Tracker.msisdn_no must use the
			// same format for the logged-in number to be left out.
			if (!subscriberDetails.getMsisdn().equals(Tracker.msisdn_no)) {

				subscriber_details_list.add(subscriberDetails);

			}
		}

		/*
		 * Postpaid numbers other than the logged-in number are also added
		 * to the list of numbers that can be deleted
		 */
		
		
		for (int i = 0; i < Tracker.postpaid_num.size(); i++) {

			PostpaidDetails postPaidDetails = Tracker.postpaid_num.get(i);
			// The same exclusion applies to postpaid numbers, so the logged-in number never
			// appears as deletable.
			if (!postPaidDetails.getPostpaid().equals(Tracker.msisdn_no)) {
				SubscriberDetails subscriberDetails = new SubscriberDetails();
				subscriberDetails.setMsisdn(postPaidDetails.getPostpaid());
				subscriber_details_list.add(subscriberDetails);

			}
		}
		
	}

	/**
	 * The view is inflated once, and ok and verification_cancel point into it.
	 * setCancelable(false) means only those two buttons close the dialog.
	 */
	private void initializeDialog() {

		dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_multi_dialog, null);
		verification_code_ed = (EditText) view.findViewById(R.id.verifcation_code);
		ok = (Button) view.findViewById(R.id.verification_ok);
		ok.setOnClickListener(this);
		verification_cancel = (Button) view.findViewById(R.id.verification_cancel);
		verification_cancel.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCancelable(false);
	}

	/**
	 * Tells the buttons apart by reference equality with the stored view fields.
	 */
	public void onClick(View view) {
		if (view == add_msisdn) {
			// Only blank input stops the add flow. Setting process to the verification step here
			// is what makes the confirm dialog's OK run SendSimVerification_Res.
			if (isValidMsisdn()) {
				// verification code asking to user
				process = this.getString(R.string.SendSimVerification_Res);
				showAddOrDeleteConfirmDialog(false);
			}

		} else if (view == delete_msisdn) {
			// delete msisdn
			showAddOrDeleteConfirmDialog(true);

		} else if(view == ok) {
			// A code made only of whitespace is rejected. Otherwise the untrimmed text is stored
			// and the AddMultipleSim call starts, and the field is cleared so the dialog opens
			// empty next time.
			if(verification_code_ed.getText().toString().trim().length()!=0) {
				process = this.getString(R.string.AddMultipleSim);
				verification_code_ed.setError(null);		
				process = this.getString(R.string.AddMultipleSim);
				verifiation_code = verification_code_ed.getText().toString();
				callService = new CallService();
				callService.execute();
				verification_code_ed.setText("");
				dialog.cancel();

			} else {
				verification_code_ed.setError(Html.fromHtml("<font color = red>Please enter verification code</font>"));
			}

		} else if(view == verification_cancel) {

			// Cancelling abandons the add. The user must start again from the add button to get a
			// new code.
			dialog.cancel();
			verification_code_ed.setText("");

		}
	}

	/**
	 * Only rejects an empty or whitespace-only number; any other text, including non-digits,
	 * passes.
	 */
	private boolean isValidMsisdn() {

		if (msisdn.getText().toString().trim().length() == 0) {
			Tracker.showAlert(AddDeleteSim.this, "Oops. . .", "Please fill Mobile Number");		
			return false;
		}
		return true;
	}

	/*
	 * Add SIM number to verification service calling method 
	 */
	public void callsendSimVerificationCode() throws Exception {
		System.out.println("-----Call Service SendSimVerification_Res  ");
		// Runs on the background thread. Each value is encrypted with the key resource before it
		// is sent. Any network failure, and any response that Integer.parseInt cannot read, leaves
		// this method as an exception, which CallService turns into 111.
		process = this.getString(R.string.SendSimVerification_Res);
		String str_user = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.usernm)));
		String str_pass = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.paswd)));		
		String str_primarymsisdn1 = Tracker.msisdn_no;
		String str_primarymsisdn= Encrypt.encrypt(this.getString(R.string.key),String.valueOf(str_primarymsisdn1));

		// the number is entered without the "675" prefix, so it is added here
		String str_msisdn1 = "675" + msisdn.getText().toString(); 		
		String str_msisdn = Encrypt.encrypt(this.getString(R.string.key),str_msisdn1);		
		String str_userid1 = Tracker.user_id;
		String str_userid = Encrypt.encrypt(this.getString(R.string.key),str_userid1);		
		String URL = this.getString(R.string.Url);		
		// Builds a SOAP 1.1 envelope. dotNet switches ksoap2 to the encoding style expected by
		// .NET services.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		String methodName = this.getString(R.string.SendSimVerification_Res);		
		SoapObject request = new SoapObject("http://tempuri.org/",methodName);
		request.addProperty("sUname",str_user);
		request.addProperty("sPwd",str_pass);
		request.addProperty("regId",str_userid);
		request.addProperty("msisdn",str_msisdn);
		// Sent as a fixed 0 by every request in this screen.
		request.addProperty("iPhone", 0);
		request.addProperty("guid_id", str_guid_id);		
		request.addProperty("pri_msidn",str_primarymsisdn);		
		
		envelope.setOutputSoapObject(request);		
		
		/**SSL Connection*/
		if (LoginPage.isSec) 
		{
			SSLConnection.allowAllSSL();
		}

		// 15000 ms timeout. A timeout is thrown as SocketTimeoutException and reported as 111 by
		// CallService.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);
		androidHttpTransport.call("http://tempuri.org/IbCare/SendSimVerification_Res", envelope);
		// Throws NumberFormatException when the response is not an integer.
		result = Integer.parseInt(String.valueOf((SoapPrimitive) envelope.getResponse()));
		System.out.println(" SendSimVerification_Res request  " + request);

		System.out.println(" SendSimVerification_Res response  " + result);


	}

	/*
	 * Add sim service calling to add sim number
	 */

	public void callAddSim() throws Exception {
		// Sends the same fields as the verification request plus sim_verify. The number is read
		// from the EditText again, so the request carries whatever the field holds when the code
		// dialog's OK is pressed.
		System.out.println("-----Call Service AddMultipleSim  "+msisdn.getText().toString() );
		

		process = this.getString(R.string.AddMultipleSim);		
		String str_user = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.usernm)));		
		String str_pass = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.paswd)));		
		String str_primarymsisdn1 = Tracker.msisdn_no;		
		String str_primarymsisdn= Encrypt.encrypt(this.getString(R.string.key),String.valueOf(str_primarymsisdn1));		
		String str_msisdn1 = "675"+msisdn.getText().toString(); 
		String str_msisdn =  Encrypt.encrypt(this.getString(R.string.key),str_msisdn1);		
		String str_userid1 = Tracker.user_id;
		String str_userid = Encrypt.encrypt(this.getString(R.string.key),str_userid1);		
		// verifiation_code is set by onClick before this task is started, so it is never null on
		// this path.
		String str_verificationcode = Encrypt.encrypt(this.getString(R.string.key),verifiation_code);

		System.out.println("str_primarymsisdn1"+str_primarymsisdn1);
		System.out.println("str_primarymsisdn2"+str_primarymsisdn);
		
		String URL = this.getString(R.string.Url);		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		String methodName = this.getString(R.string.AddMultipleSim);		
		SoapObject request = new SoapObject("http://tempuri.org/",methodName);		
		request.addProperty("sUname",str_user);		
		request.addProperty("sPwd",str_pass);
		request.addProperty("regId",str_userid);
		request.addProperty("msisdn",str_msisdn);
		request.addProperty("sim_verify",str_verificationcode);
		request.addProperty("iPhone", 0);
		request.addProperty("guid_id", str_guid_id);		
		request.addProperty("pri_msidn",str_primarymsisdn);		
		
		envelope.setOutputSoapObject(request);	
		System.out.println(" AddMultipleSim request  " + request);
		
		/**SSL Connection*/
		if (LoginPage.isSec) 
		{
			SSLConnection.allowAllSSL();
		}

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);
		androidHttpTransport.call("http://tempuri.org/IbCare/AddMultipleSim", envelope);
		result = Integer.parseInt(String.valueOf((SoapPrimitive) envelope.getResponse()));
		System.out.println(" AddMultipleSim response  " + result);

	}

	/*
	 * Delete service calling to delete sim number from application
	 */
	public void callDeleteSim() throws Exception {
		// The number sent is msisdn_to_delete as it came from the list, so no "675" prefix is
		// added here, unlike the add calls.
		System.out.println("-----Call Service DeleteMsisdn  "+ msisdn_to_delete);
		

		process = this.getString(R.string.deletemsisdn);		
		String str_user = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.usernm)));		
		String str_pass = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.paswd)));		
		String str_primarymsisdn1 = Tracker.msisdn_no;
		String str_primarymsisdn= Encrypt.encrypt(this.getString(R.string.key),String.valueOf(str_primarymsisdn1));			
		String str_msisdn =  Encrypt.encrypt(this.getString(R.string.key),msisdn_to_delete);		
		String str_userid1 = Tracker.user_id;
		String str_userid = Encrypt.encrypt(this.getString(R.string.key),str_userid1);
		
		System.out.println("User Id = "+ Tracker.user_id);

		String URL = this.getString(R.string.Url);		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		String methodName = this.getString(R.string.deletemsisdn);		
		SoapObject request = new SoapObject("http://tempuri.org/",methodName);
		request.addProperty("sUname",str_user);
		request.addProperty("sPwd",str_pass);
		// This request sends the user id under the key userId, where the add and verification
		// requests use regId.
		request.addProperty("userId",str_userid);
		request.addProperty("msisdn",str_msisdn);
		request.addProperty("iPhone", 0);
		request.addProperty("guid_id", str_guid_id);		
		request.addProperty("pri_msidn",str_primarymsisdn);
		
		envelope.setOutputSoapObject(request);
		
		/**SSL Connection*/
		if (LoginPage.isSec) 
		{
			SSLConnection.allowAllSSL();
		}

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);
		
		androidHttpTransport.call("http://tempuri.org/IbCare/DeleteMsisdn", envelope);
		result = Integer.parseInt(String.valueOf((SoapPrimitive) envelope.getResponse()));
		
		System.out.println(" DeleteMsisdn response  " + result);

	}
	
	/*
	 * Calls the get profile service to refresh the subscriber details
	 */
	public void Call_Service() throws Exception {
		
		// Catches its own exceptions and records them in result_string, so CallService's catch
		// block and the 111 code are not used on this path.
		System.out.println("-----Call getprofile Service");		
		try 
		{
			String str_text_usr = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.usernm)));
			String str_text_pwd = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(this.getString(R.string.paswd)));
			String str_msisdin_no = Encrypt.encrypt(this.getString(R.string.key),String.valueOf(Tracker.msisdn_no));		
			String URL = this.getString(R.string.Url);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			String methodName = this.getString(R.string.getMultipleProfileByMsdn);		
			SoapObject request = new SoapObject("http://tempuri.org/",methodName);		
			request.addProperty("sUname",str_text_usr);
			request.addProperty("sPwd",str_text_pwd);
			request.addProperty("MsisdnNo", str_msisdin_no);
			request.addProperty("iPhone", 0);
			request.addProperty("guid_id", str_guid_id);
			envelope.setOutputSoapObject(request);
			
			/**SSL Connection*/
			if (LoginPage.isSec) 
			{
				SSLConnection.allowAllSSL();
			}
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);
			androidHttpTransport.call("http://tempuri.org/IbCare/getMultipleProfileByMsdn", envelope);		
			json_string = String.valueOf((SoapPrimitive) envelope.getResponse());
			// Set before the JSON check. If the JSONObject constructor throws, the generic catch
			// overwrites it with "Exception".
			result_string = "sucess";
			// validates the response; invalid JSON is reported as "Exception"
			new JSONObject(json_string);
			System.out.println("===>> getProfileByMsdn_With_Auth  Result   "
					+ request);
			System.out.println("===>> getProfileByMsdn_With_Auth  Result   "
					+ json_string);
		}
		
		catch (SocketTimeoutException e) 
		{
			// The specific catches must stay before the catch of Exception; Java rejects a
			// subclass catch placed after its superclass.
			result_string = "Timeout";
			e.printStackTrace();
		} 
		catch (UnknownHostException e) 
		{
			result_string = "unknownhost";
			e.printStackTrace();
		} 

		catch (ConnectException e) 
		{
			result_string = "ConnectException";
			e.printStackTrace();
		} 

		catch (Exception e) 
		{
			result_string = "Exception";
			System.out.println(">>>>>>-----NO NETwork-----");
			e.printStackTrace();
		}		
	}

	/*
	 * Confirm dialog box for adding or delete sim card
	 */
	public void showAddOrDeleteConfirmDialog(boolean isDelete) {

		// Both variants use a dialog that is not cancelable, with a Cancel button that only closes
		// it. On OK, the connection is checked before any task starts, so the request is never
		// sent while offline.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Confirm");
		// set dialog message
		if (isDelete)
			alertDialogBuilder.setMessage("Delete Mobile Number "+ msisdn_to_delete);
		else
			alertDialogBuilder.setMessage("Add Mobile Number "+ msisdn.getText().toString());
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		if (isDelete) {

			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// getActiveNetworkInfo returns null when no network is active, hence
							// the null check before isConnected.
							ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetInfo = connec
									.getActiveNetworkInfo();

							if (activeNetInfo != null
									&& activeNetInfo.isConnected())
							{
								// The delete path sets process here, because onClick did not.
								process = getString(R.string.deletemsisdn);

								callService = new CallService();
								
									callService.execute();
							}
							else {
									Tracker.showAlert(AddDeleteSim.this,"No Connection","Please check your internet settings and try again");
							}
						}
					});
		} else {

			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();

							ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

							NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();

							if (activeNetInfo != null && activeNetInfo.isConnected()) 
							{							
								// The add path relies on process having been set to the
								// verification step in onClick.
								callService = new CallService();
									callService.execute();

							} 
							else 
							{
								Tracker.showAlert(AddDeleteSim.this,"No Connection","Please check your internet settings and try again");
							}
						}
					});
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Background runner for all four calls. onPreExecute and onPostExecute run on the UI thread,
	 * and doInBackground runs on a worker thread. The process field is read in both phases to pick
	 * the same branch.
	 */
	public class CallService extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user waits until onPostExecute closes it.
			progressDialog = new ProgressDialog(AddDeleteSim.this);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait..");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * On a thrown exception, each call branch stores 111. A process value that matches no
		 * branch does nothing, and onPostExecute then shows nothing.
		 */
		protected Void doInBackground(Void... params) {

			if (process.equals(getString(R.string.SendSimVerification_Res))) {
				try {
					callsendSimVerificationCode();
				} catch (Exception e) {
					System.out.println("callsendSimVerificationCode Exception  "+ e.toString());
					e.printStackTrace();
					// 111 is the local failure code that onPostExecute maps to "Please try again
					// later".
					result = 111;
				}
			} else if (process.equals(getString(R.string.AddMultipleSim))) {
				try {
					callAddSim();
				} catch (Exception e) {
					System.out.println("callAddSim Exception  " + e.toString());
					e.printStackTrace();
					result = 111;
				}
			} else if (process.equals(getString(R.string.deletemsisdn))) {
				try {
					callDeleteSim();
				} catch (Exception e) {
					System.out.println("callDeleteSim Exception  "+ e.toString());
					e.printStackTrace();
					result = 111;
				}

			}
			else if(process.equals("GET PROFILE"))
			{
				try {
					Call_Service();
				} catch (Exception e) {
					System.out.println("callDeleteSim Exception  "+ e.toString());
					e.printStackTrace();
					result = 111;
				}
			}
			return null;
		}

		/**
		 * The parameter named result shadows the field, so the field is read as
		 * AddDeleteSim.this.result throughout this method.
		 */
		protected void onPostExecute(Void result) {
			progressDialog.cancel();

			// Verification codes handled: 902 existing number, 116 postpaid, 1 invalid number, 114
			// SMS not sent, 0 opens the code dialog, 111 retry. Any other code shows nothing.
			if (process.equals(getString(R.string.SendSimVerification_Res))) {

				if (AddDeleteSim.this.result == 902) { // Alert user that msisdn already exist and ask to enter new SIM number

					Tracker.showAlert(AddDeleteSim.this, "Oops..",
							"Mobile Number already exist");

				} else if (AddDeleteSim.this.result == 116) 

				{

					Tracker.showAlert(AddDeleteSim.this, "Oops..",
							"PostPaid numbers not allowed");

				} else if (AddDeleteSim.this.result == 1) 

				{

					Tracker.showAlert(AddDeleteSim.this, "Oops..",
							"Invalid mobile number");

				} else if (AddDeleteSim.this.result == 114) {

					Tracker.showAlert(AddDeleteSim.this, "Oops..",
							"failed to send sms Verification code ");

				} else if (AddDeleteSim.this.result == 0) 

				{

					// The next step is the code dialog's OK in onClick, which starts
					// AddMultipleSim.
					showVerificationCodeDialog();

				} else if (AddDeleteSim.this.result == 111) {

					Tracker.showAlert(AddDeleteSim.this, "Oops..","Please try again later");
				}

			} else if (process.equals(getString(R.string.AddMultipleSim))) {

				// Add codes handled: 902 existing, 901 registration not found, 116 postpaid, 903
				// wrong code, 904 expired code, 0 success, and 1 or 111 retry. Other codes show
				// nothing.
				if (AddDeleteSim.this.result == 902) {
					Tracker.showAlert(AddDeleteSim.this, "Oops..",
							"Mobile Number already exist");
				} else if (AddDeleteSim.this.result == 901) {
					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"Registration Not found");
				} else if (AddDeleteSim.this.result == 116) {
					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"PostPaid numbers not allowed");
				} else if (AddDeleteSim.this.result == 903) {
					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"Entered verification code is wrong");

				} else if (AddDeleteSim.this.result == 904) {
					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"Entered verification code expired ");
				} else if (AddDeleteSim.this.result == 0) {

					// The success dialog reads the number from the EditText before clearing it.
					showMobileAddedorDeletedSuccessfully(true);

				} else if (AddDeleteSim.this.result == 1) {

					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"Please try again later");

				} else if (AddDeleteSim.this.result == 111) {

					Tracker.showAlert(AddDeleteSim.this, "Oops. . .",
							"Please try again later");
				}
			} else if (process.equals(getString(R.string.deletemsisdn))) {

				// Delete codes handled: 0 success, and 1 or 111 retry. Other codes show nothing.
				if (AddDeleteSim.this.result == 0) 
				{

					showMobileAddedorDeletedSuccessfully(false);

				} 
				else if (AddDeleteSim.this.result == 1) 
				{

					Tracker.showAlert(AddDeleteSim.this, "Oops. . .","Please try again later");

				} 
				else if (AddDeleteSim.this.result == 111) 
				{
					Tracker.showAlert(AddDeleteSim.this, "Oops. . .","Please try again later");
				}
			}
			else if(process.equals("GET PROFILE"))
			{
				progressDialog.cancel();				
				// When no branch matches, for example when result_string is "Exception", the
				// Tracker lists stay as they were and no alert appears.
				if ("Timeout".equals(json_string))
				{
					// no alert for this case
				}
				else if(result_string.equals("Timeout") || result_string.equals("unknownhost"))
				{
					Tracker.showAlert(AddDeleteSim.this,"No Connection","Please check your internet settings and try again");
				}
				else if(result_string.equals("ConnectException"))
				{
					Tracker.showAlert(AddDeleteSim.this,"OOPS. . .","There is some problem with your internet settings.Please check your internet settings and try again");
				}
				else if(result_string.equals("sucess"))
				{
					try {
					// The shared Tracker lists are replaced with new ones before parsing. A
					// JSONException partway through leaves them partly filled and skips
					// isValueChanged, but the delete section is still rebuilt from them below.
					Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
					Tracker.postpaid_num = new ArrayList<PostpaidDetails>();
					JSONObject json_object = new JSONObject(json_string);
					JSONArray subscribersDetails_array = json_object.getJSONArray("all_subcriberdetails");
					JSONArray regsitration_array = json_object.getJSONArray("registration");
					// Only the first registration entry is read; its integer id becomes
					// Tracker.user_id as a string.
					JSONObject reg_object = regsitration_array.getJSONObject(0);
					Tracker.user_id = String.valueOf(reg_object.getInt("id"));
					for(int i=0;i<subscribersDetails_array.length();i++)
					{
						
						SubscriberDetails subDetails = new SubscriberDetails();
						JSONObject subscribersDetails_object = subscribersDetails_array.getJSONObject(i);
						
						// Prepaid entries become full SubscriberDetails. Postpaid entries keep
						// only the msisdn and accountNumber, in Tracker.postpaid_num.
						if (!subscribersDetails_object.getBoolean("postPaid")) {
							
							subDetails.setBalance(subscribersDetails_object.getDouble("balance"));
							subDetails.setCreditExpiry(subscribersDetails_object.getString("creditExpiry"));
							subDetails.setDataBalance(subscribersDetails_object.getDouble("dataBalance"));
							subDetails.setDataExpiry(subscribersDetails_object.getString("dataExpiry"));
							subDetails.setIsExpired(subscribersDetails_object.getBoolean("isExpired"));
							subDetails.setIsMinSize(subscribersDetails_object.getInt("isMinSize"));
							subDetails.setMsisdn(subscribersDetails_object.getString("msisdn"));
							subDetails.setisPrimary(subscribersDetails_object.getBoolean("primary"));
							subDetails.setPurchasedAllowed(subscribersDetails_object.getBoolean("purchasedAllowed"));
							subDetails.setTopupAllowed(subscribersDetails_object.getBoolean("topupAllowed"));
							subDetails.setResultCode(subscribersDetails_object.getLong("resultCode"));

							List<Plans> plan_details = new ArrayList<Plans>();
							try
							{
								// org.json returns the text "null" from getString for a JSON null,
								// so that case yields an empty plan list instead of reaching
								// getJSONArray.
								if (!subscribersDetails_object.getString("planDetails").equals("null"))
								{
									JSONArray array = subscribersDetails_object.getJSONArray("planDetails");
									for(int j = 0; j < array.length(); j++)
									{
										// An error while reading a plan is caught just below, so
										// the subscriber is still added with the plans read up to
										// that point.
										Plans plans = new Plans();
										JSONObject object = array.getJSONObject(j);
										plans.setEffectiveDate(object.getString("effectiveDate"));
										plans.setExpiryDate(object.getString("expiryDate"));
										plans.setPlanId(object.getString("planId"));
										plans.setPlanName(object.getString("planName"));
										plans.setPlanValidity(object.getLong("planValidity"));
										plans.setEffectiveDate(object.getString("effectiveDate"));
										plans.setVoice(object.getBoolean("voice"));
										plan_details.add(plans);
									}
								}
							}
							catch(Exception e)
							{
								System.out.println("---Getting plan exception  "+e.toString());
								e.printStackTrace();
							}
							subDetails.setPlanDetails(plan_details);
							Tracker.subscriber_details_list.add(subDetails);
						}
						
						else
						{
							PostpaidDetails pos = new PostpaidDetails();
							
							pos.setPostpaid(subscribersDetails_object.getString("msisdn"));
							pos.setAcc_num(subscribersDetails_object.getString("accountNumber"));
							Tracker.postpaid_num.add(pos);
						}
					}
					// Set only when the whole response parsed without a JSONException.
					Tracker.isValueChanged = true;
					/*
					 * Clearing all objects and updating with new information which we have got from getProfile service
					 */

					System.out.println("Size of subscribersdetails   "+Tracker.subscriber_details_list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Rebuilds the deletable list and the spinner or text from the refreshed
					// Tracker lists.
					getAvailableAdditionalSim();
					setDeleteMsisdnNumbers();
				}
			}
		}
	}

	/*
	 * Calling method after sim added or deleted successfully
	 */

	public void showMobileAddedorDeletedSuccessfully(final boolean isAdded) {

		// In the add case, the message takes the number from the EditText before clearing it. In
		// the delete case, the message uses msisdn_to_delete, so clearing the field first does not
		// affect it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Confirm");
		// set dialog message
		if (!isAdded) {
			msisdn.setText("");
			alertDialogBuilder.setMessage("Mobile Number "+ msisdn_to_delete+ " Deleted Successfully");
		} else {
			alertDialogBuilder.setMessage("Mobile Number "+ msisdn.getText().toString() + " Added successfully");
			msisdn.setText("");
		}
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				// process must be set before execute(), because both phases of the new task read
				// it.
				process = "GET PROFILE";
				new CallService().execute();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/*
	 * Calling verification code dialog where user needs to verify the requested sim number
	 */
	private void showVerificationCodeDialog() {

		// Reuses the dialog from initializeDialog, whose code field was cleared when it last
		// closed.
		dialog.show();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes subscriber_details_list, which setDeleteMsisdnNumbers always rebuilds
		// together with the adapter.
		msisdn_to_delete = subscriber_details_list.get(position).getMsisdn();
	}

	/**
	 * Leaves msisdn_to_delete at its previous value.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Setting msisdn to delete
	String msisdn_to_delete = "";
	/**
	 * Holds the spinner and is shown only when more than one number can be deleted. This field and
	 * delete_msisdn_text are assigned in onCreate; their position in the class does not matter to
	 * Java.
	 */
	RelativeLayout rl_spnr;
	TextView delete_msisdn_text;

}
