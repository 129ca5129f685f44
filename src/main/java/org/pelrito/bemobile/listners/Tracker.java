/*
 * Static state shared by the app's screens and background work, plus one helper that shows an
 * alert. GetMultipleProfileService fills user_name, user_id and subscriber_details_list from its
 * worker thread while screens read them; none of the fields are synchronized. Values last for the
 * process lifetime and are lost when it ends.
 */
package org.pelrito.bemobile.listners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.pelrito.bemobile.models.SubscriberDetails;
import org.pelrito.bemobile.models.UpdateSubscriptionContents;

public class Tracker {
	public static boolean isValueChanged = false;
	public static String user_id = "";

	public static String user_name = "";
	public static String msisdn_no = "";
	public static String email_id = "";

	public static String loggeduser_NAME = "";
	public static String amount = "";
	public static String reference = "";
	/**
	 * Cleared by GetMultipleProfileService on every run.
	 */
	public static List<PostpaidDetails> postpaid_num = new ArrayList<PostpaidDetails>();
	public static List<SubscriberDetails> subscriber_details_list = new ArrayList<SubscriberDetails>();

	public static boolean processing = false;

	public static String msisdn = "";
	public static String selected_msisdn = "";// Which msisdn is selected
	public static String selected_MsisdinPosition = "";

	public static double new_bal = 0.0;

	public static String meter_no = "";
	public static String amnt_kina = "";
	public static String message = "";
	public static String change_MODE = "";
	public static String allow_USER = "";
	public static String plan_id = "";
	/**
	 * Null until some code assigns it, unlike the lists above.
	 */
	public static List<UpdateSubscriptionContents> UpdateSubscription_Contents;

	public static void showAlert(Context con, final String failureType,
			String errorMessage) {
		// AlertDialog needs a context that can show windows, such as an Activity; an application
		// context fails when the dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(failureType);
		// Not cancelable, so the dialog can be closed only with the OK button.
		builder.setMessage(errorMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
