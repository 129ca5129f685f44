/*
 * Runs a two-step SIM activation screen in which the user enters a mobile number, PUK and SIM
 * number, and a background task first verifies those details and then activates the SIM. Tapping
 * activate checks the fields, then runs CallService, which calls the SOAP verify operation and, on
 * result_code 0, keeps the returned reference in Tracker.reference and asks for confirmation.
 * Confirming sets isActivationCalled and runs a fresh CallService, which sends that reference to
 * the activation operation. That flag picks both the call made in doInBackground and the branch
 * read in onPostExecute, while result_json and simactivation_result carry results to the UI
 * thread. Footer navigation appears only when Tracker holds subscriber details.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;

public class SimActivation extends Activity implements OnClickListener
{
	EditText msisdn,sim_num,puk;
	/**
	 * Raw verify response text, or the marker "Exception" after a failed background call.
	 */
	String result_json="";
	/**
	 * Integer reply of the activation call; -1 until one completes, and 999 after any failure.
	 */
	int simactivation_result=-1;
	/**
	 * False selects the verify step and true the activation step; it is set before each
	 * CallService run and cleared after an activation result is shown.
	 */
	boolean isActivationCalled=false;
	Button activate;
	SharedPreferences preferences;
	/**
	 * Replaced in onCreate by the value stored under "strGuid", and sent as guid_id with both
	 * requests.
	 */
	String str_guid_id=" ";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sim_activation);
		msisdn=(EditText)findViewById(R.id.msisdn);
		sim_num=(EditText)findViewById(R.id.sim_num);
		puk=(EditText)findViewById(R.id.puk);
		activate=(Button)findViewById(R.id.activate_sim);
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID", 0);	 
		str_guid_id=preferences.getString("strGuid", "");
		final Button btn_settings=(Button)findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
				animation.setDuration(150);
				animation.setInterpolator(new LinearInterpolator()); 
			    btn_settings.startAnimation(animation); 
						
				Intent i=new Intent(SimActivation.this,ResetPassword.class);
				startActivity(i);		}
		});
		Button menu_b=(Button)findViewById(R.id.header_menu);
		menu_b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
				   animation.setDuration(150);
				   animation.setInterpolator(new LinearInterpolator()); 
				   btn_settings.startAnimation(animation); 
				   
				   Intent i = new Intent(SimActivation.this, Dashboard.class);
				   startActivity(i); 
			}
		});
		
		activate.setOnClickListener(this);
		setFooterSetup();
	
	}
	
	/**
	 * Hides the footer when Tracker.subscriber_details_list is null or empty. Otherwise it wires
	 * four footer entries, each started with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in
	 * the back stack comes forward and the screens above it are finished.
	 */
	private void setFooterSetup() {
		
		System.out.println("---1.1");
		LinearLayout footer=(LinearLayout)findViewById(R.id.footer);
		
		if(Tracker.subscriber_details_list==null || ( Tracker.subscriber_details_list!=null && Tracker.subscriber_details_list.size()==0))
		{
			footer.setVisibility(View.GONE);
			
			
		}
		
		else
		{
			footer.setVisibility(View.VISIBLE);
			LinearLayout menu_footer=(LinearLayout)findViewById(R.id.menu_footer);
			
			menu_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(SimActivation.this, Dashboard.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			LinearLayout qlnk_footer=(LinearLayout)findViewById(R.id.quicklinks_footer);
			qlnk_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(SimActivation.this, Quicklinks.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			LinearLayout topup_footer=(LinearLayout)findViewById(R.id.topup_footer);
			
			topup_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(SimActivation.this, Topup.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			LinearLayout plan_footer=(LinearLayout)findViewById(R.id.plan_footer);
			
			plan_footer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(SimActivation.this,Myplans.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			
			
			
		}
	
	}


	/**
	 * Runs on the worker thread from CallService.doInBackground. Every value sent is encrypted
	 * with the key resource. Network, cast and JSON errors propagate to the task's catch, which
	 * replaces result_json with "Exception".
	 */
	private void callVerifySimActivation() throws Exception
	{
		String str_sim_num=sim_num.getText().toString();
		// Marks the verify step, so the catch in doInBackground logs the failure under the verify
		// call.
		isActivationCalled=false;
		String usernm=Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
		String pass=Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
		String str_by=Encrypt.encrypt(getString(R.string.key), String.valueOf(Tracker.msisdn_no));
		// The prefix is added to the typed digits here and in callSimActivation in the same way,
		// so both requests carry the same number.
		String str_mobno=Encrypt.encrypt(getString(R.string.key),"675"+msisdn.getText().toString());
		String str_puk=Encrypt.encrypt(getString(R.string.key), puk.getText().toString());
		
		// The last character of the entered sim number is left out
		String str_sim_no=Encrypt.encrypt(getString(R.string.key), str_sim_num.substring(0, str_sim_num.length()-1));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		
		// Lets ksoap2 format the envelope in the style .NET SOAP services expect.
		envelope.dotNet = true;
		String URL=getString(R.string.Url);
		String SOAP_ACTION="http://tempuri.org/IbCare/VerifySimActivation";
		String METHOD_NAME=getString(R.string.VerifySimActivation);
		String NAMESPACE="http://tempuri.org/";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("sUname",usernm);
		request.addProperty("sPwd", pass);
		request.addProperty("sMsisdn", str_mobno);
		request.addProperty("puk",str_puk);
		request.addProperty("sim_no",str_sim_no);
		request.addProperty("activatedBy",str_by);
		request.addProperty("iPhone",0);
		request.addProperty("guid_id",str_guid_id);
		
		envelope.setOutputSoapObject(request);
		
		if(LoginPage.isSec)
		{
			SSLConnection.allowAllSSL();
		}
		
		// Timeout of 15000 ms; a timeout throws out of call() and reaches the task's catch.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);

		androidHttpTransport.call(SOAP_ACTION, envelope);
		// A reply that is not a primitive makes this cast throw, which the caller treats as a
		// failure.
		SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
		result_json=String.valueOf(response);
		
					
		System.out.println(result_json);
		
		// Parsing here means malformed JSON fails in the background, and onPostExecute then sees
		// "Exception" instead of the bad text.
		JSONObject obj_json=new JSONObject(result_json);
		if(obj_json.getInt("result_code")==0)
		{
			Tracker.reference=obj_json.getString("reference");
			
		}
		
		final Button btn_settings=(Button)findViewById(R.id.button_settings);
		btn_settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
				animation.setDuration(150);
				animation.setInterpolator(new LinearInterpolator()); 
			    btn_settings.startAnimation(animation); 
						
				Intent i=new Intent(SimActivation.this,ResetPassword.class);
				startActivity(i);		}
		});
		
		
	}
	
	
	/**
	 * Second step: sends only the credentials, the number and the reference saved by the verify
	 * step, and stores the integer reply for onPostExecute.
	 */
	private void callSimActivation() throws Exception
	{
		System.out.println("-----Call Service callSimActivation");
		// Set again here so a failure is logged under the activation call.
		isActivationCalled=true;
		String usernm=Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
		String pass=Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
		String str_mobno=Encrypt.encrypt(getString(R.string.key),"675"+msisdn.getText().toString());
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		
		envelope.dotNet = true;
		String URL=getString(R.string.Url);
		String SOAP_ACTION="http://tempuri.org/IbCare/SimActivation";
		String METHOD_NAME=getString(R.string.SimActivation);
		String NAMESPACE="http://tempuri.org/";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("sUname",usernm);
		request.addProperty("sPwd", pass);
		request.addProperty("sMsisdn", str_mobno);
		request.addProperty("ref_no",Encrypt.encrypt(getString(R.string.key), String.valueOf(Tracker.reference)));
		
		request.addProperty("iPhone",0);
		request.addProperty("guid_id",str_guid_id);
		envelope.setOutputSoapObject(request);
		
		if(LoginPage.isSec)
		{
			SSLConnection.allowAllSSL();
		}
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,15000);

		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
		// A non-numeric reply throws NumberFormatException, which the task maps to 999.
		simactivation_result=Integer.parseInt(String.valueOf(response));
		System.out.println("SimActivation Result  "+simactivation_result);
		
	}


	@Override
	public void onClick(View arg0)
	{
		
		// Only the activate button is registered with this listener.
		if(arg0==activate)
		{
			if(isValidInput())
			{
				new CallService().execute();
			}
		}
	}
	
	/**
	 * Checks number, PUK and SIM in that order and alerts on the first empty one; whitespace-only
	 * input counts as empty because of trim().
	 */
	private boolean isValidInput()
	{
		if(msisdn.getText().toString().trim().length()==0)
		{
			Tracker.showAlert( this, "", "Please provide Mobile number" );
			return false;
		}
		else if(puk.getText().toString().trim().length()==0)
		{
			Tracker.showAlert( this, "", "Please provide Puk1 number" );
			return false;
		}
		else if(sim_num.getText().toString().trim().length()==0)
		{
			Tracker.showAlert( this, "", "Please provide Sim Number" );
			return false;
		}
		return true;
	}
	
	/**
	 * Shown only after a verify result of 0, and it cannot be dismissed by tapping outside.
	 * Confirm sets the flag before starting a new task, so that task takes the activation path,
	 * while Cancel leaves it false and the next tap verifies again.
	 */
	public void showConfirmAlert(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle("Confirm");
			builder.setMessage("You want to activate the sim").setCancelable(
				false).setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								
								isActivationCalled=true;
								dialog.cancel();
								new CallService().execute();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * An AsyncTask runs at most once, so each step creates a new CallService.
	 */
	public class CallService extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			
			progressDialog=new ProgressDialog(SimActivation.this);
			// A non-cancelable dialog keeps the user from starting a second call until
			// onPostExecute closes it.
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait..");
			
			progressDialog.show();
			
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				
				if(isActivationCalled){
					callSimActivation();
				}
				else
				{
					callVerifySimActivation();
				}

				
				
			}
			catch(Exception e)
			{
				if(!isActivationCalled)
				{
					System.out.println("callVerifySimActivation Exception "+e.toString());
				}
				else
				{
					System.out.println("callSimActivation Exception "+e.toString());
				}
				
				e.printStackTrace();
				// Both failure markers are set whatever step failed, so either branch of
				// onPostExecute sees the failure.
				result_json="Exception";
				simactivation_result=999;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try{
				progressDialog.cancel();
				if(!isActivationCalled)
				{
					if(result_json.equals("Exception"))
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Invalid Input.Please Try Again Later");
					}
					else
					{
					JSONObject obj_json=new JSONObject(result_json);
					
					
					// 0 stores the reference and asks for confirmation; 702, 703 and 704 map to
					// their own messages, and any other code gets a generic one.
					int result_code=obj_json.getInt("result_code");
					if(result_code==0)
					{
						Tracker.reference=obj_json.getString("reference");	
						showConfirmAlert();
					}
					else if(result_code==703)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Sim Already Activated");
					}
					else if(result_code==702)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Invalid Mobile Number/PostPaid Not Allowed");
					}
					else if(result_code==704)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Invalid Sim Details");
					}
					else
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Invalid Input.Please Try Again Later");
					}
					
				 }
			  }
				else
				{
					// 999 is the failure marker from doInBackground, not a server code.
					if(simactivation_result==999)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Please Try Again Later");
					}
					else if(simactivation_result==0)
					{
						Tracker.showAlert(SimActivation.this, "Success . . .", "Yor Sim activated");
					}
					
					else if(simactivation_result==703)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Sim Already Activated");
					}
					else if(simactivation_result==702)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "PostPaid Not Allowed");
					}
					else if(simactivation_result==704)
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Invalid Sim Details");
					}
					else
					{
						Tracker.showAlert(SimActivation.this, "Sorry . . .", "Please Try Again Later");
					}
					// Returns the screen to the verify step for the next activate tap.
					isActivationCalled=false;
					
				}
			}
			catch(JSONException e)
			{
				System.out.println("Result Json Error "+e.toString());
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}

}
