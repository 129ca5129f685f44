/*
 * Lets a signed-in user change their password through a SOAP web service. The reset button's
 * listener checks for an active network, validates the three password fields and then starts a
 * RESETPWD task. The task shows a blocking progress dialog, encrypts the credentials, the field
 * values and Tracker.msisdn_no with the key string resource, and calls the service on a background
 * thread. The reply, or a local failure code, is left in the shared field result_data, which
 * onPostExecute reads on the UI thread to choose which alert to show. A successful change sends
 * the user back to LoginPage.
 */
package org.pelrito.bemobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;

public class ResetPassword extends Activity {
	Button btn_reset, btn_settings;
	EditText  edtText_oldpwd, edtText_newpwd, edtText_retypepwd;
	ProgressDialog prog_dialog;
	SharedPreferences	preferences;
	RESETPWD resetpass;
	/**
	 * Written by Call_Service on the background thread and read by onPostExecute. It holds either
	 * the service's reply text or one of the failure codes below as a decimal string. It keeps its
	 * earlier value if Call_Service throws before its transport call, for example inside Encrypt.
	 */
	String result_data = "";
	String str_ec_sec_usrnm = "", str_ec_sec_pswd = "" ,str_ecmsisdn="", str_ecopwd="",str_ecnpwd="" ;
	/**
	 * Sent unchanged as the iPhone request property; nothing in this class changes it.
	 */
	int i_iosflase = 0;
	/**
	 * Stored in result_data as "10" to "13" when the call fails, so onPostExecute can tell a
	 * timeout, an unknown host, a refused connection and any other error apart from a reply from
	 * the service.
	 */
	int SOCKETTIMEOUT_EXP = 10,UNKOWNHOST_EXP = 11,CONNECTION_EXP = 12,EXCEPTION = 13;
	/**
	 * Overwritten in onCreate with the saved strGuid preference, or an empty string when none is
	 * stored, and then sent as guid_id.
	 */
	String str_guid_id = " " ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password_layout);
		
		// Keeps the soft keyboard closed when the screen opens, so the user must tap a field
		// before typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    btn_settings = (Button) findViewById(R.id.button_settings);
		    btn_settings.setVisibility(View.INVISIBLE);

		prog_dialog = new ProgressDialog(this);
		// Neither the back key nor a touch outside dismisses the dialog, so it stays up until
		// onPostExecute cancels it.
		prog_dialog.setCancelable(false);
		prog_dialog.setTitle("Loading");
		prog_dialog.setMessage("please wait..");
		prog_dialog.setCanceledOnTouchOutside(false);
	
		edtText_oldpwd = (EditText) findViewById(R.id.edt_old_pw);
		edtText_newpwd = (EditText) findViewById(R.id.edt_new_pw);
		edtText_retypepwd = (EditText) findViewById(R.id.edt_retype_new_pw);
		
		btn_reset = (Button) findViewById(R.id.btn_resetpass);
		preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID",MODE_PRIVATE);

		str_guid_id = preferences.getString("strGuid",""); 

		btn_reset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Animation buttonClick = new AlphaAnimation(1F, 0F); 
				buttonClick.setDuration(150);
				buttonClick.setInterpolator(new LinearInterpolator());
				btn_reset.startAnimation(buttonClick);
				
				// The network check comes before validation, so with no connection the user gets
				// an alert whose OK closes this screen, even if the fields are still empty.
				ConnectivityManager con=(ConnectivityManager)ResetPassword.this.getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo netinfo=con.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {
					
					boolean Validation = Reset_Validation();
					if(Validation){

						// A new RESETPWD is created for each press because an AsyncTask instance
						// can be executed only once.
						resetpass =new RESETPWD();
						resetpass.execute();
						
					}

				}

				else {

					showAlert("Sorry!", "No Connection");
				}

	
			}

			// Checks the fields in order and stops at the first failure. It marks that field with
			// an error, or shows an alert for a mismatch, and returns false. Blankness is judged
			// after trimming, but the minimum of 8 counts the raw text, so "  abcdef" (two spaces
			// plus six letters) passes as 8 characters.
			private boolean Reset_Validation() {
				if (edtText_oldpwd.getText().toString().trim().length() == 0) {
					edtText_oldpwd.setError("Please enter old password");
					return false;
				}
				else if (edtText_newpwd.getText().toString().trim().length() == 0){
					edtText_newpwd.setError("please enter New password");
					return false;
				}
				else if (!edtText_newpwd.getText().toString().isEmpty()) {

					// Reached only for a non-blank new password; for example, "abc1234" has 7
					// characters and is rejected.
					if (edtText_newpwd.getText().toString().length() < 8) {

						edtText_newpwd.setError("Password must contain at least 8 characters and a maximum of 16 is allowed.");
						edtText_newpwd.requestFocus();
						return false;
					}
				}

				if (edtText_retypepwd.getText().toString().trim().length() == 0){
					edtText_retypepwd.setError("Please enter confirm new password");
					return false;
				}

				else if (!edtText_retypepwd.getText().toString().isEmpty()) {

					// Applies the same raw-length rule of at least 8 characters to the
					// confirmation field.
					if (edtText_retypepwd.getText().toString().length() < 8) {

						edtText_retypepwd.setError("Password must contain at least 8 characters and a maximum of 16 is allowed.");
						edtText_retypepwd.requestFocus();
						return false;
					}
				}
				// Compares the two fields exactly, without trimming, so a trailing space in only
				// one of them counts as a mismatch.
				if(!edtText_retypepwd.getText().toString().equals(edtText_newpwd.getText().toString())){

					Tracker.showAlert(ResetPassword.this, "Sorry!", "New and confirm new password doesn't match");
					return false;
				}
				return true;
			}
				});

		Button btn_back = (Button) findViewById(R.id.header_menu);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation buttonClick = new AlphaAnimation(1F, 0F); 
				buttonClick.setDuration(150);
				buttonClick.setInterpolator(new LinearInterpolator());
				btn_settings.startAnimation(buttonClick);
				// Starts Dashboard without finishing this activity, so this screen stays on the
				// back stack beneath it.
				Intent backIntent = new Intent(ResetPassword.this, Dashboard.class);
				startActivity(backIntent);
			}
		});
	}

	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}


	/**
	 * Used for the no-connection case; its only button both dismisses the dialog and finishes the
	 * activity.
	 */
	public void showAlert(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResetPassword.this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Runs one reset request. onPreExecute and onPostExecute run on the UI thread, before and
	 * after doInBackground, which does the network work.
	 */
	public class RESETPWD extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			SHOW_PROGRESSBAR();
		}

		private void SHOW_PROGRESSBAR() {
			prog_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// An exception that escapes Call_Service, such as one from Encrypt, is only printed.
			// onPostExecute still runs with whatever result_data held before.
			try {
				
				Call_Service();

			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return null;

		}

		private void Call_Service() throws Exception {
			
			// Every value sent, including the fixed service credentials from string resources,
			// goes through Encrypt.encrypt with the same key resource.
			str_ec_sec_usrnm =  Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
			str_ec_sec_pswd =  Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
			str_ecmsisdn = Encrypt.encrypt(getString(R.string.key),String.valueOf(Tracker.msisdn_no));
			// Reads the field text untrimmed, the same raw text that validation checked.
			str_ecopwd = Encrypt.encrypt(getString(R.string.key),edtText_oldpwd.getText().toString());
			str_ecnpwd = Encrypt.encrypt(getString(R.string.key),edtText_newpwd.getText().toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 format the envelope for a .NET-style service.
			envelope.dotNet = true;

			String url, methodName;

			url = getString(R.string.Url);
			methodName = getString(R.string.ResetPwdByMsisdn_With_Auth);
			// The namespace matches the one in SOAP_ACTION below; the method name comes from a
			// string resource.
			SoapObject myRequest = new SoapObject("http://tempuri.org/", methodName);

			myRequest.addProperty("sUname", str_ec_sec_usrnm);
			myRequest.addProperty("sPwd", str_ec_sec_pswd);
			myRequest.addProperty("MsisdnNo", str_ecmsisdn);
			myRequest.addProperty("Oldpwd",str_ecopwd);
			myRequest.addProperty("Newpwd",str_ecnpwd);
			myRequest.addProperty("iPhone", i_iosflase);
			myRequest.addProperty("guid_id",str_guid_id);
			envelope.setOutputSoapObject(myRequest);
			if(LoginPage.isSec){
				SSLConnection.allowAllSSL();
			}
			// Uses a 15000 ms transport timeout; exceeding it lands in the SocketTimeoutException
			// branch.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 15000); 

			try {

				//Calling web service
				String SOAP_ACTION = "http://tempuri.org/IbCare/ResetPwdByMsisdn_With_Auth";
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// The reply is cast to a single primitive; a reply of any other shape fails the
				// cast and is reported as the general EXCEPTION code.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				result_data = String.valueOf(response);

			} catch (SocketTimeoutException e) {

				result_data = String.valueOf(SOCKETTIMEOUT_EXP);

				e.printStackTrace();}

			catch (UnknownHostException e) {

				result_data =String.valueOf(UNKOWNHOST_EXP);

				e.printStackTrace();
			}

			catch (ConnectException e) {

				result_data =String.valueOf(CONNECTION_EXP);

				e.printStackTrace();}


			catch (Exception e) {

				// The specific network exceptions are caught first, so only the remaining failures
				// get the general code 13.
				result_data =String.valueOf(EXCEPTION);

				e.printStackTrace();}

		}

		@Override
		protected void onPostExecute(Void result) {

			CANCEL_PROGRESSBAR();

			// The first chain maps the reply: "0" means success and "201" means the password is
			// expiring. Any other value, including the failure codes "10" to "13", falls through
			// to the wrong-old-password alert.
			if(result_data.toString().equals("0")){

				Show_Success_Alert();
			}
			else if(result_data.toString().equals("201")){

				Tracker.showAlert(ResetPassword.this, "", "\nYour password is being expired");
			}
			else {

				Tracker.showAlert(ResetPassword.this, "Error", "Old password entered is wrong");

			}

			// This second chain is independent of the first. For the failure codes it shows an
			// extra Attention dialog whose OK finishes the activity, so a timeout ("10") shows
			// both the alert above and this dialog.
			if (result_data.equals(String.valueOf(SOCKETTIMEOUT_EXP))) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ResetPassword.this);
				alertDialogBuilder.setTitle(" Attention");
				alertDialogBuilder
				.setMessage("Service is Temporarily Unavailable.Please try again later")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
								finish();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

			else if (result_data.equals(String.valueOf(UNKOWNHOST_EXP))) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ResetPassword.this);
				alertDialogBuilder.setTitle(" Attention");
				alertDialogBuilder
				.setMessage("Service is Temporarily Unavailable.Please try again later")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
								finish();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

			else if (result_data.equals(String.valueOf(CONNECTION_EXP))) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ResetPassword.this);
				alertDialogBuilder.setTitle(" Attention");
				alertDialogBuilder
				.setMessage("\nThere is some problem with your internet settings.Please check your internet settings and try again.")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
								finish();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

			else if (result_data.equals(String.valueOf(EXCEPTION))) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ResetPassword.this);
				alertDialogBuilder.setTitle(" Attention");
				alertDialogBuilder
				.setMessage("Service is Temporarily Unavailable.Please try again later")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
								finish();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		}
		/**
		 * Called first in onPostExecute, so the progress dialog is gone before any alert appears.
		 */
		private void CANCEL_PROGRESSBAR() {
			prog_dialog.cancel();
		}
		
		private void Show_Success_Alert() {
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResetPassword.this);
			alertDialogBuilder.setTitle("");
			alertDialogBuilder
			.setMessage("New password has been changed successfully.")
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					// Finishing before starting LoginPage with FLAG_ACTIVITY_CLEAR_TOP removes
					// this screen. If a LoginPage is already in the task, the activities above it
					// are cleared as well.
					finish();
					
					Intent i = new Intent(ResetPassword.this,LoginPage.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

	}
	}
