/*
 * Fetches every profile tied to the current MSISDN from a SOAP service on the IntentService worker
 * thread and loads the results into Tracker's shared static fields. Call_service encrypts the
 * credentials and Tracker.msisdn_no with the key resource, adds the GUID stored in the
 * "MY_PREF_GUID" preferences, and posts a getMultipleProfileByMsdn request. The reply is a JSON
 * string whose "registration" array supplies the user's name and id and whose
 * "all_subcriberdetails" array becomes SubscriberDetails objects, each with its parsed Plans.
 * Screens read Tracker.subscriber_details_list afterwards, so Tracker.msisdn_no must be set before
 * the service is started.
 */
package org.pelrito.bemobile.listners;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.models.Plans;
import org.pelrito.bemobile.models.SubscriberDetails;

public class GetMultipleProfileService extends IntentService {

	SharedPreferences preferences;
	Context context;
	/**
	 * Replaced with the stored GUID, or with "" if the preference is missing, before any request
	 * is built.
	 */
	String str_guid_id = " ";

	public GetMultipleProfileService() {
		super("org.pelrito.bemobile.GetMultipleProfileService");
		GetMultipleProfileService.this.context = context;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Call_service catches its own exceptions, so this catch only sees errors raised
			// outside its try, such as a preferences lookup failure.
			Call_service();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Call_service() {
		preferences = getApplicationContext().getSharedPreferences(
				"MY_PREF_GUID", 0);
		// The GUID is read on every run, so a GUID saved after an earlier run is picked up next
		// time.
		str_guid_id = preferences.getString("strGuid", "");
		try {
			String str_username = Encrypt.encrypt(
					getString(R.string.key),
					String.valueOf(getString(R.string.usernm)));
			String str_password = Encrypt.encrypt(
					getString(R.string.key),
					String.valueOf(getString(R.string.paswd)));
			// The MSISDN is read from Tracker at call time, so it must be set before the intent is
			// sent.
			String MsisdnNo = Encrypt.encrypt(getString(R.string.key),
					String.valueOf(Tracker.msisdn_no));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;

			String URL = getString(R.string.Url);
			String return_name = getString(R.string.getMultipleProfileByMsdn);
			SoapObject request = new SoapObject("http://tempuri.org/",
					return_name);
			request.addProperty("sUname", str_username);
			request.addProperty("sPwd", str_password);
			request.addProperty("MsisdnNo", MsisdnNo);
			// The server receives the integer 0 under the "iPhone" key.
			request.addProperty("iPhone", 0);
			request.addProperty("guid_id", str_guid_id);

			envelope.setOutputSoapObject(request);

			// The second argument is the timeout in milliseconds, here 15 seconds.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
					15000);

			androidHttpTransport.call(
					"http://tempuri.org/IbCare/getMultipleProfileByMsdn",
					envelope);

			// The cast assumes the body is a single primitive; any other response shape throws and
			// lands in the outer catch.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			String jsonString = String.valueOf(response);
			JSONObject jobj = new JSONObject(jsonString);

			Tracker.postpaid_num.clear(); 
			// The list is replaced before anything is parsed, so a failure part-way leaves it
			// holding only the subscribers parsed so far, or nothing at all.
			Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
			JSONArray ja = jobj.getJSONArray("all_subcriberdetails");
			JSONArray ja_reg = jobj.getJSONArray("registration");
			// Only the first registration entry is used; an empty array throws here, so no
			// subscribers are parsed.
			JSONObject jobj_reg = ja_reg.getJSONObject(0);
			Tracker.user_name = jobj_reg.getString("firstName") + " "
					+ jobj_reg.getString("lastName");
			Tracker.user_id = String.valueOf(jobj_reg.getInt("id"));

			for (int k = 0; k < ja.length(); k++) {

				SubscriberDetails sub_details = new SubscriberDetails();
				JSONObject get_JSONData = ja.getJSONObject(k);

				// JSONObject.getBoolean accepts a JSON boolean or the strings "true" and "false";
				// the parseBoolean round trip returns the same value.
				boolean isPostpaid = Boolean.parseBoolean(String
						.valueOf(get_JSONData.getBoolean("postPaid")));
				// Only prepaid entries are turned into SubscriberDetails; postpaid entries are
				// skipped and never reach the list.
				if (!isPostpaid) {
					sub_details.setBalance(get_JSONData.getDouble("balance"));
					sub_details.setCreditExpiry(get_JSONData
							.getString("creditExpiry"));
					sub_details.setDataBalance(get_JSONData
							.getDouble("dataBalance"));
					sub_details.setDataExpiry(get_JSONData
							.getString("dataExpiry"));
					sub_details.setisPrimary(get_JSONData.getBoolean("primary"));
					sub_details.setIsExpired(Boolean.parseBoolean(String
							.valueOf(get_JSONData.getBoolean("isExpired"))));
					sub_details.setIsMinSize(Integer.parseInt(String
							.valueOf(get_JSONData.getInt("isMinSize"))));
					sub_details.setMsisdn(get_JSONData.getString("msisdn"));
					sub_details.setPostPaid(get_JSONData
							.getBoolean("postPaid"));
					sub_details.setPurchasedAllowed(Boolean
							.parseBoolean(String.valueOf(get_JSONData
									.getBoolean("purchasedAllowed"))));
					sub_details.setTopupAllowed(Boolean.parseBoolean(String
							.valueOf(get_JSONData.getBoolean("topupAllowed"))));
					sub_details.setResultCode(get_JSONData
							.getLong("resultCode"));

					// Each percentage field is optional: if it is missing, null or blank it
					// becomes 0, and otherwise it must be an integer string, because "45.5" makes
					// parseInt throw and ends the whole loop.
					if (get_JSONData.has("totDataPercentage")
							&& !get_JSONData.isNull("totDataPercentage")
							&& !get_JSONData.getString("totDataPercentage")
									.trim().equals(""))
						sub_details.setTotDataPercentage(Integer
								.parseInt(get_JSONData
										.getString("totDataPercentage")));
					else
						sub_details.setTotDataPercentage(0);

					if (get_JSONData.has("totSmsPercentage")
							&& !get_JSONData.isNull("totSmsPercentage")
							&& !get_JSONData.getString("totSmsPercentage")
									.trim().equals(""))
						sub_details.setTotSmsPercentage(Integer
								.parseInt(get_JSONData
										.getString("totSmsPercentage")));
					else
						sub_details.setTotSmsPercentage(0);

					if (get_JSONData.has("totVoicePercentage")
							&& !get_JSONData.isNull("totVoicePercentage")
							&& !get_JSONData.getString("totVoicePercentage")
									.trim().equals(""))
						sub_details.setTotVoicePercentage(Integer
								.parseInt(get_JSONData
										.getString("totVoicePercentage")));
					else
						sub_details.setTotVoicePercentage(0);

					// Unlike the percentages, the size and count fields get no default and keep
					// whatever SubscriberDetails starts with when they are absent.
					if (get_JSONData.has("totDataSize")
							&& !get_JSONData.isNull("totDataSize")
							&& !get_JSONData.getString("totDataSize").trim()
									.equals("")) {
						sub_details.setTotDataSize(get_JSONData
								.getString("totDataSize"));
						System.out.println("Acc summ  SIZE == "
								+ sub_details.getTotDataSize());
					}

					if (get_JSONData.has("totSmsCount")
							&& !get_JSONData.isNull("totSmsCount")
							&& !get_JSONData.getString("totSmsCount").trim()
									.equals("")) {
						sub_details.setTotSmsCount(Integer
								.parseInt(get_JSONData
										.getString("totSmsCount")));
						System.out.println("Acc summ  SIZE == "
								+ sub_details.getTotSmsCount());
					}
					if (get_JSONData.has("totVoiceSize")
							&& !get_JSONData.isNull("totVoiceSize")
							&& !get_JSONData.getString("totVoiceSize").trim()
									.equals("")) {
						sub_details.setTotVoiceSize(Integer
								.parseInt(get_JSONData
										.getString("totVoiceSize")));
						System.out.println("Acc summ  SIZE == "
								+ sub_details.getTotVoiceSize());
					}

					if (get_JSONData.has("totDataUsed")
							&& !get_JSONData.isNull("totDataUsed")
							&& !get_JSONData.getString("totDataUsed").trim()
									.equals(""))
						sub_details.setTotDataUsed(get_JSONData
								.getString("totDataUsed"));
					else
						sub_details.setTotDataUsed("0");
					if (get_JSONData.has("totSmsUsed")
							&& !get_JSONData.isNull("totSmsUsed")
							&& !get_JSONData.getString("totSmsUsed").trim()
									.equals(""))
						sub_details.setTotSmsUsed(Integer
								.parseInt(get_JSONData.getString("totSmsUsed")));
					if (get_JSONData.has("totVoiceUsed")
							&& !get_JSONData.isNull("totVoiceUsed")
							&& !get_JSONData.getString("totVoiceUsed").trim()
									.equals(""))
						sub_details.setTotVoiceUsed(get_JSONData
								.getString("totVoiceUsed"));
					// The same "balance" key set as a double above is stored here again as text
					// for the total data balance.
					if (get_JSONData.has("balance")
							&& !get_JSONData.isNull("balance")
							&& !get_JSONData.getString("balance").trim()
									.equals(""))
						sub_details.setTotDataBalance(get_JSONData
								.getString("balance"));
					if (get_JSONData.has("smsCount")
							&& !get_JSONData.isNull("smsCount")
							&& !get_JSONData.getString("smsCount").trim()
									.equals(""))
						sub_details.setTotSmsBalance(Integer
								.parseInt(get_JSONData.getString("smsCount")));
					if (get_JSONData.has("voiceBalanceNew")
							&& !get_JSONData.isNull("voiceBalanceNew")
							&& !get_JSONData.getString("voiceBalanceNew")
									.trim().equals(""))
						sub_details.setTotVoicebalance(Integer
								.parseInt(get_JSONData
										.getString("voiceBalanceNew")));
					

					// The IDD balance is optional; a missing key throws JSONException, which is
					// caught so that the subscriber is still added without it.
					try {
						final String IB_IDD_BALANCE = "iDDBalance";

						sub_details.setIdd_balance(get_JSONData
								.getString(IB_IDD_BALANCE));
					} catch (Exception e) {
						System.out.println("No IDD");
					}

					// get the plan details

					List<Plans> planlist = new ArrayList<Plans>();
					// Plan parsing has its own catch, so a bad plan stops the remaining plans but
					// keeps the ones already added and still records the subscriber.
					try {
						if (!get_JSONData.isNull("planDetails")) {
							JSONArray array = get_JSONData
									.getJSONArray("planDetails");

							System.out.println("---1---  size "
									+ array.length());
							for (int i = 0; i < array.length(); i++) {
								Plans plans = new Plans();
								// Null entries in the plan array are skipped rather than added as
								// empty Plans.
								if (!array.isNull(i)) {
									JSONObject innerData = array
											.getJSONObject(i);

									plans.setEffectiveDate(innerData
											.getString("effectiveDate"));
									plans.setExpiryDate(innerData
											.getString("expiryDate"));
									plans.setPlanId(innerData
											.getString("planId"));
									plans.setPlanName(innerData
											.getString("planName"));
									plans.setPlanValidity(innerData
											.getLong("planValidity"));
									plans.setEffectiveDate(innerData
											.getString("effectiveDate"));
									plans.setVoice(innerData
											.getBoolean("voice"));

									if (!innerData.isNull("totalSize"))
										plans.setPlanSize(innerData
												.getString("totalSize"));

									if (!innerData.isNull("dataPercentage"))
										plans.setDataPercentage(Integer
												.parseInt(innerData
														.getString("dataPercentage")));

									// SVD is false only when both SMS and voice percentages are
									// null; if SMS is present, only its value is stored, even when
									// voice is present too, and voice is used only when SMS is
									// null.
									if (innerData.isNull("smsPercentage")
											&& innerData.isNull("voicePercentage"))
										plans.setSVD(false);
									else if (!innerData.isNull("smsPercentage")) {
										plans.setSmsPercentage(Integer
												.parseInt(innerData
														.getString("smsPercentage")));
										plans.setSVD(true);
									} else if (!innerData
											.isNull("voicePercentage")) {
										plans.setVoicePercentage(Integer
												.parseInt(innerData
														.getString("voicePercentage")));
										plans.setSVD(true);
									}
									planlist.add(plans);
								}
							}
						}

					} catch (Exception e) {
						System.out.println("---Getting plan exception  "
								+ e.toString());
						e.printStackTrace();
					}
					// The subscriber is added only after its plan list is attached, so every entry
					// in the list has a plan list, possibly empty.
					sub_details.setPlanDetails(planlist);
					Tracker.subscriber_details_list.add(sub_details);
				}
			}

		} catch (Exception e) {
			System.out
					.println("GetMultipleProfileService.Call_service()  " + e.toString());
			e.printStackTrace();
		}

	}
}
