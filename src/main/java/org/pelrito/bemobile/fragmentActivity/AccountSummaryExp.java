/*
 * Shows the signed-in subscriber's prepaid and postpaid lines in an expandable list, and lets the
 * user download postpaid bills as PDF files. On create, a SOAP request fetches the profile, and
 * its JSON reply is parsed into the static lists on Tracker: prepaid lines in full, postpaid lines
 * as number plus account. Each postpaid account then gets its own bill-list request, and the task
 * flagged last rebuilds the list through setMsisdnValues. Background work passes its results back
 * through string fields that onPostExecute reads, and every task shares one progress dialog.
 * Choosing a bill row downloads the file into external storage and offers to open it.
 */
package org.pelrito.bemobile.fragmentActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.vending.licensing.util.BemobilePngPreference;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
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
import org.pelrito.bemobile.activity.Dashboard;
import org.pelrito.bemobile.activity.Myplans;
import org.pelrito.bemobile.activity.ResetPassword;
import org.pelrito.bemobile.adapters.AccountSummaryAdapter;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.BillDetails;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.PostpaidDetails;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.listners.startDownloadListener;
import org.pelrito.bemobile.models.Plans;
import org.pelrito.bemobile.models.SubscriberDetails;
import org.pelrito.bemobile.models.Summary;

@SuppressLint("NewApi")
public class AccountSummaryExp extends FragmentActivity implements OnClickListener, AsyncTaskListener, startDownloadListener {

    /**
     * groupPos starts at -1. startDownload(int) reads it as the index of the group whose bill was
     * clicked, so it must hold a real group index before a bill row reaches onClick.
     */
    public int groupPos = -1, childPos = -1;
    View menu_view, topup_view, plan_view;
    TextView curr_plan_txt, mobile_num, user_name, balance, msisdn_txt, mssidn_lbl;
    LinearLayout menu_footer, qlink_footer, topup_footer, plan_footer;
    ExpandableListView summary_exp_list;
    ProgressDialog progressDialog;
    /**
     * Result channels between threads. result_string and json_string are written by
     * CallGetMultipleProfileByMsdn, and the getppl_ pair by Call_PPBil_info.Call_Service.
     * dwld_result is written by downloadPDF. Each one is read back on the main thread in the
     * matching onPostExecute.
     */
    String result_string, json_string, getppl_result_string, getppl_json_string, dwld_result;
    private static int COLORS[] = new int[2];
    RelativeLayout rl_spinner;
    private static final int PERMISSION_REQUEST_CODE = 200;
    SharedPreferences preferences;
    LinearLayout ll_holder, ll_plan_holder;
    int selectedposition = -1;
    /**
     * Cleared when the profile task finishes and set again for each postpaid entry it parses.
     * After the parse loop it therefore tells whether bill requests were just started.
     */
    boolean processing = false;
    /**
     * Absolute path of the last downloaded bill. downloadPDF sets it, and the Open button in
     * openPDFAlert reads it.
     */
    String dwlded_pdf_path = "";
    /**
     * Postpaid accounts with their bills, one added per finished Call_PPBil_info in completion
     * order. The last task hands this same list object to Tracker.postpaid_num.
     */
    List<PostpaidDetails> postpaid_num = null;
    /**
     * Rows behind the expandable list. startDownload indexes it by group position, so its order
     * must match the adapter that setMsisdnValues builds from it.
     */
    List<SubscriberDetails> list = null;
    LinearLayout lay1 = null;
    LinearLayout footer = null;
    /**
     * Replaced in onCreate by the stored strGuid value, then sent as guid_id with the profile
     * request.
     */
    String str_guid_id = " ";

    /**
     * Builds the views, then starts the profile fetch, which fills the list asynchronously.
     * Anything shown before that task finishes comes from the Tracker state left by earlier
     * screens.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_summary_exp);
        // The GUID lives in its own preference file, apart from MY_PREF, so the wipe in
        // Logout_Alert does not remove it.
        preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID", Context.MODE_PRIVATE);
        str_guid_id = preferences.getString("strGuid", "");

        mobile_num = (TextView) findViewById(R.id.mobile_num);
        list = new ArrayList<SubscriberDetails>();
        final Button btn_settings = (Button) findViewById(R.id.button_settings);
        postpaid_num = new ArrayList<PostpaidDetails>();
        // One dialog is shared by every task in this class. The profile and download tasks show
        // it, and each task cancels it when it finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait..");
        // Touches outside the dialog do not dismiss it. The back key still can, because
        // setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);

        COLORS[0] = getResources().getColor(R.color.vodafone_red);// red
        COLORS[1] = getResources().getColor(R.color.full);

        rl_spinner = (RelativeLayout) findViewById(R.id.rl_spnr_myplan);

        mssidn_lbl = (TextView) findViewById(R.id.mobile_txt);

        /*
         * FOOTER
		 */
        footer = (LinearLayout) findViewById(R.id.footer);
        // Runs before the profile fetch below, so footer visibility is decided from whatever
        // Tracker.subscriber_details_list holds on entry. It is not evaluated again after the
        // fetch completes.
        setFooterSetup();

        btn_settings.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A 150 ms fade on the button. Without fillAfter, the button returns to full
                // opacity when the fade ends. ResetPassword is started at once, not after the
                // fade.
                Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
                animation1.setDuration(150);
                animation1.setInterpolator(new LinearInterpolator());
                btn_settings.startAnimation(animation1);
                Intent intent = new Intent(AccountSummaryExp.this, ResetPassword.class);
                startActivity(intent);
            }
        });

        Button header_menu = (Button) findViewById(R.id.header_menu);
        header_menu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
                animation1.setDuration(150);
                animation1.setInterpolator(new LinearInterpolator());
                btn_settings.startAnimation(animation1);
                Intent intent = new Intent(AccountSummaryExp.this, Dashboard.class);
                startActivity(intent);
            }
        });

        summary_exp_list = (ExpandableListView) findViewById(R.id.summary_exp_list);
        // A transparent selector removes the default highlight on tapped rows.
        summary_exp_list.setSelector(android.R.color.transparent);

        // With fromLogin, the list is drawn right away from the Tracker data set during login.
        // execute returns immediately, so setMsisdnValues runs on the main thread without waiting
        // for the fetch, and the fetch redraws the list when it completes.
        if (getIntent().hasExtra("fromLogin")) {
            new Call_GetMultipleProfileByMsdn().execute();
            setMsisdnValues(true);
        } else {
            // Without fromLogin, the list stays empty until the fetch completes and its
            // onPostExecute builds the rows.
            processing = false;
            new Call_GetMultipleProfileByMsdn().execute();
        }

        // Dashboard is opened on top straight away. The fetch started above keeps running and
        // still updates this activity underneath.
        if (getIntent().hasExtra("fromBuyplan")) {
            startActivity(new Intent(AccountSummaryExp.this, Dashboard.class));
        }

        // downloadPDF writes under external storage and needs both storage permissions. The
        // request is repeated on every create until both are granted.
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private void setUIValuess() {
        user_name.setText(Tracker.user_name);
        mobile_num.setText(Tracker.msisdn_no);
        SubscriberDetails sub_det;
        if (Tracker.postpaid_num.size() == 0) {
            System.out.println("---2");
            sub_det = null;
            for (int i = 0; i < Tracker.subscriber_details_list.size(); i++) {
                System.out.println("testing of subscriber details list" + Tracker.subscriber_details_list.size());
                if (Tracker.subscriber_details_list.get(i).isPrimary()) {
                    sub_det = Tracker.subscriber_details_list.get(i);
                }
            }
            Tracker.new_bal = sub_det.getBalance() / 100.0;
            balance.setText("Balance : K" + String.valueOf(Tracker.new_bal));

            System.out.println("----Expandable list size  :   " + Tracker.subscriber_details_list);
            AccountSummaryAdapter mAdapter = new AccountSummaryAdapter(AccountSummaryExp.this,
                    Tracker.subscriber_details_list, false);
            summary_exp_list.setAdapter(mAdapter);
        } else {
            List<SubscriberDetails> list = new ArrayList<SubscriberDetails>(Tracker.subscriber_details_list);

            for (int i = 0; i < Tracker.postpaid_num.size(); i++) {
                PostpaidDetails postpaid_det = Tracker.postpaid_num.get(i);
                SubscriberDetails sub_det_pos = new SubscriberDetails();
                sub_det_pos.setMsisdn(postpaid_det.getPostpaid());
                sub_det_pos.setPostPaid(true);
                System.out.println("postpaid det ==>  " + postpaid_det.getPostpaid());
                list.add(i, sub_det_pos);
            }
            System.out.println("----Expandable list size of msisdn" + list.size());
            AccountSummaryAdapter mAdapter = new AccountSummaryAdapter(AccountSummaryExp.this, list, true);
            summary_exp_list.setAdapter(mAdapter);

        }
        summary_exp_list.expandGroup(0);
    }

    /**
     * Rebuilds list from Tracker and installs a new adapter. Postpaid accounts come first, in
     * Tracker.postpaid_num order with their PostpaidDetails attached, then prepaid lines. Any
     * entry whose number equals Tracker.msisdn_no, ignoring case, is inserted at index 0. Prepaid
     * entries are added later, so a prepaid match ends in front. Example: postpaid A, B and
     * prepaid C, D with msisdn D gives D, A, B, C.
     */
    private void setMsisdnValues(boolean afterLogin) {

        // Clearing first drops the rows added while parsing and by Call_PPBil_info, so every group
        // comes only from the two Tracker lists.
        list.clear();
        if (Tracker.postpaid_num.size() > 0) {
            for (int i = 0; i < Tracker.postpaid_num.size(); i++) {
                SubscriberDetails sub_det_pos = new SubscriberDetails();
                PostpaidDetails postpaid_det_pos = Tracker.postpaid_num.get(i);
                sub_det_pos.setPostPaid(true);
                sub_det_pos.setMsisdn(postpaid_det_pos.getPostpaid());
                // Attaching the details is what lets startDownload reach this account's bills
                // through the group index.
                sub_det_pos.setPostpaidDetails(postpaid_det_pos);
                sub_det_pos.setPostPaid(true);
                if (Tracker.msisdn_no.equalsIgnoreCase(sub_det_pos.getMsisdn())) {
                    list.add(0, sub_det_pos);
                } else {
                    list.add(sub_det_pos);
                }
            }
        }

        for (int i = 0; i < Tracker.subscriber_details_list.size(); i++) {
            SubscriberDetails sub_det_pos_arry = Tracker.subscriber_details_list.get(i);
            // This marks the shared Tracker objects themselves as prepaid, so the change is
            // visible wherever those objects are used.
            sub_det_pos_arry.setPostPaid(false);
            if (Tracker.msisdn_no.equalsIgnoreCase(sub_det_pos_arry.getMsisdn())) {
                list.add(0, sub_det_pos_arry);
            } else {
                list.add(sub_det_pos_arry);
            }
        }

        AccountSummaryAdapter mAdapter = new AccountSummaryAdapter(AccountSummaryExp.this, list, true);
        summary_exp_list.setAdapter(mAdapter);

        // Opens the first group, which holds the current number whenever that number is among the
        // lines.
        summary_exp_list.expandGroup(0);
    }

    /**
     * Hides the footer only when the subscriber list exists and is empty; a null list takes the
     * visible branch. Each footer item starts its screen with FLAG_ACTIVITY_CLEAR_TOP. An instance
     * already in the task is brought forward, and the activities above it are closed.
     */
    private void setFooterSetup() {

        System.out.println("AccountSummaryExp.setFooterSetup()==============>");
        if (Tracker.subscriber_details_list != null && Tracker.subscriber_details_list.size() == 0) {
            footer.setVisibility(View.GONE);
        } else {

            footer.setVisibility(View.VISIBLE);
            menu_footer = (LinearLayout) findViewById(R.id.menu_footer);
            menu_footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountSummaryExp.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            qlink_footer = (LinearLayout) findViewById(R.id.quicklinks_footer);
            qlink_footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountSummaryExp.this, Quicklinks.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            topup_footer = (LinearLayout) findViewById(R.id.topup_footer);
            topup_footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountSummaryExp.this, Topup.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            plan_footer = (LinearLayout) findViewById(R.id.plan_footer);
            plan_footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountSummaryExp.this, Myplans.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            menu_view = (View) findViewById(R.id.menu_view);
            topup_view = (View) findViewById(R.id.topup_view);
            plan_view = (View) findViewById(R.id.plan_view);
        }
    }

    /**
     * Bill rows that use this listener carry their child index in the view tag as an Integer, and
     * the group comes from groupPos. The tag must be an Integer, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        if (v == menu_footer) {
            finish();
        } else if (v instanceof LinearLayout) {
            LinearLayout ll_guide_content = (LinearLayout) v;
            System.out.println("posss  " + v.getTag() + "  " + groupPos);
            startDownload(((Integer) v.getTag()));
        }

        Button btnServices = new Button(this);
        if ((Object) btnServices instanceof LinearLayout) {
            System.out.println("AccountSummaryExp.onClick() instance");
        } else {
            System.out.println("AccountSummaryExp.onClick() not instance");
        }
    }

    /** Calling Service getMultipleProfileByMsdn **/

    private void CallGetMultipleProfileByMsdn() throws Exception {
        // Runs on the background thread from doInBackground. It encrypts the service credentials
        // and the current number with the key resource, sends them with the stored GUID as a SOAP
        // 1.1 call, and keeps the raw reply in json_string. Network errors and a reply that is not
        // a SoapPrimitive propagate as exceptions, which doInBackground turns into result codes.
        System.out.println("-----Call Service");

        String sUname = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
        String sPwd = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
        String s_encrypted_MsisdnNo = Encrypt.encrypt(getString(R.string.key), String.valueOf(Tracker.msisdn_no));

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the encoding style expected by .NET SOAP services.
        envelope.dotNet = true;

        String URL = getString(R.string.Url);
        String METHOD_NAME = getString(R.string.getMultipleProfileByMsdn);
        String NAMESPACE = "http://tempuri.org/";
        String SOAP_ACTIONS = "http://tempuri.org/IbCare/getMultipleProfileByMsdn";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("sUname", sUname);
        request.addProperty("sPwd", sPwd);
        request.addProperty("MsisdnNo", s_encrypted_MsisdnNo);
        request.addProperty("iPhone", 0);
        request.addProperty("guid_id", str_guid_id);

        envelope.setOutputSoapObject(request);
        new Gson();
        System.out.println("-----Request" + request);
        // No timeout is passed here, unlike the 15000 ms used for the bill request, so the
        // transport's default applies.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        androidHttpTransport.call(SOAP_ACTIONS, envelope);
        // The cast throws ClassCastException when the reply is a complex SoapObject rather than a
        // single value. doInBackground maps that to its own code.
        json_string = String.valueOf((SoapPrimitive) envelope.getResponse());

        // "-333" means the user is already logged in
        if (json_string.equals("-333")) {
            // onPostExecute compares against these exact strings, so the spellings already_logedIn
            // and sucess must stay as they are.
            result_string = "already_logedIn";
        } else {
            result_string = "sucess";
            // throws if the response is not valid JSON
            new JSONObject(json_string);
            System.out.println("----getProfileByMsdn_With_Auth  Result   " + json_string);
        }
    }

    /**
     * Fetches the profile and hands the result to the UI thread. The no-argument constructor, used
     * by onCreate, leaves processing and Tracker.postpaid_num as they are. The listener
     * constructor sets processing and clears the postpaid list first.
     */
    public class Call_GetMultipleProfileByMsdn extends AsyncTask<Void, Void, Void> {

        AsyncTaskListener listener;
        private Activity activity;

        public Call_GetMultipleProfileByMsdn(AsyncTaskListener listener) {
            this.listener = listener;
            processing = true;
            Tracker.postpaid_num.clear();
        }

        public Call_GetMultipleProfileByMsdn() {

        }

        private void onAttach(Activity activity) {
            this.activity = activity;
        }

        private void onDettach() {
            activity = null;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts; onPostExecute cancels it on every outcome.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each failure becomes a code in result_string for onPostExecute. The socket
            // exceptions are caught ahead of the final Exception clause. That clause takes the
            // rest, including a JSONException from the validation parse.
            try {
                CallGetMultipleProfileByMsdn();

            } catch (SocketTimeoutException e) {
                result_string = "Timeout";
                e.printStackTrace();
            } catch (UnknownHostException e) {
                result_string = "UnKnownHost";
                e.printStackTrace();
            } catch (ConnectException e) {
                result_string = "ConnectException";
                e.printStackTrace();
            } catch (ClassCastException e) {
                result_string = "ClassCastException";
                e.printStackTrace();
                // A reply that is not a plain value also signs the user out and returns to
                // Quicklinks, the same as an already-logged-in reply.
                Logout_Alert();
            } catch (Exception e) {
                result_string = "Exception";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // processing is cleared before parsing so that only postpaid entries in this reply can
            // set it again for the check after the loop.
            processing = false;
            progressDialog.cancel();
            // Timeout and unknown host show a dialog whose OK closes this activity. A refused
            // connection uses Tracker's alert instead. The Exception and ClassCastException codes
            // match no branch, so for them only the progress dialog closes.
            if (result_string.equals("Timeout") || result_string.equals("UnKnownHost")) {
                showAlert("No Connection", "Please check your internet settings and try again");
            } else if (result_string.equals("ConnectException")) {
                Tracker.showAlert(AccountSummaryExp.this, "OOPS. . .",
                        "There is some problem with your internet settings.Please check your internet settings and try again");
            } else if (result_string.equals("already_logedIn")) {
                Logout_Alert();
            } else if (result_string.equals("sucess")) {

                try {
                    // Both Tracker lists are rebuilt from scratch, so entries from an earlier
                    // fetch do not mix with this reply.
                    Tracker.postpaid_num.clear();

                    Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
                    JSONObject json = null;
                    json = new JSONObject(json_string);

                    // Both arrays are required. A missing key throws JSONException, which skips
                    // the rest of the parse and leaves the rows on screen as they were.
                    JSONArray profiledetails = json.getJSONArray("all_subcriberdetails");

                    JSONArray profile = json.getJSONArray("registration");

                    // Only the first registration entry is used, and an empty array throws and
                    // ends the parse.
                    JSONObject profileObj = profile.getJSONObject(0);

                    Tracker.user_name = profileObj.getString("firstName") + " " + profileObj.getString("lastName");
                    Tracker.user_id = String.valueOf(profileObj.getInt("id"));

                    System.out.println("Subscriber details lengh  == " + profiledetails.length());

                    // The login marker, number, names and email go to MY_PREF. commit writes
                    // synchronously on the main thread, and Logout_Alert clears this file.
                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                    SharedPreferences.Editor eMgr = preferences.edit();
                    eMgr.putString("SUCCESS", "LOGIN_SUCCESS");
                    eMgr.putString("MSISDN", Tracker.msisdn_no);
                    eMgr.putString("firstName", profileObj.getString("firstName"));
                    eMgr.putString("lastName", profileObj.getString("lastName"));
                    eMgr.putString("email", profileObj.getString("email"));
                    eMgr.commit();

                    for (int i = 0; i < profiledetails.length(); i++) {
                        SubscriberDetails mSubscriberDetails = new SubscriberDetails();
                        JSONObject e = profiledetails.getJSONObject(i);

                        /** SETTING PREPAID DETAILS **/
                        if (!e.getBoolean("postPaid")) {

                            // Prepaid entries are parsed in full. The fields read here without
                            // checks, balance through resultCode, are required. Any missing one
                            // throws JSONException and ends the whole parse.
                            mSubscriberDetails.setBalance(e.getDouble("balance"));
                            mSubscriberDetails.setCreditExpiry(e.getString("creditExpiry"));
                            mSubscriberDetails.setDataBalance(e.getDouble("dataBalance"));
                            mSubscriberDetails.setDataExpiry(e.getString("dataExpiry"));
                            mSubscriberDetails.setisPrimary(e.getBoolean("primary"));
                            mSubscriberDetails.setIsExpired(e.getBoolean("isExpired"));
                            mSubscriberDetails.setIsMinSize(e.getInt("isMinSize"));
                            mSubscriberDetails.setMsisdn(e.getString("msisdn"));
                            mSubscriberDetails.setPostPaid(e.getBoolean("postPaid"));
                            mSubscriberDetails.setPurchasedAllowed(e.getBoolean("purchasedAllowed"));
                            mSubscriberDetails.setTopupAllowed(e.getBoolean("topupAllowed"));
                            mSubscriberDetails.setResultCode(e.getLong("resultCode"));

                            // Optional counters follow one pattern: a key that is absent, JSON
                            // null or blank keeps a default. Percentages default to 100, and sizes
                            // and used amounts default to "0" or 0. Counts and balances with no
                            // else branch keep whatever the model starts with. Integer.parseInt
                            // accepts only whole-number text. Example: "75" gives 75, a blank
                            // string gives 100.
                            if (e.has("totDataPercentage") && !e.isNull("totDataPercentage")
                                    && !e.getString("totDataPercentage").trim().equals("")) {
                                mSubscriberDetails.setTotDataPercentage(Integer.parseInt(e.getString("totDataPercentage")));
                            } else {
                                mSubscriberDetails.setTotDataPercentage(100);
                            }

                            if (e.has("totSmsPercentage") && !e.isNull("totSmsPercentage")
                                    && !e.getString("totSmsPercentage").trim().equals("")) {
                                mSubscriberDetails.setTotSmsPercentage(Integer.parseInt(e.getString("totSmsPercentage")));
                            } else {
                                mSubscriberDetails.setTotSmsPercentage(100);
                            }

                            if (e.has("totVoicePercentage") && !e.isNull("totVoicePercentage")
                                    && !e.getString("totVoicePercentage").trim().equals("")) {
                                mSubscriberDetails.setTotVoicePercentage(Integer.parseInt(e.getString("totVoicePercentage")));
                            } else {
                                mSubscriberDetails.setTotVoicePercentage(100);
                            }

                            if (e.has("totIddPercentage") && !e.isNull("totIddPercentage")
                                    && !e.getString("totIddPercentage").trim().equals("")) {
                                mSubscriberDetails.setTotIddPercentage(Integer.parseInt(e.getString("totIddPercentage")));
                            } else {
                                mSubscriberDetails.setTotIddPercentage(100);
                            }




                            if (e.has("totRoamingDataPercentage") && !e.isNull("totRoamingDataPercentage")
                                    && !e.getString("totRoamingDataPercentage").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingDataPercentage(Integer.parseInt(e.getString("totRoamingDataPercentage")));
                            } else {
                                mSubscriberDetails.setTotRoamingDataPercentage(100);
                            }

                            if (e.has("totRoamingSmsPercentage") && !e.isNull("totRoamingSmsPercentage")
                                    && !e.getString("totRoamingSmsPercentage").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingSmsPercentage(Integer.parseInt(e.getString("totRoamingSmsPercentage")));
                            } else {
                                mSubscriberDetails.setTotRoamingSmsPercentage(100);
                            }

                            if (e.has("totRoamingVoicePercentage") && !e.isNull("totRoamingVoicePercentage")
                                    && !e.getString("totRoamingVoicePercentage").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingVoicePercentage(Integer.parseInt(e.getString("totRoamingVoicePercentage")));
                            } else {
                                mSubscriberDetails.setTotRoamingVoicePercentage(100);
                            }



                            // Data and roaming data sizes stay as strings. SMS, voice and IDD
                            // sizes are parsed to int.
                            if (e.has("totDataSize") && !e.isNull("totDataSize") && !e.getString("totDataSize").trim().equals("")) {
                                mSubscriberDetails.setTotDataSize(e.getString("totDataSize"));

                                System.out.println("Acc summ  SIZE == " + mSubscriberDetails.getTotDataSize());
                            } else {
                                mSubscriberDetails.setTotDataSize("0");
                            }

                            if (e.has("totSmsCount") && !e.isNull("totSmsCount")
                                    && !e.getString("totSmsCount").trim().equals("")) {
                                mSubscriberDetails.setTotSmsCount(Integer.parseInt(e.getString("totSmsCount")));

                                System.out.println("Acc summ  SIZE == " + mSubscriberDetails.getTotSmsCount());

                            }
                            if (e.has("totVoiceSize") && !e.isNull("totVoiceSize")
                                    && !e.getString("totVoiceSize").trim().equals("")) {
                                mSubscriberDetails.setTotVoiceSize(Integer.parseInt(e.getString("totVoiceSize")));

                                System.out.println("Acc summ  SIZE == " + mSubscriberDetails.getTotVoiceSize());

                            }
                            if (e.has("totIddSize") && !e.isNull("totIddSize")
                                    && !e.getString("totIddSize").trim().equals("")) {
                                mSubscriberDetails.setTotIddSize(Integer.parseInt(e.getString("totIddSize")));

                                System.out.println("Acc summ  SIZE == " + mSubscriberDetails.getTotIddSize());

                            }

                            if (e.has("totRoamingDataSize") && !e.isNull("totRoamingDataSize") && !e.getString("totRoamingDataSize").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingDataSize(e.getString("totRoamingDataSize"));
                                System.out.println("Acc Roaming  SIZE == " + mSubscriberDetails.getTotRoamingDataSize());
                            } else {
                                mSubscriberDetails.setTotRoamingDataSize("0");
                            }

                            if (e.has("totRoamingSmsSize") && !e.isNull("totRoamingSmsSize")
                                    && !e.getString("totRoamingSmsSize").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingSmsSize(Integer.parseInt(e.getString("totRoamingSmsSize")));

                                System.out.println("Acc Roaming  SIZE == " + mSubscriberDetails.getTotRoamingSmsSize());

                            }
                            if (e.has("totRoamingVoiceSize") && !e.isNull("totRoamingVoiceSize")
                                    && !e.getString("totRoamingVoiceSize").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingVoiceSize(Integer.parseInt(e.getString("totRoamingVoiceSize")));


                                System.out.println("Acc Roaming  SIZE == " + mSubscriberDetails.getTotRoamingVoiceSize());



                            }








                            if (e.has("totDataUsed") && !e.isNull("totDataUsed") && !e.getString("totDataUsed").trim().equals("")) {
                                mSubscriberDetails.setTotDataUsed(e.getString("totDataUsed"));
                            } else {
                                mSubscriberDetails.setTotDataUsed("0");
                            }

                            if (e.has("totSmsUsed") && !e.isNull("totSmsUsed")
                                    && !e.getString("totSmsUsed").trim().equals("")) {
                                mSubscriberDetails.setTotSmsUsed(Integer.parseInt(e.getString("totSmsUsed")));

                            } else {
                                mSubscriberDetails.setTotSmsUsed(0);
                            }

                            if (e.has("totVoiceUsed") && !e.isNull("totVoiceUsed")
                                    && !e.getString("totVoiceUsed").trim().equals("")) {
                                mSubscriberDetails.setTotVoiceUsed(e.getString("totVoiceUsed"));

                            } else {
                                mSubscriberDetails.setTotVoiceUsed("0");
                            }
                            if (e.has("totIddUsed") && !e.isNull("totIddUsed") && !e.getString("totIddUsed").trim().equals("")) {
                                mSubscriberDetails.setTotIddUsed(e.getString("totIddUsed"));
                            } else {
                                mSubscriberDetails.setTotIddUsed("0");
                            }

                            if (e.has("totRoamingDataUsed") && !e.isNull("totRoamingDataUsed") && !e.getString("totRoamingDataUsed").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingDataUsed(e.getString("totRoamingDataUsed"));
                            } else {
                                mSubscriberDetails.setTotRoamingDataUsed("0");
                            }

                            if (e.has("totRoamingSmsUsed") && !e.isNull("totRoamingSmsUsed")
                                    && !e.getString("totRoamingSmsUsed").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingSmsUsed(Integer.parseInt(e.getString("totRoamingSmsUsed")));

                            } else {
                                mSubscriberDetails.setTotRoamingSmsUsed(0);
                            }

                            if (e.has("totRoamingVoiceUsed") && !e.isNull("totRoamingVoiceUsed")
                                    && !e.getString("totRoamingVoiceUsed").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingVoiceUsed(e.getString("totRoamingVoiceUsed"));

                            } else {
                                mSubscriberDetails.setTotRoamingVoiceUsed("0");
                            }


                            // The top-level balance is stored again, as text, through
                            // setTotDataBalance. SMS and voice balances come from the smsCount and
                            // voiceBalanceNew keys.
                            if (e.has("balance") && !e.isNull("balance")
                                    && !e.getString("balance").trim().equals("")) {
                                mSubscriberDetails.setTotDataBalance(e.getString("balance"));
                            }

                            if (e.has("smsCount") && !e.isNull("smsCount")
                                    && !e.getString("smsCount").trim().equals("")) {
                                mSubscriberDetails.setTotSmsBalance(Integer.parseInt(e.getString("smsCount")));
                            }

                            if (e.has("voiceBalanceNew") && !e.isNull("voiceBalanceNew")
                                    && !e.getString("voiceBalanceNew").trim().equals("")) {
                                mSubscriberDetails.setTotVoicebalance(Integer.parseInt(e.getString("voiceBalanceNew")));
                            }

                            if (e.has("totIddBalance") && !e.isNull("totIddBalance")
                                    && !e.getString("totIddBalance").trim().equals("")) {
                                mSubscriberDetails.setTotIddBalance(Integer.parseInt(e.getString("totIddBalance")));
                            }


                            if (e.has("totRoamingDataBalance") && !e.isNull("totRoamingDataBalance")
                                    && !e.getString("totRoamingDataBalance").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingDataBalance(e.getString("totRoamingDataBalance"));
                            }

                            if (e.has("totRoamingSmsBalance") && !e.isNull("totRoamingSmsBalance")
                                    && !e.getString("totRoamingSmsBalance").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingSmsBalance(Integer.parseInt(e.getString("totRoamingSmsBalance")));
                            }

                            if (e.has("totRoamingVoiceBalance") && !e.isNull("totRoamingVoiceBalance")
                                    && !e.getString("totRoamingVoiceBalance").trim().equals("")) {
                                mSubscriberDetails.setTotRoamingVoiceBalance(Integer.parseInt(e.getString("totRoamingVoiceBalance")));
                            }

                            // Plans are parsed inside their own try. A bad plan entry stops only
                            // the plan loop: entries added before it are kept, and the rest of the
                            // subscriber is still parsed.
                            List<Plans> plans = new ArrayList<Plans>();
                            JSONArray array_plan;

                            try {

                                if (!e.isNull("planDetails")) {

                                    array_plan = e.getJSONArray("planDetails");
                                    System.out.println("---1---  size " + array_plan.length());

                                    for (int k = 0; k < array_plan.length(); k++) {

                                        Plans mPlan = new Plans();

                                        // JSON null slots in planDetails are skipped.
                                        if (!array_plan.isNull(k)) {

                                            JSONObject plan_obj = array_plan.getJSONObject(k);

                                            // effectiveDate, expiryDate, planId, planName,
                                            // planValidity and voice are required. totalSize and
                                            // the percentages are optional.
                                            mPlan.setEffectiveDate(plan_obj.getString("effectiveDate"));
                                            mPlan.setExpiryDate(plan_obj.getString("expiryDate"));
                                            mPlan.setPlanId(plan_obj.getString("planId"));
                                            mPlan.setPlanName(plan_obj.getString("planName"));
                                            mPlan.setPlanValidity(plan_obj.getLong("planValidity"));
                                            mPlan.setEffectiveDate(plan_obj.getString("effectiveDate"));
                                            mPlan.setVoice(plan_obj.getBoolean("voice"));
                                            // Both flags start false. SMS, voice and the roaming
                                            // percentages set SVD, while an IDD percentage clears
                                            // SVD and sets IddAlone. Key order decides the result.
                                            // Example: SMS plus IDD ends with SVD false and
                                            // IddAlone true; IDD plus a later roaming SMS value
                                            // ends with SVD true again.
                                            mPlan.setIsIddAlone(false);

                                            mPlan.setSVD(false);

                                            System.out.println(plan_obj.toString());

                                            if (!plan_obj.isNull("totalSize")) {
                                                mPlan.setPlanSize(plan_obj.getString("totalSize"));
                                            }
                                            if (!plan_obj.isNull("dataPercentage")) {
                                                mPlan.setDataPercentage(Integer.parseInt(plan_obj
                                                        .getString("dataPercentage")));
                                            }
                                            if (!plan_obj.isNull("smsPercentage")) {
                                                mPlan.setSmsPercentage(Integer.parseInt(plan_obj
                                                        .getString("smsPercentage")));
                                                mPlan.setSVD(true);
                                            }
                                            if (!plan_obj.isNull("voicePercentage")) {
                                                mPlan.setVoicePercentage(Integer.parseInt(plan_obj
                                                        .getString("voicePercentage")));
                                                mPlan.setSVD(true);
                                            }
                                            if (!plan_obj.isNull("iddPercentage")) {
                                                mPlan.setIddPercentage(Integer.parseInt(plan_obj
                                                        .getString("iddPercentage")));


                                                mPlan.setSVD(false);
                                                mPlan.setIsIddAlone(true);
                                            }
                                            if (!plan_obj.isNull("roamingPercentage")) {
                                                mPlan.setRoamingPercentage(Integer.parseInt(plan_obj
                                                        .getString("roamingPercentage")));
                                                mPlan.setSVD(true);
                                            }
                                            if (!plan_obj.isNull("roamingDataPercentage")) {
                                                mPlan.setRoamingDataPercentage(Integer.parseInt(plan_obj
                                                        .getString("roamingDataPercentage")));
                                            }
                                            if (!plan_obj.isNull("roamingSmsPercentage")) {
                                                mPlan.setRoamingSmsPercentage(Integer.parseInt(plan_obj
                                                        .getString("roamingSmsPercentage")));
                                                mPlan.setSVD(true);
                                            }
                                            if (!plan_obj.isNull("roamingVoicePercentage")) {
                                                mPlan.setRoamingVoicePercentage(Integer.parseInt(plan_obj
                                                        .getString("roamingVoicePercentage")));
                                                mPlan.setSVD(true);
                                            }
                                            // A plan whose checked percentages all equal 100 is
                                            // not added here. SVD plans compare data, SMS, voice
                                            // and IDD; other plans compare only data. Example: an
                                            // SVD plan at 100, 40, 100, 100 is added, and a
                                            // non-SVD plan with data at 100 is not.
                                            if (mPlan.isSVD()) {
                                                if (mPlan.getDataPercentage() == 100 && mPlan.getSmsPercentage() == 100
                                                        && mPlan.getVoicePercentage() == 100
                                                        && mPlan.getIddPercentage() == 100) {
                                                } else {
                                                    plans.add(mPlan);
                                                }
                                            } else {
                                                if (mPlan.getDataPercentage() == 100) {
                                                } else {
                                                    plans.add(mPlan);
                                                }
                                            }

                                            // The roaming percentages get the same test, separate
                                            // from the one above. SVD plans compare roaming data,
                                            // SMS and voice; other plans compare only roaming
                                            // data.
                                            if (mPlan.isSVD()) {
                                                if (mPlan.getRoamingDataPercentage() == 100 && mPlan.getRoamingSmsPercentage() == 100
                                                        && mPlan.getRoamingVoicePercentage() == 100) {
                                                } else {
                                                    plans.add(mPlan);
                                                }
                                            } else {
                                                if (mPlan.getRoamingDataPercentage() == 100) {
                                                } else {
                                                    plans.add(mPlan);
                                                }
                                            }

                                        }

                                    }

                                }

                            } catch (Exception exc) {
                                System.out.println("---Getting plan exception  " + exc.toString());
                                exc.printStackTrace();
                            }

                            // Set even when planDetails is null or parsing stopped early, so every
                            // prepaid subscriber gets a list, possibly empty.
                            mSubscriberDetails.setPlanDetails(plans);

                            List<Summary> summary = new ArrayList<Summary>();


                            // Summary entries follow the plan pattern: their own try, null slots
                            // skipped, every field required and kept as text. A failure keeps the
                            // entries read so far.
                            try {

                                if (!e.isNull("summary")) {

                                    JSONArray array = e.getJSONArray("summary");
                                    System.out.println("---summary---  size " + array.length());
                                    System.out.println("---summary---  size " + new Gson().toJson(array));

                                    for (int k = 0; k < array.length(); k++) {

                                        Summary mPlan = new Summary();

                                        if (!array.isNull(k)) {

                                            JSONObject objSum = array.getJSONObject(k);


                                            mPlan.setName(objSum.getString("name"));


                                            mPlan.setTotalBalance(objSum.getString("totalBalance"));
                                            mPlan.setTotalPercentage(objSum.getString("totalPercentage"));
                                            mPlan.setTotalSize(objSum.getString("totalSize"));
                                            mPlan.setTotalUsed(objSum.getString("totalUsed"));


                                            summary.add(mPlan);

                                        }

                                    }

                                }

                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }

                            Log.e("Summaries List==>", new Gson().toJson(summary));
                            mSubscriberDetails.setSummary(summary);

                            System.out.println("====>>>>TRACKER dot MSISDN2   :  " + Tracker.msisdn_no);
                            // The current number goes to the front of list and the rest are
                            // appended, while Tracker.subscriber_details_list keeps the reply
                            // order. This match is case-sensitive; the one in setMsisdnValues
                            // ignores case.
                            if (mSubscriberDetails.getMsisdn().equals(Tracker.msisdn_no)) {
                                list.add(0, mSubscriberDetails);
                            } else {
                                list.add(mSubscriberDetails);
                            }
                            Tracker.subscriber_details_list.add(mSubscriberDetails);
                        } else {
                            // Postpaid entries keep only the number and account number; their
                            // bills come later from Call_PPBil_info.
                            PostpaidDetails mPostpaidDetails = new PostpaidDetails();
                            mPostpaidDetails.setPostpaid(e.getString("msisdn"));
                            mPostpaidDetails.setAcc_num(e.getString("accountNumber"));
                            processing = true;
                            Tracker.postpaid_num.add(mPostpaidDetails);

                        }

                    }
                    Log.e("TotalList==>", new Gson().toJson(list));

                    // Starts one bill task per postpaid account, and only the final one gets
                    // isLast. Example: three accounts give counts 0, 1 and 2, and only count 2 is
                    // last. execute() runs them one after another on AsyncTask's default serial
                    // executor. Their onPostExecute calls queue on this main thread, so none can
                    // change Tracker.postpaid_num while this loop iterates it.
                    if (Tracker.postpaid_num != null && Tracker.postpaid_num.size() > 0) {
                        int count = 0;
                        for (PostpaidDetails mDetails : Tracker.postpaid_num) {

                            boolean isLast = false;
                            if (count == Tracker.postpaid_num.size() - 1) {
                                isLast = true;
                            }

                            new Call_PPBil_info(AccountSummaryExp.this, mDetails, isLast).execute();
                            count++;
                        }

                    } else {
                        /**
                         * POSTPAID MSISDN IS 0.
                         */
                        setMsisdnValues(false);
                    }

                    // processing is true here only when at least one postpaid entry was parsed,
                    // which means bill tasks were just started.
                    if (!processing) {
                        progressDialog.cancel();
                    }

                    System.out.println("Size of subscribersdetails   " + Tracker.subscriber_details_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Finds the bill by group and child index in list. The group must be a postpaid row with
     * attached PostpaidDetails, because prepaid rows get none in this activity. The child index
     * must fall inside that row's bill list. DownloadBill then fetches the URL off the main
     * thread.
     */
    @Override
    public void startDownload(int groupItem, int childItem) {

        PostpaidDetails details = list.get(groupItem).getPostpaidDetails();
        List<?> bills = details.getAll_bills();

        // The bill list is typed List<?>, so each item is cast to BillDetails.
        BillDetails bill = (BillDetails) bills.get(childItem);
        String url = bill.getBill_url();

        new DownloadBill().execute(url);
    }

    /**
     * Same lookup, with the group taken from groupPos, for clicks that carry only the child index.
     */
    public void startDownload(int childItem) {

        PostpaidDetails details = list.get(groupPos).getPostpaidDetails();
        List<?> bills = details.getAll_bills();

        BillDetails bill = (BillDetails) bills.get(childItem);
        String url = bill.getBill_url();

        new DownloadBill().execute(url);
    }

    /**
     * Downloads one bill URL into external storage and reports the outcome through dwld_result.
     */
    public class DownloadBill extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            downloadPDF(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            System.out.println("-----Finished");
            // After the last bill task has run, postpaid_num and Tracker.postpaid_num are the same
            // object, so this empties both. Rows already in list keep their own PostpaidDetails
            // references.
            postpaid_num.clear();
            progressDialog.cancel();
            // Success leads to the open-or-cancel dialog, and Exception shows a retry message.
            if (dwld_result.equals("Exception")) {
                Tracker.showAlert(AccountSummaryExp.this, "OOPS. . . ", "Please try again later");
            } else if (dwld_result.equals("success")) {
                openPDFAlert();
            }
            super.onPostExecute(result);
        }

        private void downloadPDF(String url) {

            System.out.println("Selected position  " + selectedposition);

            try {
                // Writes into a bmobile folder at the root of external storage. mkdir's result is
                // ignored, so an existing folder is fine. A folder that cannot be made surfaces as
                // an IOException when the file is created.
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                System.out.println("----  extStorageDirectory  " + extStorageDirectory);
                File folder = new File(extStorageDirectory, "bmobile");
                folder.mkdir();
                System.out.println("---- 1");
                URL target = new URL(url);
                System.out.println("---- 2");
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                System.out.println("---- 3");
                connection.setRequestMethod("GET");
                System.out.println("---- 4");
                System.out.println("---- 5");
                connection.setDoOutput(true);

                connection.connect();
                System.out.println("---- 6");
                // The file is named after the last path segment of the URL. An existing file with
                // that name is overwritten: createNewFile just returns false, and FileOutputStream
                // truncates the file.
                String pdf_name = getBillPdfName(url);
                File file = new File(folder, pdf_name);
                System.out.println("---- 7");
                file.createNewFile();
                System.out.println("---- 8");
                FileOutputStream fileOutput = new FileOutputStream(file);
                System.out.println("---- 9");
                InputStream inputStream = connection.getInputStream();
                System.out.println("---- 10");
                byte[] buffer = new byte[1024];
                System.out.println("---- 11");
                int bufferLength = 0;
                System.out.println("---- 12");
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream. The
                // path is recorded only after the file is closed.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();
                dwlded_pdf_path = extStorageDirectory + File.separator + "bmobile" + File.separator + pdf_name;
                System.out.println("--- dwlded pdf  " + dwlded_pdf_path);
                dwld_result = "success";
            } catch (MalformedURLException e) {
                dwld_result = "Exception";
                e.printStackTrace();
            } catch (IOException e) {
                dwld_result = "Exception";
                System.out.println("----- Download Pdf Exception  " + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the text after the last slash; for example, a/b/jan.pdf gives jan.pdf. With no
     * slash, lastIndexOf gives -1, so the whole string is returned.
     */
    public String getBillPdfName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Fetches the bill list of one postpaid account. The listener, this activity, locks the screen
     * orientation while the request runs, so a rotation cannot recreate the activity mid-request.
     * onPostExecute releases the lock first, on every outcome.
     */
    public class Call_PPBil_info extends AsyncTask<Void, Void, Void> {

        AsyncTaskListener listener;
        PostpaidDetails pp_details = null;
        boolean isLast = false;

        public Call_PPBil_info(AsyncTaskListener listener, PostpaidDetails details, boolean isLast) {
            this.listener = listener;
            this.pp_details = details;
            this.isLast = isLast;
        }

        @Override
        protected void onPreExecute() {
            listener.lockScreenOrientation();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                Call_Service();
            } catch (Exception e) {
                e.printStackTrace();
                getppl_result_string = "Exception";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listener.unLockScreenOrientation();
            // Cancels the shared progress dialog as each account finishes.
            progressDialog.cancel();

            if (getppl_result_string.equals("sucess")) {
                try {
                    JSONArray json = null;
                    // The reply is a JSON array of objects with BillURL and MonthName, turned into
                    // BillDetails in reply order. A missing key throws and shows the retry alert.
                    json = new JSONArray(getppl_json_string);

                    List<String> bill_names = new ArrayList<String>();
                    List<String> bill_urls = new ArrayList<String>();
                    /**
                     * STORING BILL DETAILS TO LOCAL ARRAY_LIST.
                     */

                    List<BillDetails> details = new ArrayList<BillDetails>();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        BillDetails mBillDetailse = new BillDetails();
                        mBillDetailse.setBill_url(jsonObject.getString("BillURL"));
                        mBillDetailse.setName(jsonObject.getString("MonthName"));
                        details.add(mBillDetailse);
                    }

                    // A fresh PostpaidDetails copies the account number and phone number from the
                    // task's input and carries the parsed bills. It is then appended to
                    // postpaid_num.
                    PostpaidDetails p_post = new PostpaidDetails();
                    p_post.setAll_bills(details);

                    p_post.setAcc_num(pp_details.getAcc_num());
                    p_post.setPostpaid(pp_details.getPostpaid());
                    p_post.setAll_bills(details);
                    postpaid_num.add(p_post);

                    SubscriberDetails mSubDetails = new SubscriberDetails();
                    mSubDetails.setPostpaidDetails(p_post);
                    mSubDetails.setMsisdn(p_post.getPostpaid());
                    // This row stays in list only until the last task calls setMsisdnValues, which
                    // clears list and rebuilds it.
                    list.add(mSubDetails);

                    List<SubscriberDetails> list = new ArrayList<SubscriberDetails>(Tracker.subscriber_details_list);

                    // Only the last task publishes postpaid_num to Tracker and redraws the list,
                    // so all accounts' bills appear together. If the last task's request fails,
                    // this branch is not reached, and the list keeps the rows built earlier.
                    if (isLast) {
                        Tracker.postpaid_num = postpaid_num;
                        System.out.println("AccountSummaryExp postpaid size  " + Tracker.postpaid_num.size());
                        for (int i = 0; i < Tracker.postpaid_num.size(); i++) {
                            SubscriberDetails sub_det_pos = new SubscriberDetails();
                            sub_det_pos.setMsisdn(pp_details.getPostpaid());
                            sub_det_pos.setPostPaid(true);
                            list.add(i, sub_det_pos);
                        }

                        // setMsisdnValues now reads the bill-bearing entries from
                        // Tracker.postpaid_num and attaches them to the postpaid groups that
                        // startDownload indexes.
                        setMsisdnValues(false);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Tracker.showAlert(AccountSummaryExp.this, "OOPS. . . ", "Please try again later");
                }
            } else if (getppl_result_string.equals("Exception")) {
                Tracker.showAlert(AccountSummaryExp.this, "OOPS. . . ", "Please try again later");
            }
            pp_details = null;
            super.onPostExecute(result);
        }

        /** Calling Service GetPPbillinfo **/

        private void Call_Service() throws Exception {
            // Runs in the background. It encrypts the credentials and this account's number with
            // the key resource, then calls GetPPbillinfo with a 15000 ms transport timeout. The
            // success code is written only after the reply is read and cast, so on any failure
            // doInBackground sets Exception instead.
            System.out.println("-----Call Service");

            String sUname = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
            String sPwd = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
            String s_encrypted_MsisdnNo = Encrypt.encrypt(getString(R.string.key), String.valueOf(Tracker.msisdn_no));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            String URL = getString(R.string.Url);
            String METHOD_NAME = getString(R.string.GetPPbillinfo);
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTIONS = "http://tempuri.org/IbCare/GetPPbillinfo";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            System.out.println("---acc number  " + pp_details.getAcc_num());
            String s_encrypted_accnumber = Encrypt.encrypt(getString(R.string.key), pp_details.getAcc_num());

            request.addProperty("sUname", sUname);
            request.addProperty("sPwd", sPwd);
            request.addProperty("account_number", s_encrypted_accnumber);
            request.addProperty("iPhone", 0);

            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 15000);

            androidHttpTransport.call(SOAP_ACTIONS, envelope);
            SoapPrimitive mPrimitive = null;
            mPrimitive = (SoapPrimitive) envelope.getResponse();
            getppl_json_string = String.valueOf(mPrimitive);

            // Spelled sucess to match the comparison in onPostExecute.
            getppl_result_string = "sucess";

            System.out.println("----Encrypted acc number  " + Encrypt.encrypt(getString(R.string.key), pp_details.getAcc_num()));
            System.out.println("----GetPPbillinfo  Result   " + getppl_json_string);
        }

    }

    /**
     * This activity serves Call_PPBil_info only through the orientation pair below; these three
     * listener callbacks do nothing.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(String progress, String type, String result) {

    }

    @Override
    public void onProgressUpdate(String processing, String currentView) {

    }

    /**
     * Fixes the orientation to the one in effect now: portrait stays portrait, and any other
     * value, including undefined, becomes landscape.
     */
    @Override
    public void lockScreenOrientation() {

        System.out.println("---lockScreenOrientation");

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * SENSOR hands the orientation back to the device sensor, undoing the lock.
     */
    @Override
    public void unLockScreenOrientation() {

        System.out.println("---unLockScreenOrientation");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    private String convert_kb_mb_gb(Double mBalance) {
        double gb = 0.00;
        String answer = null;
        try {

            DecimalFormat precision = new DecimalFormat("#.##");

            gb = mBalance / 1024 / 1024 / 1024;
            if (gb >= 1) {
                double value = mBalance / 1024 / 1024 / 1024;
                answer = precision.format(value) + "GB";
                if (answer.equals("0GB") || answer.equals("0")) {
                    answer = "None";
                }
            } else {
                double value = mBalance / 1024 / 1024;
                answer = precision.format(value) + "MB";
                if (answer.equals("0MB") || answer.equals("0")) {
                    answer = "None";
                }
            }

        } catch (Exception e) {
            answer = null;
        }
        return answer;
    }

    /**
     * Modal alert whose OK also finishes this activity, so a timeout or unknown host on the
     * profile fetch closes the screen.
     */
    public void showAlert(String reg_header, String reg_msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(reg_header);
        alert.setMessage(reg_msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog builder = alert.create();
        builder.show();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the service or its
     * list is unavailable or nothing is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
            if (networkInfo != null)
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Offers to open dwlded_pdf_path in a PDF viewer through a file Uri. When no app handles
     * application/pdf, the click only logs. Open is on the negative button and Cancel on the
     * positive one, which sets where each appears in the dialog.
     */
    public void openPDFAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Success");
        alert.setMessage("Bill downloaded successfully ").setCancelable(false)
                .setNegativeButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File file = new File(dwlded_pdf_path);
                        Uri target = Uri.fromFile(file);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(target, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            System.out.println("---PDF not installed");
                        }
                    }
                });

        alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog builder = alert.create();
        builder.show();
    }

    /**
     * Back asks for confirmation instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        CreateAlert();
    }

    public void CreateAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("EXIT");
        alert.setMessage("Are you sure want to quit?").setCancelable(false);

        // Yes finishes this activity and then starts the home screen.
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                finish();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog builder = alert.create();
        builder.show();
    }

    /**
     * Returns true only when both read and write external storage are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat
                .checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 200 is the code the system returns with the user's answer to this permission
     * prompt.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Signs the user out. It wipes MY_PREF, clears the stored number through
     * BemobilePngPreference, then opens Quicklinks with MOVE_TO_LOGIN and closes this activity. It
     * runs when the profile reply says the user is already logged in or is not a plain value.
     */
    protected void Logout_Alert() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("country_name", "");

        // Reads the file before the edits are written, so this logs the previous country_name.
        Log.e("Log_out_Countries===>", "" + preferences.getString("country_name", ""));
        editor.remove("SUCCESS");
        BemobilePngPreference.clearMsisdn();
        // On commit, clear() is applied before this editor's puts regardless of call order.
        // country_name is therefore stored with the value set above, and every other key,
        // including SUCCESS, is removed.
        editor.clear();
        editor.apply();
        editor.commit();
        Intent intent = new Intent(AccountSummaryExp.this, Quicklinks.class);
        intent.putExtra("MOVE_TO_LOGIN", "MOVE_TO_LOGIN");
        // CLEAR_TOP brings an existing Quicklinks forward and closes the activities above it, and
        // then this activity finishes as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
