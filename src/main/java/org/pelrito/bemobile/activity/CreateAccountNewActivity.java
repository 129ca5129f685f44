/*
 * Runs a sign-up screen that checks a mobile number and an optional email against a SOAP service,
 * sends and verifies an OTP, registers the user and then opens SetPasswordActivity. Each server
 * call is an AsyncTask: its doInBackground runs a helper that builds a ksoap2 request and stores
 * the reply in a field, and its onPostExecute reads that field and starts the next step. The send
 * button chains CheckMsisdn, then IsMailIdExist when an email was typed, then SendOtpCall. The
 * verify button chains VerifyOtp and callRegistrationService. The steps share strResult, transId,
 * verfifyResCode and one progress dialog, and transId comes only from a successful send.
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
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;


public class CreateAccountNewActivity extends AppCompatActivity {


    EditText edit_firstName,edit_lastName,edit_email,edit_mobile,edit_otp;
    Button btn_sendOtp,btn_verfy_Otp;

    /**
     * userName and passWord are rebuilt before every request from string resources. Each response
     * field holds the raw reply of one call and is read by the matching task's onPostExecute.
     * ipAddress is filled once in onCreate and sent with the OTP request.
     */
    String userName="",passWord="",sentOtpResponse,verifyOtpResponse,ipAddress;
    /**
     * iosFlase is sent as the iPhone property of every request and stays 0 here. strResult is
     * shared by the number check and the email check, so each of those tasks reads it only after
     * its own helper has rewritten it.
     */
    int iosFlase=0;String strResult="";
    /**
     * Failure codes are written into strResult as text; for example, a timeout leaves "10". No
     * branch in CheckMsisdn or IsMailIdExist matches 10 to 13, so these codes end in the generic
     * Error dialog.
     */
    int SOCKETTIMEOUT_EXP =10,UNKOWNHOST_EXP =11,CONNECTION_EXP = 12,EXCEPTION=13;
    ProgressDialog progressDialog;Dialog customAlert;
    LinearLayout otp_LynLyt,reg_LnyLyout;
    /**
     * transId comes from a successful send-OTP reply and is posted with the OTP on verify.
     * verfifyResCode keeps the last verify result so the dialog's OK button can act on it later.
     */
    String verfifyResCode,transId;
    JSONObject regJsonObject;
    String regResponse;
    private String sDataEnpty;

    private TextView reg_attempt_no,reg_max_attempt,reg_vality_text;
    /**
     * Shown as the attempt number in the label; each display uses the current value and then
     * increments it.
     */
    int attemptCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_new);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run before setOnClickListener, which attaches listeners to the buttons it
        // looks up, and before any task, since every request helper reads the EditTexts.
        initView();
        // ipAddress is captured once here and is not refreshed if the network changes while the
        // screen is open.
        getIpAddress();
        setOnClickListener();
    }

    private void initView()
    {
        edit_firstName=findViewById(R.id.edit_firstName);
        edit_lastName=findViewById(R.id.edit_lastName);
        edit_email=findViewById(R.id.edit_email);
        edit_mobile=findViewById(R.id.edit_mobile);
        btn_sendOtp=findViewById(R.id.btn_sendOtp);
        otp_LynLyt=findViewById(R.id.otp_LynLyt);
        edit_otp=findViewById(R.id.edit_otp);
        btn_verfy_Otp=findViewById(R.id.btn_verfy_Otp);
        reg_LnyLyout = findViewById(R.id.reg_LnyLyout);
        reg_attempt_no = findViewById(R.id.reg_attempt_no);
        reg_max_attempt = findViewById(R.id.reg_max_attempt);
        reg_vality_text = findViewById(R.id.reg_vality_text);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Only the registration fields are visible until an OTP has been sent.
        otp_LynLyt.setVisibility(View.GONE);
        // Post-increment: the label first reads "Attempts(0)out of 5" and leaves attemptCount at
        // 1, so the next showAttemptCounts shows 1.
        reg_attempt_no.setText("Attempts("+attemptCount++ +")out of 5");
        reg_max_attempt.setText("Note: Maximum number of attempts allowed is 5");
        reg_vality_text.setText("Validity of OTP: 5mins");
    }

    private void getIpAddress()
    {
        WifiManager wifiManager= (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo=wifiManager.getConnectionInfo();
        // Formatter.formatIpAddress turns the int from WifiInfo into dotted text. When the device
        // is not on Wi-Fi the int is 0, and the text becomes 0.0.0.0.
        ipAddress=Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }

    private void setOnClickListener()
    {
        btn_sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First name, last name and mobile are required. Email is optional, and only a
                // non-empty email is format-checked before the number check starts. Every failed
                // check shows an alert and stops the chain.
                if(isValid())
                {
                    if(edit_email.getText().toString().length()>0){
                        if(IsEmailIdValid()) {
                            checkMsisdnApi();
                        }
                    }else {
                        checkMsisdnApi();
                    }
                }
            }
        });

        btn_verfy_Otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the server decides whether the OTP is correct.
                if(checkOtpisEmpty()){
                   verifyOtpApi();
                }

            }
        });
    }


    private boolean IsEmailIdValid()
    {
        if(edit_email.getText().toString().isEmpty())
        {
            openCommonDialog("Alert","Please Enter Email Address");
            return false;
        }
        else if(edit_email.getText().toString().length()>0){
            String email=edit_email.getText().toString().trim();
            if(!email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-zA-Z0-9._-]+"))
            {
                openCommonDialog("Alert","Please Enter Valid Email Address");
                return false;
            }
        }
        return true;
    }
    private boolean checkOtpisEmpty()
    {
        if(edit_otp.getText().toString().isEmpty())
        {
            openCommonDialog("Alert","Please Enter OTP");
            return false;
        }
        return true;
    }

    private boolean isValid()
    {
        // Checks stop at the first empty field, so each click shows at most one alert.
        if(edit_firstName.getText().toString().isEmpty()){
            openCommonDialog("Alert","Please Enter First Name");
            return false;
        }else if(edit_lastName.getText().toString().isEmpty())
        {
            openCommonDialog("Alert","Please Enter Last Name");
            return false;
        }else if(edit_mobile.getText().toString().isEmpty())
        {
            openCommonDialog("Alert","Please Enter Mobile Number");
            return false;
        }
        return true;
    }

    private void checkMsisdnApi()
    {
        new CheckMsisdn().execute();
    }
    private void verifyOtpApi()
    {
        new VerifyOtp().execute();
    }
    /**
     * Opens SetPasswordActivity with no extras and leaves this screen on the back stack, unlike
     * MoveToSetPassActvity.
     */
    private void callOtpRequest()
    {
        Intent intent=new Intent(CreateAccountNewActivity.this,SetPasswordActivity.class);
        startActivity(intent);
    }
    // Check Msisdn Api Service
    private void CheckMsisdnServices()
    {
        try {
            // Credentials are produced by Encrypt.encrypt from resource strings on every call. If
            // it throws, the trace is printed and the earlier values of userName and passWord,
            // initially empty, are sent.
            userName=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            passWord=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
        }catch(Exception e){
            e.printStackTrace();
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        String URL = getString(R.string.Url);
        String METHOD_NAME =getString(R.string.isMsisdnExist);
        // The method name is read from a string resource, while the SOAP action passed to call()
        // below is a literal.
        SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        request.addProperty("sUname",userName);
        request.addProperty("sPwd",passWord);
        request.addProperty("iPhone",iosFlase);
        request.addProperty("msisdn",edit_mobile.getText().toString());
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHTTP = null;
        try {
            androidHTTP = new HttpTransportSE(URL);
            androidHTTP.call("http://tempuri.org/IbCare/isMsisdnExist",envelope);

            // The reply is cast to SoapPrimitive and kept as text. CheckMsisdn treats "0" as a
            // free number, "1" as an existing one and "503" as invalid.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            strResult = String.valueOf(response);
            System.out.println(">>--   Response of otpCallResponse :   "+strResult);
        } catch (SocketTimeoutException e) {
            strResult =String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        }catch (UnknownHostException e){
            strResult =String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        }
        catch (ConnectException e) {
            progressDialog.cancel();
            strResult =String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            progressDialog.cancel();
            strResult =String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }


    //class for Check Msisdn api call

    public class CheckMsisdn extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception escaping the helper is caught, so onPostExecute still runs and
                // reads whatever strResult holds.
                CheckMsisdnServices();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.cancel();
            // "0" means the number may be used. The email check runs next only when an email was
            // typed; otherwise the OTP is sent directly. Any other reply, including failure codes
            // 10 to 13, shows an alert and ends the chain.
            if (strResult.toString().equals("0")) {
                if(edit_email.getText().toString().length()>0) {
                    IsMaildIdExistApi();
                }else{
                    senOtpApi();
                }
            } else if (strResult.toString().equals("1")) {
                openCommonDialog("Alert","Msisdn already Exists");
            } else if (strResult.toString().equals("503")) {
                openCommonDialog("Alert","Invalid Msisdn");
            }else {
                openCommonDialog("Alert","Error");
            }
        }
    }

    //Generating otp api call

    private void senOtpApi()
    {
        new SendOtpCall().execute();
    }
    //sent otp api call
    public class SendOtpCall extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The helper fills sentOtpResponse, which is handed to onPostExecute as s.
            callSendOtp();
            return sentOtpResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();
            try {
                // The reply is parsed as JSON. On resCode "0", trans_id is kept for verification
                // and the registration panel is swapped for the OTP panel. A parse failure or
                // missing key is caught and printed, leaving the screen unchanged with no alert.
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getString("resCode").equals("0"))
                {
                    transId=jsonObject.getString("trans_id");
                    reg_LnyLyout.setVisibility(View.GONE);
                    otp_LynLyt.setVisibility(View.VISIBLE);
                }else {
                    openCommonDialog("Alert","Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // sending otp api service
    private void callSendOtp()
    {
        try {
            userName=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            passWord=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
        }catch(Exception e){
            e.printStackTrace();
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        String URL = getString(R.string.Url);
        String METHOD_NAME =getString(R.string.sent_otp);
        SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        request.addProperty("sUname",userName);
        request.addProperty("sPwd",passWord);
        request.addProperty("iPhone",iosFlase);
        request.addProperty("msisdn",edit_mobile.getText().toString());
        // Email goes as typed and may be empty. ischeck is sent empty, and ipAddress comes from
        // getIpAddress.
        request.addProperty("email",edit_email.getText().toString());
        request.addProperty("ischeck","");
        request.addProperty("ip_address",ipAddress);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHTTP = null;
        try {
            androidHTTP = new HttpTransportSE(URL);
            androidHTTP.call("http://tempuri.org/IbCare/sent_otp",envelope);

            // The JSON text is stored as is; SendOtpCall parses it.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            sentOtpResponse = String.valueOf(response);
            System.out.println(">>--   Response of sentOtpCallResponse :   "+strResult);
        } catch (SocketTimeoutException e) {
            strResult =String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        }catch (UnknownHostException e){
            strResult =String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        }catch (ConnectException e) {
            progressDialog.cancel();
            strResult =String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        }catch (Exception e) {
            progressDialog.cancel();
            strResult =String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }


    // Make call IsMailId Exists Api setup

    private void IsMaildIdExistApi()
    {
        new IsMailIdExist().execute();
    }
    //make call mail id exists

    public class IsMailIdExist extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            CallIsMailIdExist();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.cancel();
            // "0" means the email is free, and the OTP is sent next. "108" reports a taken email.
            // Anything else, including failure codes, shows Error.
            if (strResult.toString().equals("0")) {
                senOtpApi();
            } else if (strResult.toString().equals("108")) {
                openCommonDialog("Alert","Email id Already exist");
            }else {
                openCommonDialog("Alert","Error");
            }
        }
    }

    // IsMailExists Api Service
    private void CallIsMailIdExist()
    {
        try {
            userName=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            passWord=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
        }catch(Exception e){
            e.printStackTrace();
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        String URL = getString(R.string.Url);
        String METHOD_NAME =getString(R.string.isemailidexits);
        SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        request.addProperty("sUname",userName);
        request.addProperty("sPwd",passWord);
        request.addProperty("iPhone",iosFlase);
        request.addProperty("email",edit_email.getText().toString());
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHTTP = null;
        try {
            androidHTTP = new HttpTransportSE(URL);
            androidHTTP.call("http://tempuri.org/IbCare/isemailidexits",envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            strResult = String.valueOf(response);
            System.out.println(">>--   Response of emailExistsCallResponse :   "+strResult);
        } catch (SocketTimeoutException e) {
            strResult =String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        }catch (UnknownHostException e){
            strResult =String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        }
        catch (ConnectException e) {
            progressDialog.cancel();
            strResult =String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            progressDialog.cancel();
            strResult =String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    private void verifyOtpApiCall(String res) {
        Toast.makeText(this,res,Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the registration call after a successful OTP verify. Only on the reply "0" does it open
     * SetPasswordActivity with the mobile number; a null or any other reply shows Error.
     */
    public class callRegistrationService extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            callRegistrationServiceApi();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.cancel();
            if(regResponse != null && regResponse.toString().equals("0"))
            {
                MoveToSetPassActvity();
            }else{
                openCommonDialog("Alert","Error");
            }
        }
    }


    private void callRegistrationApi()
    {
        new callRegistrationService().execute();
    }

    private void callRegistrationServiceApi()
    {
        // The JSON body is built first, then passed through Encrypt.encrypt with the same key and
        // sent as sData. If createJsonArray failed, it returns "", and that empty text is what
        // gets encrypted.
        String constructedJson=createJsonArray();
        try{
            userName=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            passWord=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
            sDataEnpty = Encrypt.encrypt(getString(R.string.key), constructedJson);
        }catch(Exception e){
            e.printStackTrace();
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        String URL = getString(R.string.Url);
        String METHOD_NAME =getString(R.string.Register_User_With_Auth_v1);
        SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        request.addProperty("sUname",userName);
        request.addProperty("sPwd",passWord);
        request.addProperty("sData",sDataEnpty);
        request.addProperty("iPhone",iosFlase);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHTTP = null;
        try {
            androidHTTP = new HttpTransportSE(URL);
            androidHTTP.call("http://tempuri.org/IbCare/Register_User_With_Auth_v1",envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // regResponse is assigned only when the call returns a reply, and
            // callRegistrationService reads only this field.
            regResponse = String.valueOf(response);
            System.out.println(">>--   Response of Register_User_With_Auth_v1CallResponse :   "+strResult);
        } catch (SocketTimeoutException e) {
            strResult =String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        }catch (UnknownHostException e){
            strResult =String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        }
        catch (ConnectException e) {
            progressDialog.cancel();
            strResult =String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            progressDialog.cancel();
            strResult =String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration record from the first name, last name, mobile and email fields.
     * Every other key gets a fixed placeholder such as "NA" or "0", and BroadBandNo gets an empty
     * string. An empty email is sent as "NA". If put throws, the trace is printed and an empty
     * string is returned.
     */
    private String createJsonArray()
    {
        try
        {
            regJsonObject = new JSONObject();
            regJsonObject.put("MiddleName","NA");
            regJsonObject.put("Address2","NA");
            regJsonObject.put("province", "0");
            regJsonObject.put("ContactNo", edit_mobile.getText().toString());
            regJsonObject.put("district", "0");
            regJsonObject.put("dob", "NA");
            regJsonObject.put("PetName", "NA");
            regJsonObject.put("MotherMaidenName", "NA");
            regJsonObject.put("FavouriteColor", "NA");
            regJsonObject.put("LastName", edit_lastName.getText().toString());
            regJsonObject.put("BroadBandNo", "");
            regJsonObject.put("identificationType", "0");
            regJsonObject.put("imgFileName", "NA");
            regJsonObject.put("AccountNumber", "0");
            regJsonObject.put("FirstName", edit_firstName.getText().toString());
            regJsonObject.put("gender", "NA");
            if (edit_email.getText().toString().length() > 0) {
                regJsonObject.put("Email", edit_email.getText().toString());
            } else {
                regJsonObject.put("Email", "NA");
            }
            regJsonObject.put("Company", "NA");
            regJsonObject.put("identificationId", "0");
            regJsonObject.put("loyaltyNumber", "0");
            regJsonObject.put("Address1", "NA");
            System.out.println(">>--createdArrayJson:" + regJsonObject);
            return regJsonObject.toString();
        }catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }

    }

    private void MoveToSetPassActvity()
    {
        Intent inSetpass=new Intent(CreateAccountNewActivity.this,SetPasswordActivity.class);
        // The mobile number is passed as the msisdn extra. finish() removes this screen so Back
        // does not return to the filled-in form.
        inSetpass.putExtra("msisdn",edit_mobile.getText().toString());
        startActivity(inSetpass);
        finish();
    }

    /**
     * Sends the typed OTP with transId and branches on resCode in the JSON reply. "0" starts
     * registration. "2", "3" and "5" show resDesc in a dialog whose OK button acts on the same
     * code, and "3" also clears the OTP box first. Other codes, or a reply that fails to parse,
     * change nothing on screen.
     */
    public class VerifyOtp extends AsyncTask<String,Void,String>
    {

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
            try
            {
                JSONObject res=new JSONObject(s);
                verfifyResCode=res.getString("resCode");
                String resDesc=res.getString("resDesc");
                if(verfifyResCode.equals("0"))
                {
                    callRegistrationApi();
                }else if(verfifyResCode.equals("2"))
                {
                    openPinAlertDialog(resDesc);
                }else if(verfifyResCode.equals("3"))
                {
                    edit_otp.getText().clear();
                    openPinAlertDialog(resDesc);
                }else if(verfifyResCode.equals("5"))
                {
                    openPinAlertDialog(resDesc);
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the transId from the last successful send; until a send succeeds, it is null in the
     * request.
     */
    private void callVerifyOtpServices()
    {
        try{
            userName=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            passWord=Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
        }catch(Exception e){
            e.printStackTrace();
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet = true;
        String URL = getString(R.string.Url);
        String METHOD_NAME =getString(R.string.verify_otp);
        SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        request.addProperty("sUname",userName);
        request.addProperty("sPwd",passWord);
        request.addProperty("iPhone",iosFlase);
        request.addProperty("otp",edit_otp.getText().toString());
        request.addProperty("trans_id",transId);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHTTP = null;
        try {
            androidHTTP = new HttpTransportSE(URL);
            androidHTTP.call("http://tempuri.org/IbCare/verify_otp",envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // The JSON text is stored for VerifyOtp to parse.
            verifyOtpResponse = String.valueOf(response);
            System.out.println(">>--   Response of verifyOtpCallResponse :   "+strResult);
        } catch (SocketTimeoutException e) {
            strResult =String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        }catch (UnknownHostException e){
            strResult =String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        }
        catch (ConnectException e) {
            progressDialog.cancel();
            strResult =String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            progressDialog.cancel();
            strResult =String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as openCommonDialog, but only the message is set, so the header keeps
     * the layout's own text. The dialog cannot be cancelled, so OK is the only way to close it.
     */
    private void openPinAlertDialog(String resultDesc)
    {
        customAlert = new Dialog(CreateAccountNewActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_common_dialog, null);
        customAlert.setContentView(layout);
        Window window = customAlert.getWindow();
        customAlert.setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button ok_btn = (Button) layout.findViewById(R.id.ok_common_btn);
        TextView alert_mess=layout.findViewById(R.id.alert_mess);
        TextView head_mess=layout.findViewById(R.id.head_mess);
        alert_mess.setText(resultDesc);
        customAlert.show();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.dismiss();
                // verfifyResCode is read when OK is tapped. "5" goes to login, "3" advances the
                // attempt label, and "2" returns to the registration form.
                if(verfifyResCode.equals("5"))
                {
                    moveToLoginActivity();
                }else if(verfifyResCode.equals("3"))
                {
                    showAttemptCounts();
                }else if(verfifyResCode.equals("2"))
                {
                    VisibleCreateAccountRegFields();
                }
            }
        });

    }
    /**
     * Uses attemptCount and then increments it, so after the initial label it shows 1, then 2, and
     * so on.
     */
    private void showAttemptCounts()
    {
        reg_attempt_no.setText("Attempts("+attemptCount++ +")out of 5");

    }

    /**
     * Resets the counter so the label reads 0 again and attemptCount becomes 1. Then it shows the
     * registration fields, hides the OTP panel and clears the old OTP, so the next send starts
     * fresh.
     */
    private void VisibleCreateAccountRegFields()
    {
        attemptCount=0;
        reg_attempt_no.setText("Attempts("+attemptCount++ +")out of 5");
        reg_LnyLyout.setVisibility(View.VISIBLE);
        otp_LynLyt.setVisibility(View.GONE);
        edit_otp.getText().clear();
    }

    private void moveToLoginActivity()
    {
        Intent i = new Intent(this,LoginPage.class);
        // FLAG_ACTIVITY_CLEAR_TOP together with finishAffinity closes this screen and the
        // activities below it in the task before the login screen shows.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Each call builds a new Dialog and stores it in customAlert. setCancelable(false) leaves OK
     * as the only way to close it.
     */
    private void openCommonDialog(String head, String content)
    {
        customAlert = new Dialog(CreateAccountNewActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_common_dialog, null);
        customAlert.setContentView(layout);
        Window window = customAlert.getWindow();
        customAlert.setCancelable(false);
        // The window is stretched to full width and sized to its content in height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button ok_btn = (Button) layout.findViewById(R.id.ok_common_btn);
        TextView alert_mess=layout.findViewById(R.id.alert_mess);
        TextView head_mess=layout.findViewById(R.id.head_mess);
        head_mess.setText(head);
        alert_mess.setText(content);
        customAlert.show();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlert.dismiss();
            }
        });
    }
}
