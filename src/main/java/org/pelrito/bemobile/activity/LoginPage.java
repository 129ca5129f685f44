/*
 * Signs a subscriber in by mobile number and password against a SOAP service, then loads the
 * account data that later screens read from Tracker. A tap on the login button checks the fields
 * and the network and starts Authentication_Class. Its background call leaves the raw JSON reply
 * in json_string and a status word or numeric code in result_data, and its onPostExecute reads
 * both on the UI thread. On an accepted result code it saves profile fields, starts GetCountries,
 * splits the subscriber array into prepaid SubscriberDetails and postpaid PostpaidDetails, and
 * runs one Call_PPBil_info per postpaid account to fetch bills before moving on. GetCountries
 * writes the same json_string and result_data fields, so the login reply is parsed into JSON
 * objects before that task is started.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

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
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.BillDetails;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.PostpaidDetails;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.Plans;
import org.pelrito.bemobile.models.SubscriberDetails;

/**
 * Implements AsyncTaskListener so that each Call_PPBil_info task can call lockScreenOrientation
 * and unLockScreenOrientation on this activity; the other three listener callbacks are empty here.
 */
public class LoginPage extends Activity implements AsyncTaskListener {

    /**
     * Namespace for every SoapObject request built here. The SOAP action headers below are fixed
     * strings, while the matching method names are read from string resources when each request is
     * built.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION = "http://tempuri.org/IbCare/authenticateUserbyMSISDN_With_Auth";
    private static final String SOAP_ACTION_1 = "http://tempuri.org/IbCare/GetCountries";
    private static final String SOAP_ACTION_PP_BILLINFO = "http://tempuri.org/IbCare/GetPPbillinfo";

    /**
     * Blocking dialog shown in Authentication_Class.onPreExecute and cancelled first thing in its
     * onPostExecute, so it covers only the login request itself.
     */
    ProgressDialog prog_Dialog;
    /**
     * Holds postpaid accounts that come back from Call_PPBil_info with their bill lists; the final
     * task of a login copies this list into Tracker.postpaid_num. It is cleared at the start of
     * every login result so a retry does not append to an earlier attempt.
     */
    List<PostpaidDetails> postpaid_num = null;
    /**
     * Set to true by MyLicenseCheckerCallback.allow and to false by the other two callbacks.
     */
    boolean isPurchased = false;

    /**
     * Outcome of the latest SOAP call, written on a background thread and read in onPostExecute.
     * It holds either "success" or the decimal text of one of the codes below, for example "11"
     * after an UnknownHostException. Both Authentication_Class and GetCountries write it.
     */
    String result_data = "";
    /**
     * Error codes stored in result_data as strings; onPostExecute compares against String.valueOf
     * of each, so the values only need to differ from each other and from "success".
     */
    int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP = 11, CONNECTION_EXP = 12, EXCEPTION = 13;

    TextView descrptn;
    /**
     * Second dialog, cancelled when the post-login work ends, either after each bill request or
     * right away when the account has no postpaid numbers.
     */
    ProgressDialog progressDialog;

    /***************** Lic **************************/
    private LicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * License checking objects; the callback below reports through isPurchased and onCreateDialog.
     */
    private LicenseChecker mChecker;
    private Handler mHandler;

    /***************** Lic ***************************/
    Button btn_log;
    TextView txt_forgotpassword;
    Button txt_createaccount;
    EditText edt_msisdn, edt_pass;
    private TextView app_verion;
    /**
     * Raw reply text from the last login or country request, parsed with JSONObject in the
     * matching onPostExecute.
     */
    String json_string;
    /**
     * Static switch read before each request; when true, SSLConnection.allowAllSSL is called
     * before the HttpTransportSE is created.
     */
    public static boolean isSec;
    /**
     * Result marker and raw JSON of the most recent bill request. They belong to the activity, not
     * to a task, so every Call_PPBil_info instance writes the same two fields.
     */
    String getppl_result_string, getppl_json_string;
    /**
     * Sent as the "iPhone" property in the login and country requests; it stays 0 in this code.
     */
    int i_iosflase = 0;
    /**
     * Encrypted forms of the service user name, service password, full mobile number and typed
     * password, filled in by Call_service right before they are added to a request.
     */
    String str_ec_sec_usrnm = "";
    String str_ec_sec_pswd = "";
    String str_ecmsisdn = "";
    String str_ecpwd = "";

    /**
     * Builds the login form, or closes at once when started with the EXIT extra. The shared
     * Tracker subscriber list and the local postpaid list are reset before any branch, so each new
     * login screen begins with empty data.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page_layout);

        Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
        postpaid_num = new ArrayList<PostpaidDetails>();

        // Encrypts a fixed service address with the key resource, decrypts it again and prints
        // both values; any failure is only printed and does not stop the screen from loading.
        try {
            String enc = Encrypt.encrypt(getString(R.string.key),
                    "http://service.example/Service/bCare.svc?singleWsdl");
            System.out.println("=======ENC URL===== :      " + enc);
            String dec = Encrypt.decrypt(getString(R.string.key), enc);
            System.out.println("=======DEC URL===== :      " + dec);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Another screen can start this activity with EXIT set to true to close it; then no views
        // are bound, and only the progressDialog after this block is still created.
        if (getIntent().getBooleanExtra("EXIT", false))
            finish();
        else {
            // Keeps the on-screen keyboard hidden when the form first appears, until the user taps
            // a field.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Neither a tap outside nor the back key can dismiss this dialog, so the user waits
            // until the login task cancels it.
            prog_Dialog = new ProgressDialog(this);
            prog_Dialog.setCancelable(false);
            prog_Dialog.setTitle("Loading");
            prog_Dialog.setMessage("Please wait..");
            prog_Dialog.setCanceledOnTouchOutside(false);
            txt_createaccount = (Button) findViewById(R.id.txtvw_crea_acc);

            edt_msisdn = (EditText) findViewById(R.id.edtxt_msisdn_no);
            edt_pass = (EditText) findViewById(R.id.edtxt_password);

            app_verion = (TextView) findViewById(R.id.app_verion);
            app_verion.setText("Version : " + getString(R.string.version_no));

            btn_log = (Button) findViewById(R.id.btn_login);
            // Validates input, then starts the login. The checks run in order: both fields empty,
            // number empty, password empty, and only then the network, so a missing field is
            // reported even when offline.
            btn_log.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared here and again when the post-login steps finish; other screens read
                    // this shared flag.
                    Tracker.processing = false;
                    // Fades the button from fully visible to invisible over 150 ms as tap
                    // feedback; without setFillAfter the button shows normally again when the
                    // animation ends.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(150); // You can manage the time of the
                    // blink with this parameter
                    anim.setInterpolator(new LinearInterpolator());

                    btn_log.startAnimation(anim);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = connectivityManager
                            .getActiveNetworkInfo();
                    // The typed digits get the fixed "675" prefix, so typing 71234567 stores
                    // 67571234567. This runs before validation, so Tracker.msisdn_no is
                    // overwritten even when the form is rejected.
                    Tracker.msisdn_no = "675" + edt_msisdn.getText().toString();

                    // The fields are trimmed only for these checks; the untrimmed text is what
                    // goes into the mobile number and the encrypted password.
                    if (edt_msisdn.getText().toString().trim().length() == 0
                            && edt_pass.getText().toString().trim().length() == 0) {

                        Tracker.showAlert(LoginPage.this, "",
                                "Please enter Mobile Number and Password");

                    } else if (edt_msisdn.getText().toString().trim().length() == 0) {
                        Tracker.showAlert(LoginPage.this, "",
                                "Please enter Mobile Number");
                    } else if (edt_pass.getText().toString().trim().length() == 0) {
                        Tracker.showAlert(LoginPage.this, "",
                                "Please enter Password");
                    }

                    else if (netInfo != null && netInfo.isConnected()) {
                        // A new task on every tap, since an AsyncTask instance can run only once.
                        // The undismissable progress dialog shown in its onPreExecute blocks
                        // further taps while it runs.
                        new Authentication_Class().execute();

                    } else {

                        Tracker.showAlert(
                                LoginPage.this,
                                " No Connection",
                                ("\nPlease check your internet settings and try again"));

                    }

                }
            });

            // Opens account creation on top of this screen; the login screen is not finished, so
            // back returns here.
            txt_createaccount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(200); // You can manage the time of the
                    // blink with this parameter
                    anim.setInterpolator(new LinearInterpolator());

                    txt_createaccount.startAnimation(anim);
                    Intent intent = new Intent(LoginPage.this,
                            CreateAccountNewActivity.class);
                    startActivity(intent);
                }
            });
            // Final because the click listener below refers to it to run the same blink animation
            // before opening the reset screen.
            final TextView forgot_pwd = (TextView) findViewById(R.id.forgot_pwd);
            forgot_pwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(200); // You can manage the time of the
                    // blink with this parameter
                    anim.setInterpolator(new LinearInterpolator());

                    forgot_pwd.startAnimation(anim);
                    Intent intent = new Intent(
                            org.pelrito.bemobile.activity.LoginPage.this,
                            ForgotPasswordActivity.class);
                    startActivity(intent);
                }
            });

        }
        // Created on both paths, including the EXIT path where finish has already been called.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait..");
    }

    /**
     * Finishes this activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /***************** Lic Start **************************/
    protected Dialog onCreateDialog() {
        // Builds the dialog shown when the license check refuses access. Buy opens the market
        // listing for this app's own package name, and Quit finishes the activity; the dialog's
        // own cancelable setting is left at its default.
        return new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.unlicensed_dialog_body)
                .setPositiveButton(R.string.buy_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent marketIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://market.android.com/details?id="
                                                + getPackageName()));
                                startActivity(marketIntent);
                            }

                        })
                .setNegativeButton(R.string.quit_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }

                        }).create();
    }

    private void doCheck() {
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Receives the license check result. Only allow sets isPurchased to true; dontAllow also shows
     * the unlicensed dialog, while applicationError just records false and prints the error code.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {

            System.out.println(" --- Licence ALLOW  " + policyReason + "  ");
            isPurchased = true;

        }

        public void dontAllow(int policyReason) {
            isPurchased = false;
            System.out.println("--- Licence  DONT ALLOW");
            onCreateDialog().show();
        }

        public void applicationError(int errorCode) {
            System.out.println("--- Licence APPLICATION ERROR  " + errorCode);
            isPurchased = false;

        }
    }

    /**
     * Pins the requested orientation to what the current configuration reports. Portrait maps to
     * portrait; any other value, including landscape and undefined, maps to landscape.
     * Call_PPBil_info calls this before each bill request.
     */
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
     * Returns orientation control to the device sensor; Call_PPBil_info calls this when each bill
     * request ends, whatever its outcome.
     */
    public void unLockScreenOrientation() {

        System.out.println("---unLockScreenOrientation");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onProgressUpdate(String result, String taskid) {

    }

    @Override
    public void onPostExecute(String result, String taskid, String message) {

    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Fetches the account's country after a successful login and saves its name under
     * "country_name" in the MY_PREF preferences. It is started from the middle of
     * Authentication_Class.onPostExecute and shares json_string and result_data with it.
     */
    public class GetCountries extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Call_service handles its own network errors; only failures before the request, such
            // as encryption, reach this catch, and then result_data keeps whatever value the
            // previous request left.
            try {
                Call_service();
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a "success" reply is stored; on any error code this task does nothing visible,
            // so the login continues without a country name.
            if (result_data.equalsIgnoreCase("success")) {

                try {

                    // Expects a single JSON object with a "country_name" string. A missing key or
                    // non-object reply throws and is only printed, leaving any earlier saved value
                    // in place.
                    JSONObject jObj = new JSONObject(json_string);

                    // LOGIN - COUNTRY
                    SharedPreferences sharedpreferences = LoginPage.this
                            .getSharedPreferences("MY_PREF",
                                    Context.MODE_PRIVATE);
                    // commit writes synchronously on the UI thread, so the read-back below already
                    // sees the new value.
                    SharedPreferences.Editor edit = sharedpreferences.edit();
                    edit.putString("country_name", jObj.getString("country_name"));
                    edit.commit();
                    SharedPreferences getSharedPreferences = getApplicationContext()
                            .getSharedPreferences("MY_PREF",
                                    Context.MODE_PRIVATE);
                    Log.e("Log_in_Countries===>",
                            getSharedPreferences.getString("country_name", ""));

                    Log.e("Log_in_Countries===>", jObj.getString("country_name"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Sends the GetCountries request with the encrypted service user name and password and the
         * iPhone flag. On success the reply text goes to json_string and result_data becomes
         * "success"; each caught exception type maps to its own code in result_data.
         */
        private void Call_service() throws Exception {

            str_ec_sec_usrnm = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.usernm)));
            str_ec_sec_pswd = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.paswd)));

            // Turns off HTTP keep-alive process-wide through a system property, so later HTTP
            // connections in the app are affected too, not just this request.
            System.setProperty("http.keepAlive", "false");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Makes ksoap2 encode the request the way .NET SOAP services expect.
            envelope.dotNet = true;
            String METHOD_NAME1 = getString(R.string.GetCountries);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

            request.addProperty("sUname", str_ec_sec_usrnm);
            request.addProperty("sPwd", str_ec_sec_pswd);
            request.addProperty("iPhone", i_iosflase);

            envelope.setOutputSoapObject(request);

            if (isSec)
                SSLConnection.allowAllSSL();

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.Url));

            try {

                androidHttpTransport.call(SOAP_ACTION_1, envelope);
                // The reply is expected to be a primitive carrying JSON text; any other response
                // type throws ClassCastException, caught below as the generic EXCEPTION code.
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

                json_string = String.valueOf(result);

                System.out.println("===> REQUEST for get countries  : "
                        + i_iosflase);
                System.out.println("===> RESPONSE for get countries : "
                        + json_string);
                result_data = "success";

                System.out.println("Response is getting fine");

            } catch (SocketTimeoutException e) {

                result_data = String.valueOf(SOCKETTIMEOUT_EXP);
                e.printStackTrace();
            } catch (UnknownHostException e) {

                result_data = String.valueOf(UNKOWNHOST_EXP);
                e.printStackTrace();
            } catch (ConnectException e) {
                result_data = String.valueOf(CONNECTION_EXP);

                e.printStackTrace();
            } catch (Exception e) {
                result_data = String.valueOf(EXCEPTION);
                e.printStackTrace();
            }

        }

    }

    /**
     * Performs the login request in the background and handles every outcome on the UI thread:
     * network errors end the screen after an alert, service result codes pick an alert or the next
     * screen, and accepted logins fill Tracker with subscriber and postpaid data before moving on.
     */
    public class Authentication_Class extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shown here on the UI thread; Cancel_progressbar closes it at the start of
            // onPostExecute before any branch runs, so every outcome removes it.
            prog_Dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Call_service();
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Lists are cleared before any branch so that a failed or retried login never leaves
            // data from an earlier attempt in Tracker or in postpaid_num.
            Cancel_progressbar();
            postpaid_num.clear();
            Tracker.subscriber_details_list.clear();

            // Timeout branch. As in the three error branches after it, the alert cannot be
            // cancelled and its OK button finishes the whole login activity, not just the dialog.
            if (result_data.equals(String.valueOf(SOCKETTIMEOUT_EXP))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginPage.this);

                builder.setTitle(" Attention");
                builder.setMessage(
                        "Service is Temporarily Unavailable.Please try again later")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        dialogInterface.cancel();
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (result_data.equals(String.valueOf(UNKOWNHOST_EXP))) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginPage.this);

                builder.setTitle(" Attention");
                builder.setMessage(
                        "\nThere is some problem with your internet settings.Please check your internet settings and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        dialogInterface.cancel();
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (result_data.equals(String.valueOf(CONNECTION_EXP))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginPage.this);

                builder.setTitle(" Attention");
                builder.setMessage(
                        "\nThere is some problem with your internet settings.Please check your internet settings and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        dialogInterface.cancel();
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (result_data.equals(String.valueOf(EXCEPTION))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginPage.this);

                builder.setTitle(" Attention");
                builder.setMessage(
                        "Service is Temporarily Unavailable.Please try again later")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        dialogInterface.cancel();
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else if (result_data.equals("success")) {
                try {
                    JSONObject object = new JSONObject(json_string);
                    String result_code = object.getString("resultCode");
                    final String strGuid = object.getString("guid");

                    final SharedPreferences guid = getApplicationContext()
                            .getSharedPreferences("MY_PREF_GUID",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = guid.edit();
                    edit1.putString("strGuid", strGuid);
                    edit1.commit();

                    System.out.println("===> Login page guid id" + strGuid);

                    // Result codes from the service: 105 shows an invalid-credentials alert, -1 a
                    // service-unavailable alert, 101 opens ResetPassword, and 0, 501, 502 and 503
                    // count as a successful login. Any other code falls through with no message.
                    if (result_code.toString().equals("105")) {

                        // Compares a String to an Integer, so this debug line always prints false;
                        // the branch itself was chosen by the string comparison above.
                        System.out.println("105 is:>>>>"
                                + result_code.toString()
                                .equals(Integer.valueOf(105)));
                        Tracker.showAlert(LoginPage.this, "Sorry!",
                                "Invalid credentials. Kindly retry");

                    } else if (result_code.toString().equals("-1")) {
                        Tracker.showAlert(
                                LoginPage.this,
                                "Attention!",
                                "Service is temporarily unavailable.Please try again later.");
                    } else if (result_code.toString().equals("101")) {
                        Intent intent = new Intent(LoginPage.this,
                                ResetPassword.class);
                        startActivity(intent);

                    } else if (result_code.equals("0")
                            || result_code.toString().equals("501")
                            || result_code.toString().equals("502")
                            || result_code.toString().equals("503")) {

                        // Rebuilds the full number from the form with the same "675" prefix when
                        // the shared value is empty, so the subscriber match further down has a
                        // number to compare.
                        if (Tracker.msisdn_no.toString().length() == 0) {

                            if (edt_msisdn != null) {
                                Tracker.msisdn_no = "675"
                                        + edt_msisdn.getText().toString();
                            }
                        }
                        SharedPreferences.Editor edit1_ = guid.edit();
                        edit1_.putString("strGuid", strGuid);
                        edit1_.commit();

                        SharedPreferences prefs = getApplicationContext()
                                .getSharedPreferences("MY_PREF",
                                        Context.MODE_PRIVATE);
                        // This editor gathers the login flag, the number and the profile fields,
                        // and is committed only after the registration entry has been read.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("SUCCESS", "LOGIN_SUCCESS");
                        edit.putString("MSISDN", Tracker.msisdn_no);

                        postpaid_num.clear();
                        // Fresh lists replace the shared ones rather than clearing them, so any
                        // screen still holding the old list objects keeps its old contents.
                        Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
                        Tracker.postpaid_num = new ArrayList<PostpaidDetails>();

                        JSONArray all_subcriber;
                        // The reply is parsed again here, and both arrays are taken before
                        // GetCountries starts, because that task overwrites json_string from its
                        // background thread.
                        JSONObject obj = new JSONObject(json_string);
                        all_subcriber = obj.getJSONArray("all_subcriberdetails");
                        System.out.println("json array" + all_subcriber);

                        // Only the first registration entry is read; an empty array, or a missing
                        // name, email or id, throws JSONException and ends in the
                        // invalid-credentials alert below.
                        JSONObject customer = obj.getJSONArray("registration").getJSONObject(0);
                        Tracker.user_name = customer.getString("firstName") + " "
                                + customer.getString("lastName");
                        Tracker.user_id = customer.getInt("id") + "";

                        edit.putString("firstName", customer.getString("firstName"));
                        edit.putString("lastName", customer.getString("lastName"));
                        edit.putString("email", customer.getString("email"));
                        edit.commit();

                        new GetCountries().execute();

                        boolean isPostPaid = false;

                        // Each subscriber entry goes one of two ways by its "postPaid" flag:
                        // prepaid entries become SubscriberDetails with balances and plans,
                        // postpaid entries become a PostpaidDetails holding just the number and
                        // account number.
                        for (int i = 0; i < all_subcriber.length(); i++) {

                            SubscriberDetails details = new SubscriberDetails();

                            JSONObject c = all_subcriber.getJSONObject(i);
                            isPostPaid = c.getBoolean("postPaid");
                            if (!isPostPaid) {

                                // These keys are read with getX and are required; if any is
                                // missing, JSONException ends the whole login with the
                                // invalid-credentials alert.
                                details.setBalance(c.getDouble("balance"));
                                details.setCreditExpiry(c
                                        .getString("creditExpiry"));
                                details.setDataBalance(c
                                        .getDouble("dataBalance"));
                                details.setDataExpiry(c.getString("dataExpiry"));
                                details.setisPrimary(c.getBoolean("primary"));
                                details.setIsExpired(c.getBoolean("isExpired"));
                                details.setIsMinSize(c.getInt("isMinSize"));
                                details.setMsisdn(c.getString("msisdn"));
                                details.setPostPaid(isPostPaid);
                                details.setPurchasedAllowed(c
                                        .getBoolean("purchasedAllowed"));
                                details.setTopupAllowed(c
                                        .getBoolean("topupAllowed"));

                                details.setResultCode(c.getLong("resultCode"));

                                // Each optional percentage follows this pattern: present, not null
                                // and not blank means parse it as an int, otherwise use 100. For
                                // example "45" gives 45, while a missing key or "" gives 100. A
                                // value that is not a whole number makes parseInt throw
                                // NumberFormatException, which the JSONException handler does not
                                // catch.
                                if (c.has("totDataPercentage")
                                        && !c.isNull("totDataPercentage")
                                        && !c.getString("totDataPercentage")
                                        .trim().equals("")) {
                                    details.setTotDataPercentage(Integer.parseInt(c
                                            .getString("totDataPercentage")));
                                } else {
                                    details.setTotDataPercentage(100);
                                }

                                if (c.has("totSmsPercentage")
                                        && !c.isNull("totSmsPercentage")
                                        && !c.getString("totSmsPercentage")
                                        .trim().equals("")) {
                                    details.setTotSmsPercentage(Integer.parseInt(c
                                            .getString("totSmsPercentage")));
                                } else {
                                    details.setTotSmsPercentage(100);
                                }
                                if (c.has("totVoicePercentage")
                                        && !c.isNull("totVoicePercentage")
                                        && !c.getString("totVoicePercentage")
                                        .trim().equals("")) {
                                    details.setTotVoicePercentage(Integer.parseInt(c
                                            .getString("totVoicePercentage")));
                                } else {
                                    details.setTotVoicePercentage(100);
                                }

                                if (c.has("totIddPercentage")
                                        && !c.isNull("totIddPercentage")
                                        && !c.getString("totIddPercentage")
                                        .trim().equals("")) {
                                    details.setTotIddPercentage(Integer.parseInt(c
                                            .getString("totIddPercentage")));
                                } else {
                                    details.setTotIddPercentage(100);
                                }

                                if (c.has("totRoamingDataPercentage")
                                        && !c.isNull("totRoamingDataPercentage")
                                        && !c.getString("totRoamingDataPercentage")
                                        .trim().equals("")) {
                                    details.setTotRoamingDataPercentage(Integer
                                            .parseInt(c
                                                    .getString("totRoamingDataPercentage")));
                                } else {
                                    details.setTotRoamingDataPercentage(100);
                                }

                                if (c.has("totRoamingSmsPercentage")
                                        && !c.isNull("totRoamingSmsPercentage")
                                        && !c.getString("totRoamingSmsPercentage")
                                        .trim().equals("")) {
                                    details.setTotRoamingSmsPercentage(Integer
                                            .parseInt(c
                                                    .getString("totRoamingSmsPercentage")));
                                } else {
                                    details.setTotRoamingSmsPercentage(100);
                                }

                                if (c.has("totRoamingVoicePercentage")
                                        && !c.isNull("totRoamingVoicePercentage")
                                        && !c.getString("totRoamingVoicePercentage")
                                        .trim().equals("")) {
                                    details.setTotRoamingVoicePercentage(Integer
                                            .parseInt(c
                                                    .getString("totRoamingVoicePercentage")));
                                } else {
                                    details.setTotRoamingVoicePercentage(100);
                                }

                                // Data and roaming data sizes are kept as strings and fall back to
                                // "0". The SMS, voice and IDD sizes and counts below are only set
                                // when present, so when absent they keep whatever default
                                // SubscriberDetails has.
                                if (c.has("totDataSize")
                                        && !c.isNull("totDataSize")
                                        && !c.getString("totDataSize").trim()
                                        .equals("")) {
                                    details.setTotDataSize(c.getString("totDataSize"));
                                    System.out.println("Acc summ  SIZE == "
                                            + details.getTotDataSize());
                                } else {
                                    details.setTotDataSize("0");
                                }

                                if (c.has("totSmsCount")
                                        && !c.isNull("totSmsCount")
                                        && !c.getString("totSmsCount").trim()
                                        .equals("")) {
                                    details.setTotSmsCount(Integer.parseInt(c
                                            .getString("totSmsCount")));
                                    System.out.println("Acc summ  SIZE == "
                                            + details.getTotSmsCount());
                                }

                                if (c.has("totVoiceSize")
                                        && !c.isNull("totVoiceSize")
                                        && !c.getString("totVoiceSize").trim()
                                        .equals("")) {
                                    details.setTotVoiceSize(Integer.parseInt(c
                                            .getString("totVoiceSize")));
                                    System.out.println("Acc summ  SIZE == "
                                            + details.getTotVoiceSize());
                                }

                                if (c.has("totIddSize")
                                        && !c.isNull("totIddSize")
                                        && !c.getString("totIddSize").trim()
                                        .equals("")) {
                                    details.setTotIddSize(Integer.parseInt(c.getString("totIddSize")));
                                    System.out.println("Acc summ  SIZE == " + details.getTotIddSize());
                                }

                                if (c.has("totRoamingDataSize") && !c.isNull("totRoamingDataSize") && !c.getString("totRoamingDataSize").trim().equals("")) {
                                    details.setTotRoamingDataSize(c.getString("totRoamingDataSize"));
                                    System.out.println("Acc Roaming  SIZE == " + details.getTotRoamingDataSize());
                                } else {
                                    details.setTotRoamingDataSize("0");
                                }

                                if (c.has("totRoamingSmsSize") && !c.isNull("totRoamingSmsSize") && !c.getString("totRoamingSmsSize").trim().equals("")) {
                                    details.setTotRoamingSmsSize(Integer.parseInt(c.getString("totRoamingSmsSize")));
                                    System.out.println("Acc Roaming  SIZE == " + details.getTotRoamingSmsSize());
                                }

                                if (c.has("totRoamingVoiceSize") && !c.isNull("totRoamingVoiceSize") && !c.getString("totRoamingVoiceSize").trim().equals("")) {
                                    details.setTotRoamingVoiceSize(Integer.parseInt(c.getString("totRoamingVoiceSize")));
                                    System.out.println("Acc Roaming  SIZE == " + details.getTotRoamingVoiceSize());
                                }

                                // Usage values default to "0" or 0 when absent; data, voice, IDD
                                // and roaming data and voice usage stay strings, while SMS usage
                                // is parsed as an int.
                                if (c.has("totDataUsed") && !c.isNull("totDataUsed") && !c.getString("totDataUsed").trim().equals("")) {
                                    details.setTotDataUsed(c.getString("totDataUsed"));
                                } else {
                                    details.setTotDataUsed("0");
                                }

                                if (c.has("totSmsUsed") && !c.isNull("totSmsUsed") && !c.getString("totSmsUsed").trim().equals("")) {
                                    details.setTotSmsUsed(Integer.parseInt(c.getString("totSmsUsed")));
                                } else {
                                    details.setTotSmsUsed(0);
                                }

                                if (c.has("totVoiceUsed") && !c.isNull("totVoiceUsed") && !c.getString("totVoiceUsed").trim().equals("")) {
                                    details.setTotVoiceUsed(c.getString("totVoiceUsed"));
                                } else {
                                    details.setTotVoiceUsed("0");
                                }

                                if (c.has("totIddUsed") && !c.isNull("totIddUsed") && !c.getString("totIddUsed").trim().equals("")) {
                                    details.setTotIddUsed(c.getString("totIddUsed"));
                                } else {
                                    details.setTotIddUsed("0");
                                }

                                if (c.has("totRoamingDataUsed") && !c.isNull("totRoamingDataUsed") && !c.getString("totRoamingDataUsed").trim().equals("")) {
                                    details.setTotRoamingDataUsed(c.getString("totRoamingDataUsed"));
                                } else {
                                    details.setTotRoamingDataUsed("0");
                                }

                                if (c.has("totRoamingSmsUsed") && !c.isNull("totRoamingSmsUsed") && !c.getString("totRoamingSmsUsed").trim().equals("")) {
                                    details.setTotRoamingSmsUsed(Integer.parseInt(c.getString("totRoamingSmsUsed")));
                                } else {
                                    details.setTotRoamingSmsUsed(0);
                                }

                                if (c.has("totRoamingVoiceUsed") && !c.isNull("totRoamingVoiceUsed") && !c.getString("totRoamingVoiceUsed").trim().equals("")) {
                                    details.setTotRoamingVoiceUsed(c.getString("totRoamingVoiceUsed"));
                                } else {
                                    details.setTotRoamingVoiceUsed("0");
                                }

                                //Balances
                                if (c.has("balance") && !c.isNull("balance") && !c.getString("balance").trim().equals("")) {
                                    details.setTotDataBalance(c.getString("balance"));
                                }
                                if (c.has("smsCount") && !c.isNull("smsCount") && !c.getString("smsCount").trim().equals("")) {
                                    details.setTotSmsBalance(Integer.parseInt(c.getString("smsCount")));
                                }
                                if (c.has("voiceBalanceNew") && !c.isNull("voiceBalanceNew") && !c.getString("voiceBalanceNew").trim().equals("")) {
                                    details.setTotVoicebalance(Integer.parseInt(c.getString("voiceBalanceNew")));
                                }
                                if (c.has("totIddBalance") && !c.isNull("totIddBalance") && !c.getString("totIddBalance").trim().equals("")) {
                                    details.setTotIddBalance(Integer.parseInt(c.getString("totIddBalance")));
                                }
                                if (c.has("totRoamingDataBalance") && !c.isNull("totRoamingDataBalance") && !c.getString("totRoamingDataBalance").trim().equals("")) {
                                    details.setTotRoamingDataBalance(c.getString("totRoamingDataBalance"));
                                }
                                if (c.has("totRoamingSmsBalance") && !c.isNull("totRoamingSmsBalance") && !c.getString("totRoamingSmsBalance").trim().equals("")) {
                                    details.setTotRoamingSmsBalance(Integer.parseInt(c.getString("totRoamingSmsBalance")));
                                }
                                if (c.has("totRoamingVoiceBalance") && !c.isNull("totRoamingVoiceBalance") && !c.getString("totRoamingVoiceBalance").trim().equals("")) {
                                    details.setTotRoamingVoiceBalance(Integer.parseInt(c.getString("totRoamingVoiceBalance")));
                                }

                                // Built for every prepaid subscriber and stored even when empty,
                                // so later code always gets a list rather than null.
                                List<Plans> plans_list = new ArrayList<Plans>();

                                // Errors while reading plans are caught here, so a bad plan entry
                                // drops the rest of that subscriber's plans but does not fail the
                                // login.
                                try {
                                    if (!c.isNull("planDetails")) {
                                        JSONArray package_array = c.getJSONArray("planDetails");
                                        System.out.println("---1---  size " + package_array.length());

                                        for (int j = 0; j < package_array.length(); j++) {

                                            // Entries that are not JSON objects, for example a
                                            // null in the array, are skipped instead of aborting
                                            // the loop.
                                            if (package_array.get(j) instanceof JSONObject) {
                                                Plans plans = new Plans();

                                                JSONObject package_obj = package_array.getJSONObject(j);

                                                plans.setEffectiveDate(package_obj.getString("effectiveDate"));
                                                plans.setExpiryDate(package_obj.getString("expiryDate"));
                                                plans.setPlanId(package_obj.getString("planId"));
                                                plans.setPlanName(package_obj.getString("planName"));
                                                plans.setPlanValidity(package_obj.getLong("planValidity"));
                                                plans.setEffectiveDate(package_obj.getString("effectiveDate"));

                                                plans.setVoice(package_obj.getBoolean("voice"));

                                                // The SVD and IDD-alone flags start false and are
                                                // then set by which optional percentages are
                                                // present. Order matters: iddPercentage sets SVD to
                                                // false, but a later roaming, roaming SMS or roaming
                                                // voice percentage sets it true again. So a plan
                                                // with only data and IDD percentages ends with SVD
                                                // false and IDD-alone true, while adding
                                                // roamingPercentage makes SVD true.
                                                plans.setIsIddAlone(false);
                                                plans.setSVD(false);
                                                System.out.println(package_obj.toString());

                                                if (!package_obj.isNull("totalSize")) {
                                                    plans.setPlanSize(package_obj.getString("totalSize"));
                                                }

                                                if (!package_obj.isNull("dataPercentage")) {
                                                    plans.setDataPercentage(Integer.parseInt
                                                            (package_obj.getString("dataPercentage")));
                                                }

                                                if (!package_obj.isNull("smsPercentage")) {
                                                    plans.setSmsPercentage(Integer.parseInt
                                                            (package_obj.getString("smsPercentage")));
                                                    plans.setSVD(true);
                                                }

                                                if (!package_obj.isNull("voicePercentage")) {
                                                    plans.setVoicePercentage(Integer.parseInt
                                                            (package_obj.getString("voicePercentage")));
                                                    plans.setSVD(true);
                                                }

                                                if (!package_obj.isNull("iddPercentage")) {
                                                    plans.setIddPercentage(Integer.parseInt
                                                            (package_obj.getString("iddPercentage")));
                                                    plans.setSVD(false);
                                                    plans.setIsIddAlone(true);
                                                }

                                                if (!package_obj.isNull("roamingPercentage")) {
                                                    plans.setRoamingPercentage(Integer.parseInt
                                                            (package_obj.getString("roamingPercentage")));
                                                    plans.setSVD(true);
                                                }

                                                if (!package_obj.isNull("roamingDataPercentage")) {
                                                    plans.setRoamingDataPercentage(Integer.parseInt
                                                            (package_obj.getString("roamingDataPercentage")));
                                                }

                                                if (!package_obj.isNull("roamingSmsPercentage")) {
                                                    plans.setRoamingSmsPercentage(Integer.parseInt
                                                            (package_obj.getString("roamingSmsPercentage")));
                                                    plans.setSVD(true);
                                                }

                                                if (!package_obj.isNull("roamingVoicePercentage")) {
                                                    plans.setRoamingVoicePercentage(Integer.parseInt
                                                            (package_obj.getString("roamingVoicePercentage")));
                                                    plans.setSVD(true);
                                                }

                                                // Home usage check: an SVD plan is kept when any of
                                                // its data, SMS, voice or IDD percentages differs
                                                // from 100; any other plan is kept only when its
                                                // data percentage differs from 100.
                                                if (plans.isSVD()) {

                                                    if (plans.getDataPercentage() != 100
                                                            || plans.getSmsPercentage() != 100
                                                            || plans.getVoicePercentage() != 100
                                                            || plans.getIddPercentage() != 100) {

                                                        plans_list.add(plans);
                                                    }

                                                } else {

                                                    if (plans.getDataPercentage() != 100) {
                                                        plans_list.add(plans);

                                                    }
                                                }

                                                // Roaming check, made separately from the home
                                                // check: an SVD plan passes when any roaming data,
                                                // SMS or voice percentage differs from 100;
                                                // otherwise only the roaming data percentage is
                                                // tested. A plan that passes this check is added
                                                // here whatever the home check decided.
                                                if (plans.isSVD()) {

                                                    if (plans.getRoamingDataPercentage() != 100
                                                            || plans.getRoamingSmsPercentage() != 100
                                                            || plans.getRoamingVoicePercentage() != 100) {

                                                        plans_list.add(plans);
                                                    }

                                                } else {

                                                    if (plans.getRoamingDataPercentage() != 100) {
                                                        plans_list.add(plans);

                                                    }
                                                }
                                            }

                                        }

                                    }
                                } catch (Exception e) {
                                    System.out.println("---Getting plan exception  "
                                            + e.toString());
                                    e.printStackTrace();
                                }

                                details.setPlanDetails(plans_list);
                                System.out.println("====>>>>TRACKER dot MSISDN2   :  "
                                        + Tracker.msisdn_no);
                                // The subscriber whose number equals the logged-in number is put
                                // at index 0, so screens reading Tracker.subscriber_details_list
                                // find it first; all others keep their reply order behind it.
                                if (details.getMsisdn().equals(Tracker.msisdn_no)) {
                                    Tracker.subscriber_details_list.add(0, details);

                                } else {
                                    Tracker.subscriber_details_list.add(details);

                                }
                            } else {
                                PostpaidDetails postpaid = new PostpaidDetails();
                                postpaid.setPostpaid(c.getString("msisdn"));
                                postpaid.setAcc_num(c.getString("accountNumber"));
                                // Prints whether this entry is the last one in the subscriber
                                // array, followed by the postpaid number and account.
                                System.out.println((i == all_subcriber.length() - 1)
                                        + "Bill ==>  "
                                        + postpaid.getPostpaid()
                                        + "  "
                                        + postpaid.getAcc_num());
                                Tracker.postpaid_num.add(postpaid);
                            }
                        }

                        // With postpaid accounts, navigation waits for the bill tasks; otherwise
                        // the screen moves on right away.
                        if (Tracker.postpaid_num != null
                                && Tracker.postpaid_num.size() > 0) {

                            int i = 0;

                            // One bill task per postpaid account. Only the one started for the
                            // final list entry gets isLast true, and only that task copies the
                            // collected bills into Tracker and leaves this screen.
                            for (PostpaidDetails details : Tracker.postpaid_num) {

                                new Call_PPBil_info(LoginPage.this, details,
                                        i == Tracker.postpaid_num.size() - 1)
                                        .execute();
                                i++;

                            }

                        } else {
                            Tracker.processing = false;
                            progressDialog.cancel();

                            // A "forPromo" extra sends the user to Promotions and leaves this
                            // screen open; otherwise this screen finishes and AccountSummaryExp
                            // opens with the "fromLogin" extra. Calling finish before
                            // startActivity still works because the activity is only marked to
                            // close.
                            if (getIntent().hasExtra("forPromo")) {
                                Intent intent = new Intent(LoginPage.this, Promotions.class);

                                startActivity(intent);
                            } else {
                                finish();
                                Intent intent = new Intent(LoginPage.this,
                                        AccountSummaryExp.class);
                                intent.putExtra("fromLogin", "fromLogin");
                                startActivity(intent);

                            }
                        }

                        System.out.println("Size of subscribersdetails   "
                                + Tracker.subscriber_details_list.size());

                    }

                } catch (JSONException e1) {
                    // Any missing key or bad JSON in the success branch ends here, so a reply that
                    // is not JSON also shows the invalid-credentials message.
                    System.out.println("--->>Service exception  "
                            + e1.toString());
                    e1.printStackTrace();
                    Tracker.showAlert(LoginPage.this, "Sorry!",
                            "Invalid credentials. Kindly retry");

                }

            }

        }

        private void Getlogin() {
            if (result_data.toString().equals("501")) {
                if (getIntent().hasExtra("forPromo")) {
                    Intent intent = new Intent(LoginPage.this, Promotions.class);

                    startActivity(intent);
                } else {
                    finish();
                    Intent intent = new Intent(LoginPage.this,
                            AccountSummaryExp.class);
                    intent.putExtra("fromLogin", "fromLogin");
                    startActivity(intent);

                }

                finish();

            } else if (result_data.toString().equals("105")) {
                Tracker.showAlert(LoginPage.this, "Sorry!",
                        "Could not Authenticate ");

            } else if (result_data.toString().equals("-1")) {
                Tracker.showAlert(LoginPage.this, "Attention!",
                        "Service is temporarily unavailable.Please try again later.");
            } else if (result_data.toString().equals("502")
                    || result_data.toString().equals("503")) {

                if (getIntent().hasExtra("forPromo")) {
                    Intent intent = new Intent(LoginPage.this, Promotions.class);

                    startActivity(intent);
                } else {
                    finish();
                    Intent intent = new Intent(LoginPage.this,
                            AccountSummaryExp.class);
                    intent.putExtra("fromLogin", "fromLogin");
                    startActivity(intent);

                }

                finish();

            } else if (result_data.toString().equals("101")) {
                Intent intent = new Intent(LoginPage.this, ResetPassword.class);
                startActivity(intent);

            }
        }

        /**
         * Builds the login request: the service user name and password, the full mobile number and
         * the typed password are all encrypted with the same key resource before sending. On
         * return, json_string holds the reply text and result_data is "success" or an error code.
         */
        private void Call_service() throws Exception {

            str_ec_sec_usrnm = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.usernm)));
            str_ec_sec_pswd = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.paswd)));
            str_ecmsisdn = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(Tracker.msisdn_no));
            // Reads the password field from this background thread; the text is only read, not
            // changed.
            str_ecpwd = Encrypt.encrypt(getString(R.string.key),
                    edt_pass.getText().toString());

            System.setProperty("http.keepAlive", "false");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            String URL = getString(R.string.Url);
            String METHOD_NAME = getString(R.string.authenticateUserbyMSISDN_With_Auth);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("sUname", str_ec_sec_usrnm);
            request.addProperty("sPwd", str_ec_sec_pswd);
            request.addProperty("Msisdn", str_ecmsisdn);
            request.addProperty("pwd", str_ecpwd);
            request.addProperty("iPhone", i_iosflase);

            envelope.setOutputSoapObject(request);
            System.out.println("str_primaryMSISDN" + Tracker.msisdn_no);
            System.out.println("===> REQUEST from Login page : " + METHOD_NAME);

            if (isSec) {
                SSLConnection.allowAllSSL();
                System.out.println("tha value of isSec" + isSec);
            }
            System.out.println(URL);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                // Only exceptions thrown by the call itself are sorted into the codes below;
                // failures while encrypting above leave this method and are only printed by
                // doInBackground.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                try {

                    // The reply is normally a primitive carrying JSON text. If the cast fails, the
                    // string form of the whole response body is used instead, and result_data is
                    // still "success"; that text then fails JSON parsing and shows the
                    // invalid-credentials alert.
                    SoapPrimitive result = (SoapPrimitive) envelope
                            .getResponse();
                    json_string = String.valueOf(result);

                } catch (Exception e) {
                    SoapObject result = (SoapObject) envelope.bodyIn;

                    json_string = String.valueOf(result);

                }

                System.out.println("===> RESPONSE from Login page : "
                        + json_string);

                result_data = "success";
            } catch (SocketTimeoutException e) {

                result_data = String.valueOf(SOCKETTIMEOUT_EXP);
                e.printStackTrace();
            } catch (UnknownHostException e) {

                result_data = String.valueOf(UNKOWNHOST_EXP);
                e.printStackTrace();
            } catch (ConnectException e) {
                result_data = String.valueOf(CONNECTION_EXP);

                e.printStackTrace();
            } catch (Exception e) {
                result_data = String.valueOf(EXCEPTION);
                e.printStackTrace();
            }

        }

        private void Cancel_progressbar() {
            prog_Dialog.cancel();

        }

    }

    /**
     * Fetches the bill list for one postpaid account. Each instance keeps its account and whether
     * it is the last of the batch, and reports orientation changes through the listener given to
     * it, which is this activity.
     */
    public class Call_PPBil_info extends AsyncTask<Void, Void, Void> {

        PostpaidDetails details;
        AsyncTaskListener listener;
        boolean isLast;

        public Call_PPBil_info(AsyncTaskListener listener,
                               PostpaidDetails details, boolean isLast) {

            this.listener = listener;
            this.details = details;
            this.isLast = isLast;

        }

        @Override
        protected void onPreExecute() {
            // Orientation is fixed before the request and released in onPostExecute, so it stays
            // fixed for the whole bill request.
            listener.lockScreenOrientation();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                callGetPPbillInfo();
            } catch (Exception e) {

                e.printStackTrace();
                // Any failure in the request, including network errors and a reply that is not a
                // primitive, marks this result as "Exception", which leads to the retry alert.
                getppl_result_string = "Exception";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Released before the result is checked, so orientation is unlocked on every outcome.
            listener.unLockScreenOrientation();

            progressDialog.cancel();
            // The literal compared here must match the marker set at the end of callGetPPbillInfo.
            // Any other value, such as the empty default, matches neither branch and shows
            // nothing.
            if (getppl_result_string.equals("sucess")) {
                try {
                    // The bill reply must be a JSON array of objects, each with "BillURL" and
                    // "MonthName"; one missing key throws and shows the retry alert for this
                    // account.
                    JSONArray bill_array = new JSONArray(getppl_json_string);
                    List<BillDetails> info_list = new ArrayList<BillDetails>();

                    info_list = new ArrayList<BillDetails>();

                    for (int i = 0; i < bill_array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) bill_array
                                .getJSONObject(i);

                        BillDetails info = new BillDetails();
                        info.setBill_url(jsonObject.getString("BillURL"));
                        info.setName(jsonObject.getString("MonthName"));
                        info_list.add(info);
                    }

                    System.out.println("---Bill size  " + info_list.size());

                    // A new PostpaidDetails carries the bills plus the number and account copied
                    // from the one passed in, and goes into the activity list rather than Tracker.
                    // An account whose request fails adds no entry.
                    PostpaidDetails th = new PostpaidDetails();
                    th.setAll_bills(info_list);
                    th.setAcc_num(details.getAcc_num());
                    th.setPostpaid(details.getPostpaid());
                    postpaid_num.add(th);

                    // Only the task for the final account switches screens. Tracker.postpaid_num
                    // is replaced by the activity list, so it then holds only the accounts whose
                    // bills loaded, each with its bill list.
                    if (isLast) {

                        Tracker.postpaid_num = postpaid_num;
                        for (int i = 0; i < Tracker.postpaid_num.size(); i++) {
                            System.out.println("---Bill size after "
                                    + Tracker.postpaid_num.get(i).getAll_bills()
                                    .size());
                        }

                        // Unlike the no-postpaid path, finish is also called after Promotions is
                        // started, so this screen closes on both paths.
                        if (getIntent().hasExtra("forPromo")) {
                            Intent intent = new Intent(LoginPage.this,
                                    Promotions.class);

                            startActivity(intent);
                        } else {
                            finish();
                            Intent intent = new Intent(LoginPage.this,
                                    AccountSummaryExp.class);
                            intent.putExtra("fromLogin", "fromLogin");
                            startActivity(intent);

                        }

                        Tracker.processing = false;
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Tracker.showAlert(LoginPage.this, "OOPS. . . ",
                            "Please try again later");
                }

            } else if (getppl_result_string.equals("Exception")) {
                Tracker.showAlert(LoginPage.this, "OOPS. . . ",
                        "Please try again later");
            }

            super.onPostExecute(result);
        }

        /**
         * Sends the bill request for this task's account with the encrypted service credentials
         * and encrypted account number. There is no local catch, so any network or cast failure
         * goes up to doInBackground; on success the reply text and the "sucess" marker go into the
         * shared fields.
         */
        private void callGetPPbillInfo() throws Exception {

            System.out.println("-----Call Service");
            String str_ec_sec_usrnm = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.usernm)));
            String str_ec_sec_pswd = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.paswd)));
            Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(Tracker.msisdn_no));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            String URL = getString(R.string.Url);
            String METHOD_NAME1 = getString(R.string.GetPPbillinfo);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
            request.addProperty("sUname", str_ec_sec_usrnm);
            request.addProperty("sPwd", str_ec_sec_pswd);
            request.addProperty(
                    "account_number",
                    Encrypt.encrypt(getString(R.string.key), details.getAcc_num()));
            // The iPhone property is passed as the literal 0 here, the same value the other two
            // requests send through i_iosflase.
            request.addProperty("iPhone", 0);
            System.out.println("----Encrypted acc number  "
                    + Encrypt.encrypt(getString(R.string.key),
                    details.getAcc_num()));
            envelope.setOutputSoapObject(request);

            if (isSec)
                SSLConnection.allowAllSSL();

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION_PP_BILLINFO, envelope);
            // Unlike the login call, there is no fallback for a non-primitive reply; the cast
            // failure reaches doInBackground, which records "Exception".
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

            getppl_json_string = String.valueOf(result);

            getppl_result_string = "sucess";
            System.out
                    .println("Response from service----GetPPbillinfo  Result   "
                            + getppl_json_string);
        }

    }

}
