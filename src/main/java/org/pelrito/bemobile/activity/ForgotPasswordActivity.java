/*
 * Runs a password-reset flow over SOAP. The user picks mobile or email, the app checks that the
 * identifier has an account, asks the server to send an OTP, then verifies the entered OTP and
 * either opens the set-password screen or returns to login. Each server step is an AsyncTask whose
 * doInBackground calls a builder method; that method writes the reply into an activity field,
 * which the task returns to onPostExecute on the UI thread. The existence check chains straight
 * into the OTP send, and the trans_id from that send is the only link to the later verify call.
 */
package org.pelrito.bemobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;

public class ForgotPasswordActivity extends AppCompatActivity{

    EditText forgot_edit_mobile_no, forgot_email_id, forgot_edit_otp;
    Button forgot_btn_submit, forgot_btn_otp;
    LinearLayout forgot_mobile_LnyLayout, forgot_otp_LynLayout,forgot_email_LynLayout, forgot_Main_Layout;
    /**
     * Sent as the iPhone property on all three calls; nothing in this class reassigns it, so it is
     * always 0.
     */
    int iosFlase = 0;
    ProgressDialog progressDialog;
    /**
     * isCheckValue is "1" for mobile and "2" for email once a radio button is clicked, and null
     * before that. msisdnResponse_isEmailOrMobile carries the existence-check reply from the
     * worker thread to CheckMobileOrMail.onPostExecute.
     */
    private String isCheckValue, strResult, msisdnResponse_isEmailOrMobile, msisdnResponse_Exception;
    private RadioButton email_radioBtn, mobile_radioBtn;
    /**
     * transId is the trans_id from the last successful send and is reused by every verify until
     * another send replaces it. The two response fields hold the raw JSON text of the send and
     * verify replies.
     */
    String sentOtpResponse, transId, verifyOtpResponse;
    /**
     * Shown in the attempt label with a post-increment, so the label prints the value before each
     * increase: initView shows 0 and leaves 1, then the first wrong OTP shows 1 and leaves 2.
     */
    int attemptCount = 0;
    Dialog customAlert;
    /**
     * Holds the existence-check reply, later passed to SetPasswordActivity as the msisdn extra; in
     * email mode it is whatever the server returned for that email.
     */
    String msisdnValue;
    /**
     * Failure codes that the service methods' catch blocks store as strings: 10 for timeout, 11
     * for unknown host, 12 for a refused connection, 13 for anything else.
     */
    int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP = 11, CONNECTION_EXP = 12, EXCEPTION = 13;
    /**
     * resCode of the last verify reply. The OK handler of openPinAlertDialog reads it after the
     * dialog closes, so it must still hold the same code until then.
     */
    String verfifyResCode;
    String ipAddress;
    TextView attempt_no, max_attempt, vality_text;
    /**
     * Set to encrypted forms of the usernm and paswd resources before each call; if encryption
     * throws, they keep their previous values, which are empty on the first call.
     */
    String userName = "", passWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        // Views must be bound here before the listeners and text watchers below are attached to
        // them.
        initView();;
        getIpAddress();
        setOnClickListener();
        onTextChangedcall();
    }

    /**
     * Binds views and sets the start state: every input section and the OTP button are hidden and
     * submit is disabled, so nothing can be sent until a radio button is chosen.
     */
    private void initView() {
        email_radioBtn = findViewById(R.id.email_radioBtn);
        mobile_radioBtn = findViewById(R.id.mobile_radioBtn);
        forgot_email_id = findViewById(R.id.forgot_email_id);
        forgot_edit_mobile_no = findViewById(R.id.forgot_edit_mobile_no);
        forgot_btn_otp = findViewById(R.id.forgot_btn_otp);
        forgot_edit_otp = findViewById(R.id.forgot_edit_otp);
        forgot_btn_submit = findViewById(R.id.forgot_btn_submit);
        forgot_mobile_LnyLayout = findViewById(R.id.forgot_mobile_LnyLayout);
        forgot_email_LynLayout = findViewById(R.id.forgot_email_LynLayout);
        forgot_otp_LynLayout = findViewById(R.id.forgot_otp_LynLayout);
        forgot_Main_Layout = findViewById(R.id.forgot_Main_Layout);
        attempt_no = findViewById(R.id.attempt_no);
        max_attempt = findViewById(R.id.max_attempt);
        vality_text = findViewById(R.id.vality_text);
        // One ProgressDialog is shared: each task shows it in onPreExecute and cancels it in
        // onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        forgot_mobile_LnyLayout.setVisibility(View.GONE);
        forgot_email_LynLayout.setVisibility(View.GONE);
        forgot_otp_LynLayout.setVisibility(View.GONE);
        forgot_btn_otp.setVisibility(View.GONE);
        // Post-increment: the label reads Attempts(0) while attemptCount becomes 1.
        attempt_no.setText("Attempts("+ attemptCount++ +")out of 5");
        max_attempt.setText("Note: Maximum number of attempts allowed is 5");
        vality_text.setText("Validity of OTP: 5mins");
        forgot_btn_submit.setEnabled(false);
    }

    /**
     * Formats the Wi-Fi address as a dotted string for the send-OTP call.
     * Formatter.formatIpAddress takes the int in the byte order WifiInfo returns it, and with no
     * Wi-Fi connection the int is 0, giving 0.0.0.0.
     */
    private void getIpAddress(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress1 = wifiInfo.getIpAddress();
        ipAddress = Formatter.formatIpAddress(ipAddress1);
    }

    /**
     * Each radio shows its own input plus the OTP section, clears the other inputs, enables OTP
     * and disables submit, so switching mode always needs a new OTP before verifying.
     */
    private void setOnClickListener() {

        mobile_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot_email_LynLayout.setVisibility(View.GONE);
                forgot_mobile_LnyLayout.setVisibility(View.VISIBLE);
                forgot_otp_LynLayout.setVisibility(View.VISIBLE);
                forgot_btn_otp.setVisibility(View.VISIBLE);
                // Mobile mode; checkIsValid and both request builders branch on this value.
                isCheckValue = "1";
                forgot_email_id.getText().clear();
                forgot_edit_otp.getText().clear();
                forgot_btn_submit.setBackgroundResource(R.drawable.add_card_bg_disable);
                forgot_btn_submit.setEnabled(false);
                forgot_btn_otp.setEnabled(true);
                forgot_btn_otp.setBackgroundResource(R.drawable.add_card_bg);
            }
        });

        email_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot_email_LynLayout.setVisibility(View.VISIBLE);
                forgot_mobile_LnyLayout.setVisibility(View.GONE);
                forgot_otp_LynLayout.setVisibility(View.VISIBLE);
                forgot_btn_otp.setVisibility(View.VISIBLE);
                isCheckValue = "2";
                forgot_edit_otp.getText().clear();
                forgot_edit_mobile_no.getText().clear();
                forgot_btn_submit.setBackgroundResource(R.drawable.add_card_bg_disable);
                forgot_btn_submit.setEnabled(false);
                forgot_btn_otp.setEnabled(true);
                forgot_btn_otp.setBackgroundResource(R.drawable.add_card_bg);
            }
        });

        forgot_btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a valid input starts the chain; on success the existence check starts the
                // OTP send by itself.
                if(checkIsValid()) {
                    checkMobileOrEmailApi();
                }
            }
        });

        forgot_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is enabled only in the success branch of SendOtpCall, which also sets
                // transId, so verify runs with a trans_id from a successful send.
                if(checkOtpisEmpty()) {
                    verifyOtpApi();
                }
            }
        });
    }

    /**
     * Shows an alert and returns false at the first failing rule for the chosen mode; a mobile
     * number is only checked for being non-empty.
     */
    private boolean checkIsValid() {

        if(isCheckValue.equals("1") && forgot_edit_mobile_no.getText().toString().isEmpty()) {
            openCommonDialog("Alert", "Please Enter Mobile No");
            return false;
        }
        else if(isCheckValue.equals("2") && forgot_email_id.getText().toString().isEmpty()) {
            openCommonDialog("Alert", "Please Enter Email id");
            return false;
        }
        else if(isCheckValue.equals("2") && forgot_email_id.getText().toString().length() > 0 && !forgot_email_id.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-zA-Z0-9._-]+")){
            openCommonDialog("Alert", "Please Enter Valid Email id");
            return  false;
        }
        return true;
    }

    /**
     * Only emptiness is checked; the OTP is later sent exactly as typed, without trimming.
     */
    private boolean checkOtpisEmpty() {
        if(forgot_edit_otp.getText().toString().isEmpty()) {
            openCommonDialog("Alert", "Please Enter OTP");
            return false;
        }
        return true;
    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once.
     */
    private void checkMobileOrEmailApi() {
        new ForgotPasswordActivity.CheckMobileOrMail().execute();
    }

    private void senOtpApi() {
        new ForgotPasswordActivity.SendOtpCall().execute();
    }

    private void verifyOtpApi() {
        new ForgotPasswordActivity.VerifyOtp().execute();
    }

    /**
     * Runs on the worker thread of CheckMobileOrMail and builds an isMsisdnoremailExist request
     * with the encrypted service credentials and the mode flag. On success the reply text goes to
     * msisdnResponse_isEmailOrMobile. On failure that field keeps its old value and a failure code
     * goes to msisdnResponse_Exception instead.
     */
    private void checkMobileOrMailService(){
        try {
            userName = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
            passWord = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // ksoap2 takes this value as the SOAP version; 110 is its SOAP 1.1 constant.
        int serverEncryptionType = 110;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(serverEncryptionType);
        // Formats the request the way .NET SOAP services expect.
        envelope.dotNet = true;

        String URL = getString(R.string.Url);
        String serviceName = getString(R.string.isMsisdnoremailExist);
        // The namespace here and the SOAPAction passed to call must match the service; the method
        // name itself comes from a string resource.
        SoapObject request = new SoapObject("http://tempuri.org/", serviceName);
        request.addProperty("sUname", userName);
        request.addProperty("sPwd", passWord);
        request.addProperty("iPhone", iosFlase);
        // Only the identifier for the chosen mode is filled in and the other is sent blank;
        // ischeck carries the mode flag, 1 or 2.
        if(isCheckValue.equals("1")) {
            request.addProperty("msisdn", forgot_edit_mobile_no.getText().toString().trim());
            request.addProperty("email", "");
        }else {
            request.addProperty("msisdn", "");
            request.addProperty("email", forgot_email_id.getText().toString().trim());
        }
        request.addProperty("ischeck", isCheckValue);
        envelope.setOutputSoapObject(request);

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // Blocking network call. Android forbids this on the main thread, which is why it only
            // runs from doInBackground.
            androidHttpTransport.call("http://tempuri.org/IbCare/isMsisdnoremailExist", envelope);
            // A reply that is not a simple value makes this cast throw ClassCastException, which
            // the last catch handles.
            SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
            msisdnResponse_isEmailOrMobile = String.valueOf(soapPrimitive);
            System.out.println(">>--   Request of otpCallRequest :   " + serviceName);
            System.out.println(">>--   Response of otpCallResponse :   " + strResult);
        } catch (SocketTimeoutException e) {
            msisdnResponse_Exception = String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            msisdnResponse_Exception = String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        } catch (ConnectException e) {
            progressDialog.cancel();
            msisdnResponse_Exception = String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.cancel();
            msisdnResponse_Exception = String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Same request as the existence check plus ip_address, sent to sent_otp. The raw reply goes to
     * sentOtpResponse, and failure codes go to strResult.
     */
    private void callSendOtp(){
        try {
            userName = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
            passWord = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        int serverEncryptionType = 110;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(serverEncryptionType);
        envelope.dotNet = true;

        String URL = getString(R.string.Url);
        String serviceName = getString(R.string.sent_otp);
        SoapObject request = new SoapObject("http://tempuri.org/", serviceName);
        request.addProperty("sUname", userName);
        request.addProperty("sPwd", passWord);
        request.addProperty("iPhone", iosFlase);
        if(isCheckValue.equals("1")) {
            request.addProperty("msisdn", forgot_edit_mobile_no.getText().toString().trim());
            request.addProperty("email", "");
        }else {
            request.addProperty("msisdn", "");
            request.addProperty("email", forgot_email_id.getText().toString().trim());
        }
        request.addProperty("ischeck", isCheckValue);
        // Read once in onCreate, so a network change after the screen opens is not reflected here.
        request.addProperty("ip_address", ipAddress);
        envelope.setOutputSoapObject(request);

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call("http://tempuri.org/IbCare/sent_otp", envelope);
            SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
            sentOtpResponse = String.valueOf(soapPrimitive);
            System.out.println(">>--   Request of sentOtpCallRequest :   " + serviceName);
            System.out.println(">>--   Response of sentOtpCallResponse :   " + strResult);
        } catch (SocketTimeoutException e) {
            strResult = String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            strResult = String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        } catch (ConnectException e) {
            progressDialog.cancel();
            strResult = String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.cancel();
            strResult = String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed OTP and the transId from the last successful send to verify_otp. The
     * identifier is not sent again, so trans_id is the only link to the earlier send.
     */
    private void callVerifyOtpServices(){
        try {
            userName = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
            passWord = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        int serverEncryptionType = 110;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(serverEncryptionType);
        envelope.dotNet = true;

        String URL = getString(R.string.Url);
        String serviceName = getString(R.string.verify_otp);
        SoapObject request = new SoapObject("http://tempuri.org/", serviceName);
        request.addProperty("sUname", userName);
        request.addProperty("sPwd", passWord);
        request.addProperty("iPhone", iosFlase);
        request.addProperty("otp", forgot_edit_otp.getText().toString());
        request.addProperty("trans_id", transId);
        envelope.setOutputSoapObject(request);

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call("http://tempuri.org/IbCare/verify_otp", envelope);
            SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
            verifyOtpResponse = String.valueOf(soapPrimitive);
            System.out.println(">>--   Request of verifyOtpCallRequest :   " + serviceName);
            System.out.println(">>--   Response of verifyOtpCallResponse :   " + strResult);
        } catch (SocketTimeoutException e) {
            strResult = String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            strResult = String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        } catch (ConnectException e) {
            progressDialog.cancel();
            strResult = String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.cancel();
            strResult = String.valueOf(EXCEPTION);
            e.printStackTrace();
        }

    }

    /**
     * Existence check: any reply other than -1 counts as a match. The reply is kept as msisdnValue
     * and the OTP send starts at once; -1 shows a no-account alert naming the entered identifier.
     */
    public class CheckMobileOrMail extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            checkMobileOrMailService();
            // Returns the field the service method filled, which hands it to onPostExecute on the
            // UI thread.
            return msisdnResponse_isEmailOrMobile;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            if (!s.equals("-1")) {
                // Kept for the set-password screen opened after a successful verify.
                msisdnValue = s;
                senOtpApi();
            }else {
                if(isCheckValue.equals("1")) {
                    openCommonDialog("Alert", "Sorry no account found for mobile number "+ forgot_edit_mobile_no.getText().toString() +". Please create an Account.");

                }else {
                    openCommonDialog("Alert", "Sorry no account found for Email id "+ forgot_email_id.getText().toString() +". Please create an Account.");
                }
            }
        }
    }

    /**
     * Parses the send reply as JSON with resCode and resDesc. resCode 0 disables OTP, enables
     * submit and keeps trans_id for verify; any other code shows resDesc.
     */
    public class SendOtpCall extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            callSendOtp();
            return sentOtpResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            try {
                JSONObject resObject = new JSONObject(s);
                String resCode = resObject.getString("resCode");
                String resDesc = resObject.getString("resDesc");

                // getString also turns a numeric 0 into "0", so a string or a number in the reply
                // both match.
                if(resCode.equals("0")) {
                    forgot_btn_submit.setEnabled(true);
                    forgot_btn_otp.setEnabled(false);
                    forgot_btn_otp.setBackgroundResource(R.drawable.add_card_bg_disable);
                    forgot_btn_submit.setBackgroundResource(R.drawable.add_card_bg);
                    transId = resObject.getString("trans_id");
                }else {
                    openCommonDialog("Alert", resDesc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles the verify resCode: 0 opens the set-password screen. Codes 2, 3 and 5 show resDesc
     * in a dialog whose OK button acts on that same code; any other code shows nothing.
     */
    public class VerifyOtp extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            callVerifyOtpServices();
            return verifyOtpResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();

            try {
                JSONObject resObject = new JSONObject(s);
                // Kept in a field, not a local, because the dialog's OK handler reads it after
                // this method has returned.
                verfifyResCode = resObject.getString("resCode");
                String resDesc = resObject.getString("resDesc");

                if(verfifyResCode.equals("0")) {
                    MoveToSetPassActvity();
                }else if(verfifyResCode.equals("2")) {
                    openPinAlertDialog(resDesc);
                }else if(verfifyResCode.equals("3")) {
                    openPinAlertDialog(resDesc);
                }else if(verfifyResCode.equals("5")){
                    openPinAlertDialog(resDesc);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows the current count, then increments it, so each later wrong OTP shows one more.
     */
    private void showAttemptCounts() {
        attempt_no.setText("Attempts("+ attemptCount++ +")out of 5");
    }

    /**
     * Non-cancellable, so OK is the only way out. On OK, code 3 clears the OTP field for another
     * try and updates the attempt label, while codes 2 and 5 go to the login screen.
     */
    private void openPinAlertDialog(String desc) {
        customAlert = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_common_dialog, null);

        customAlert.setContentView(layout);
        Window window = customAlert.getWindow();
        customAlert.setCancelable(false);
        // Makes the dialog as wide as the screen and only as tall as its content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button okBtn = layout.findViewById(R.id.ok_common_btn);
        TextView mess_textView = layout.findViewById(R.id.alert_mess);
        TextView head_mess = layout.findViewById(R.id.head_mess);

        mess_textView.setText(desc);
        head_mess.setText("Alert");

        customAlert.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customAlert.dismiss();
                if(verfifyResCode.equals("3")) {
                    forgot_edit_otp.getText().clear();
                    showAttemptCounts();
                }
                if(verfifyResCode.equals("2")) {
                    MoveToLoginPage();
                }
                if(verfifyResCode.equals("5")) {
                    MoveToLoginPage();
                }
            }
        });
    }

    /**
     * Plain alert with title s and message s1; OK only dismisses it, and back or an outside touch
     * cannot close it.
     */
    private void openCommonDialog(String s, String s1) {
        customAlert = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_common_dialog, null);

        customAlert.setContentView(layout);
        Window window = customAlert.getWindow();
        customAlert.setCancelable(false);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button okButton = layout.findViewById(R.id.ok_common_btn);

        TextView mess_textView = layout.findViewById(R.id.alert_mess);
        TextView head_mess = layout.findViewById(R.id.head_mess);
        head_mess.setText(s);
        mess_textView.setText(s1);
        customAlert.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.dismiss();
            }
        });

    }

    /**
     * Passes the existence-check reply as the msisdn extra, and finishes this screen so back does
     * not return to the OTP form.
     */
    private void MoveToSetPassActvity() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("msisdn", msisdnValue);
        startActivity(intent);
        finish();
    }

    /**
     * CLEAR_TOP removes activities above an existing login page in the task, and finishAffinity
     * finishes this screen and those below it with the same affinity, so back cannot reach the
     * reset flow.
     */
    private void MoveToLoginPage() {
        Intent intent = new Intent(this, LoginPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Any edit to either input enables OTP and disables submit, so an OTP fetched for an earlier
     * value cannot be verified after the identifier changes.
     */
    private void onTextChangedcall() {
        forgot_email_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                forgot_btn_otp.setEnabled(true);
                forgot_btn_submit.setEnabled(false);
                forgot_btn_otp.setBackgroundResource(R.drawable.add_card_bg);
                forgot_btn_submit.setBackgroundResource(R.drawable.add_card_bg_disable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        forgot_edit_mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                forgot_btn_otp.setEnabled(true);
                forgot_btn_submit.setEnabled(false);
                forgot_btn_otp.setBackgroundResource(R.drawable.add_card_bg);
                forgot_btn_submit.setBackgroundResource(R.drawable.add_card_bg_disable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
