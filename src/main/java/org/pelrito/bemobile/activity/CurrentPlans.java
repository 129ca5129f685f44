/*
 * Shows the current plans and data balance of one subscriber, loaded from a SOAP service. On
 * creation, if a network is connected, a background task sends the encrypted credentials and the
 * stored subscriber number and receives a JSON string. Back on the UI thread, that string is
 * parsed into the shared Tracker.subscriber_details_list, keeping only prepaid subscribers and
 * plans that are not fully used up. setPlanDetails then draws the entry at a given index into the
 * list view and balance text. The index comes from Myplans.pos, or from the selection and OK
 * callbacks.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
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
import org.pelrito.bemobile.adapters.AdapterCurrentPlan;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.OkClick;

import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.CurrentPlanContents;
import org.pelrito.bemobile.models.Plans;
import org.pelrito.bemobile.models.SubscriberDetails;

public class CurrentPlans extends Activity implements AdapterView.OnItemSelectedListener,OkClick {

	static List<CurrentPlanContents> current_plans;
	static String str_data_balance = "";

	ListView lvw;
	
	LinearLayout msisdn_holder;
	
	TextView txt_databal;
	String str_result = "",   str_actualldata_rem = "",json_string = "";
    String str_ec_sec_usrnm = "";
    String str_ec_sec_pswd = "";
    String str_ecmsisdn = "";
    int i_iosflase = 0;
    Spinner msisdn_spiner; 
    ProgressDialog progressDialog;
    int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP = 11,CONNECTION_EXP = 12,EXCEPTION = 13;
    /**
     * Outcome marker written on the worker thread and read in onPostExecute: "sucess", "Timeout",
     * "unknownhost", "ConnectException" or "Exception".
     */
    String result_string;
    /**
     * Replaced in onCreate by the saved value, or "" when none is stored, and sent as guid_id in
     * the request.
     */
    String str_guid_id=" ";
    SharedPreferences preferences;
    /**
     * Index drawn once loading completes; onResume sets it only while no adapter is set yet.
     */
    private int selectedPosition;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_plans_layout);
		
		txt_databal = (TextView) findViewById(R.id.txtvw_databalance);
		
		lvw = (ListView) findViewById(R.id.listView_currentplans);
		
		msisdn_holder=(LinearLayout)findViewById(R.id.msisdn_holder);
		msisdn_holder.setVisibility(View.GONE);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Please wait..");
		// Back dismisses the dialog but does not stop the task, which still runs onPostExecute
		// later.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID", 0);
		str_guid_id = preferences.getString("strGuid", "");
		
	    ConnectivityManager CManager =
	        (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo NInfo = CManager.getActiveNetworkInfo();
	    // Without a connected active network no request is made, and the alert's OK button also
	    // closes this activity.
	    if (NInfo != null && NInfo.isConnected()) 
	    {
	    	new CallService().execute();
	    } 
	    else 
	    {
	    	showAlert("No Connection", "\nPlease check your internet settings and try again");
	    }

	}

	@Override
	protected void onResume() {
		System.out.println("This is current plans on resume");

		// onResume also runs right after onCreate, before the task finishes, so the first pass
		// only stores the position; later resumes redraw at once.
		if(lvw.getAdapter()!=null)
		{
			setPlanDetails(Myplans.pos);
		}else
		{
			selectedPosition = Myplans.pos;
		}
		
		super.onResume();
	}
	
	

	/**
	 * Builds the list from the subscriber at pos, so pos must be within the parsed list whenever
	 * it is non-empty. A null or empty list, or a subscriber with no kept plans, shows a single
	 * placeholder row instead.
	 */
	private void setPlanDetails(int pos) {
				
		List<Plans> p = new ArrayList<Plans>();
		
		if(Tracker.subscriber_details_list!=null )
		{
			if(Tracker.subscriber_details_list.size()>0)
			{
				p = Tracker.subscriber_details_list.get(pos).getPlanDetails();
			}
			
		}
		System.out.println("--- q 6");
		if(p.size()==0)
		{
			Plans plnz = new Plans();
			plnz.setPlanName("You do not have active plans");
			
			List<Plans> ppl = new ArrayList<Plans>();
			ppl.add(plnz);
			
			
			AdapterCurrentPlan apterplan = new AdapterCurrentPlan(CurrentPlans.this, android.R.id.text1, ppl);
			lvw.setAdapter(apterplan);
		}else
		{
			AdapterCurrentPlan apterplan = new AdapterCurrentPlan(CurrentPlans.this, android.R.id.text1, p);
			lvw.setAdapter(apterplan);
		}
		
		if(Tracker.subscriber_details_list!=null && Tracker.subscriber_details_list.size()>0)
		{
			double db = Tracker.subscriber_details_list.get(pos).getDataBalance();
			
			// A zero balance leaves the text view unchanged rather than showing "0MB".
			if(db != 0)
			{
				txt_databal.setText(convert_kb_mb_gb(db));
			}
		}
		
	}


/**
 * Runs Call_Service off the UI thread and turns its outcome into the parsed list or an alert; the
 * shared fields are read in onPostExecute only after doInBackground returns.
 */
public class CallService extends AsyncTask<Void, Void, Void> 
{
	@Override
	protected void onPreExecute() {

		progressDialog.show();
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... params) 
	{
		// The three network exceptions are caught before the general Exception, so each gets its
		// own marker.
		try{
			
			Call_Service(); 
		}
		catch(SocketTimeoutException ste)
		{
			result_string = "Timeout";
			ste.printStackTrace();
		}
		catch(UnknownHostException ste)
		{

			result_string = "unknownhost";
			ste.printStackTrace();
		}
		catch (ConnectException e)
		{
			result_string = "ConnectException";
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			result_string = "Exception";
			e.printStackTrace();
		}
		

		return null;



	}

	@Override
	protected void onPostExecute(Void result)
	{
		progressDialog.cancel();

		// When the body itself is the text "Timeout", no message is shown.
		if (json_string != null && json_string.equals("Timeout"))
		{}
		else if (result_string.equals("Timeout")|| result_string.equals("unknownhost")) 
		{
			Tracker.showAlert(CurrentPlans.this,"OOPS. . .","Service is Temporarily Unavailable.Please try again later");
		}
		else if (result_string.equals("ConnectException")) 
		{
			Tracker.showAlert(CurrentPlans.this,"OOPS. . .","There is some problem with your internet settings.Please check your internet settings and try again");
		}
		else if(result_string.equals("sucess")) 
		{
			// fills Tracker.subscriber_details_list from the response
			JSONObject obj;
	    		try {
	    			
	    			// The list is replaced before parsing, so a JSONException partway keeps the
	    			// subscribers already added and setPlanDetails still runs on them.
	    			Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
					
					obj = new JSONObject(json_string);
				
					
					System.out.println(obj.toString(2));
					
					JSONArray jArray = obj.getJSONArray("all_subcriberdetails");
					
					JSONArray ja_guid =obj.getJSONArray("registration");
				
					// The user id comes from the first entry of the registration array.
					Tracker.user_id = String.valueOf(ja_guid.getJSONObject(0).getInt("id"));
					
					
					
					for (int i = 0; i < jArray.length(); i++) 
					{
						SubscriberDetails sd = new SubscriberDetails();
						JSONObject jobj = jArray.getJSONObject(i);
						
						
						//only prepaid subscribers are kept
						 if (!(jobj.getBoolean("postPaid"))) {
						
						sd.setBalance(jobj.getDouble("balance"));
						
						sd.setCreditExpiry(jobj.getString("creditExpiry"));
						sd.setDataBalance(jobj.getDouble("dataBalance"));
						sd.setDataExpiry(jobj.getString("dataExpiry"));
						sd.setIsExpired(jobj.getBoolean("isExpired"));
						sd.setIsMinSize(jobj.getInt("isMinSize"));
						sd.setMsisdn(jobj.getString("msisdn"));
						sd.setisPrimary(jobj.getBoolean("primary"));
						sd.setPurchasedAllowed(jobj.getBoolean("purchasedAllowed"));
						sd.setTopupAllowed(jobj.getBoolean("topupAllowed"));
						sd.setResultCode(jobj.getLong("resultCode"));
						List<Plans>s_current_plan_details = new ArrayList<Plans>();
						try
						{
							
							if(!jobj.isNull("planDetails"))
							{
								 
							JSONArray plandetails = jobj.getJSONArray("planDetails");
							
							System.out.println("---1---  size "+plandetails.length());
							
							for (int j = 0; j < plandetails.length(); j++)
							{
								// A plan that fails to parse is skipped silently while the other
								// plans are kept.
								try
								{
									Plans p = new Plans();
									
									JSONObject pobj = plandetails.getJSONObject(j);
									
									p.setEffectiveDate(pobj.getString("effectiveDate"));			
									p.setExpiryDate(pobj.getString("expiryDate"));
									p.setPlanId(pobj.getString("planId"));
									p.setPlanName(pobj.getString("planName"));
									
									
									
									p.setPlanValidity(pobj.getLong("planValidity"));	
									p.setEffectiveDate(pobj.getString("effectiveDate"));
									
									
									p.setVoice(pobj.getBoolean("voice"));
									// The SVD and IDD flags depend on check order: sms, voice and
									// roaming percentages set SVD, an IDD percentage clears it,
									// and any later roaming percentage sets it again. For example,
									// sms plus idd gives SVD false and IddAlone true, while sms,
									// idd and roaming gives SVD true.
									p.setIsIddAlone(false);
									p.setSVD(false);
									
									System.out.println(pobj.toString());
									// Percentages arrive as strings; a non-numeric one makes
									// Integer.parseInt throw, which drops the whole plan.
									if (!pobj.isNull("totalSize")) {
										p.setPlanSize(pobj.getString("totalSize"));
									}
									if (!pobj.isNull("dataPercentage")) {
										p.setDataPercentage(Integer.parseInt(pobj.getString("dataPercentage")));

									}
									if (!pobj.isNull("smsPercentage")) {
										p.setSmsPercentage(Integer.parseInt(pobj.getString("smsPercentage")));
										p.setSVD(true);
									}
										
									if (!pobj.isNull("voicePercentage")) {
										p.setVoicePercentage(Integer.parseInt(pobj.getString("voicePercentage")));
										p.setSVD(true);
									}
										
										if (!pobj.isNull("iddPercentage"))
										{
											p.setIddPercentage(Integer.parseInt(pobj.getString("iddPercentage")));
											p.setSVD(false);
											p.setIsIddAlone(true);
										}
										if (!pobj.isNull("planType")) {
											p.setPlanType(pobj.getString("planType"));
										}
										if (!pobj.isNull("roamingPercentage")) {
											p.setRoamingPercentage(Integer.parseInt(pobj.getString("roamingPercentage")));
											p.setSVD(true);
										}	
										if (!pobj.isNull("roamingDataPercentage")) {
											p.setRoamingDataPercentage(Integer.parseInt(pobj.getString("roamingDataPercentage")));
											
										}
										if (!pobj.isNull("roamingSmsPercentage")) {
											p.setRoamingSmsPercentage(Integer.parseInt(pobj.getString("roamingSmsPercentage")));
											p.setSVD(true);
										}
										if (!pobj.isNull("roamingVoicePercentage")) {
											
											p.setRoamingVoicePercentage(Integer.parseInt(pobj.getString("roamingVoicePercentage")));	
											p.setSVD(true);
										}
									
									p.setIsVoiceAlone(false);
									// A plan counts as voice-only when voice is true and there is
									// no data percentage; a missing voice percentage becomes 0, so
									// such a plan is listed.
									if(!pobj.isNull("voice") && pobj.getBoolean("voice") && pobj.isNull("dataPercentage"))
									{
										p.setIsVoiceAlone(true);
										
										if(pobj.isNull("voicePercentage"))
										{
											
											p.setVoicePercentage(0);
										}
										else
										{
											p.setVoicePercentage(Integer.parseInt(pobj.getString("voicePercentage")));
										}
									}
								
									// plans that are fully used up are not listed
									if(p.isSVD())
									{
										// An SVD plan is dropped only when all seven percentages
										// equal 100.
										if(!(p.getDataPercentage()==100 && p.getSmsPercentage()==100 && p.getVoicePercentage()==100 &&
											p.getIddPercentage()==100 && p.getRoamingDataPercentage()==100 && p.getRoamingSmsPercentage()==100 &&	p.getRoamingVoicePercentage()==100))
										{
												s_current_plan_details.add(p);
										}
											
									}
									else if(p.isVoiceAlone())
									{
										if(p.getVoicePercentage()!=100)
										{
											s_current_plan_details.add(p);
										}
									}
									else if(p.getDataPercentage()!=100)
									{
											s_current_plan_details.add(p);
									}
	
									else if(p.getIddPercentage()!=100)
									{
										s_current_plan_details.add(p);
									}
									
									System.out.println(p.getVoicePercentage());
									
								}
								catch (Exception e) 
								{
									
								}	
							
							}
							
							}
						}
						catch (Exception e) 
						{
							System.out.println("---Getting plan exception  "+e.toString());
							e.printStackTrace();
						}
						
						// A subscriber is added even with no kept plans, which later shows the
						// placeholder row.
						sd.setPlanDetails(s_current_plan_details);
						
						Tracker.subscriber_details_list.add(sd);
						 }
						
					}
					
					System.out.println("Size of subscribersdetails   "+Tracker.subscriber_details_list);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		// Runs even after a JSONException, with the index stored from onResume.
	    		setPlanDetails(selectedPosition);
				
		}

		super.onPostExecute(result);
	}
}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		
	// Redraws for the chosen position, which must index the prepaid-only list.
	setPlanDetails(pos);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}


	@Override
	public void onOkClick(int pos) {
		
		// Same redraw as a selection, driven by the OkClick callback.
		setPlanDetails(pos);
		
		
	}



	/**
	 * Runs on the worker thread and writes json_string and result_string for onPostExecute. The
	 * username, password and subscriber number are each encrypted with the key resource before
	 * being sent. Network failures propagate to doInBackground. A response that is not a primitive
	 * throws a ClassCastException there, which becomes "Exception".
	 */
	private void Call_Service() throws Exception 
	{
				
		System.out.println("-----Call Service");

    				String ec_usrnm = Encrypt.encrypt(getString(R.string.key),String.valueOf((getString(R.string.usernm))));
    				String ec_pswd = Encrypt.encrypt(getString(R.string.key),String.valueOf((getString(R.string.paswd))));
    				String ec_msisdn = Encrypt.encrypt(getString(R.string.key),String.valueOf(Tracker.msisdn_no));
    				
    				SoapSerializationEnvelope se = new SoapSerializationEnvelope(
    						SoapEnvelope.VER11);
    				se.dotNet = true;
    				
    				String URL = getString(R.string.Url);
    				String METHOD_NAME = getString(R.string.getMultipleProfileByMsdn);
    				String NAMESPACE = "http://tempuri.org/";
    				String SOAP_ACTION = "http://tempuri.org/IbCare/getMultipleProfileByMsdn";
    				
    				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    request.addProperty("sUname",ec_usrnm);
                    request.addProperty("sPwd",ec_pswd);
                    request.addProperty("MsisdnNo",ec_msisdn);
                    // The iPhone flag is sent as 0.
                    request.addProperty("iPhone", 0);
                    request.addProperty("guid_id", str_guid_id);

                    System.out.println("Request getMultipleProfileByMsdn :"+ec_msisdn+"0");
                    se.setOutputSoapObject(request); 
    					
				    HttpTransportSE androidHttpTransport = null;
	        
	                    	androidHttpTransport = new HttpTransportSE(
	                    			URL,15000);
	        
	                    	androidHttpTransport.call(SOAP_ACTION, se);
	                    	SoapPrimitive sa = (SoapPrimitive) se.getResponse();
	        	json_string = String.valueOf(sa);
	        	// The marker is set before the JSON check, so an unparsable body still ends as
	        	// "Exception" through the caller's catch.
	        	result_string = "sucess";
	        	// throws if the response is not valid JSON
	        	new JSONObject(json_string);
	             
                    			System.out.println("----getProfileByMsdn_With_Auth Result   "+json_string);
                    		
		
		
	}
	
		
    
	/**
	 * Divides by 1024^3 and uses GB when the quotient is at least 1, otherwise divides by 1024^2
	 * for MB, with at most two decimals and no trailing zeros. For example, 1610612736 /
	 * 1073741824 = 1.5 gives "1.5GB", and 524288000 / 1048576 = 500 gives "500MB". The int product
	 * 1073741824 fits without overflow.
	 */
	private String convert_kb_mb_gb(Double data) 
	{
		try 
		{
			DecimalFormat df = new DecimalFormat("#.##");
			
			if (data / (1024 * 1024 * 1024) >= 1) 
			{
	            return df.format(data / (1024 * 1024 * 1024)) + "GB";
	        }
			else{
	            return df.format(data / (1024 * 1024)) + "MB";
	        }
			
		
		} catch (Exception e) {
			return null;
		}

	}
	
	

	private void cancel_dialog() 
	{

		progressDialog.cancel();

	}
	
	/**
	 * The dialog cannot be dismissed without OK, and OK also finishes this activity.
	 */
	public void showAlert(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message)

		.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						CurrentPlans.this
								.finish();

					}

				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
	
		// CLEAR_TOP removes the activities above an existing Quicklinks instance instead of
		// stacking a new one, and finish closes this screen.
		Intent intent = new Intent(CurrentPlans.this, Quicklinks.class);
		
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		
		startActivity(intent);
		finish();
	}
}
