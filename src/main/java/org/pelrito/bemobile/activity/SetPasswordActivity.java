/*
 * Sets a new password for the msisdn passed in the launching Intent, through a SOAP call. Submit
 * runs checkIsValid, which shows the first broken rule in a dialog. When the form passes,
 * CallSetPassApi shows the progress dialog, runs setPassApiServices in doInBackground and hands
 * setPassResponse to onPostExecute. setPassApiServices encrypts the service credentials, the
 * msisdn and the confirmed password with one resource key, calls updatenewpasswordbyweb and cuts
 * the reply down to its iRet value, or stores a numeric error code. A result of "0" sets
 * setpassSuccessMoveLoginKey, so the OK button of the shared dialog then opens LoginPage.
 */
package org.pelrito.bemobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.SSLConnection;

public class SetPasswordActivity extends AppCompatActivity {

    EditText edit_new_pass;
    EditText edit_confirm_pass;
    Button submit_btn;
    /**
     * Holds the trimmed iRet text, "false" for an empty result, or one of the codes 10 to 13 after
     * an exception; doInBackground returns it to onPostExecute.
     */
    private String setPassResponse;
    private String msisdnNo;
    private String encMsisdnNo;
    private String encConfirmPass;
    Button cancel_btn;
    Dialog customAlert;
    /**
     * userName and passWord hold the encrypted service credentials set by setPassApiServices,
     * starting as "".
     */
    String userName = "";
    String passWord = "";
    /**
     * Sent as the iPhone request property; it stays 0 in this class.
     */
    int iosFlase = 0;
    /**
     * Stays null until a "0" response; before that, equals in the OK handler throws, and its catch
     * makes OK just dismiss the dialog.
     */
    String setpassSuccessMoveLoginKey;
    ProgressDialog progressDialog;
    /**
     * Error codes stored as text in setPassResponse; none equals "0", so onPostExecute reports
     * each one as "Error".
     */
    int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP=11, CONNECTION_EXP=12, EXCEPTION=13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getIntentValues();
        initView();
        setOnClickListener();
    }

    private void getIntentValues() {

        // The number whose password is reset; it is encrypted and sent as the msisdn property.
        msisdnNo = getIntent().getStringExtra("msisdn");
    }

    private void initView() {
        edit_new_pass = (EditText) findViewById(R.id.edit_new_pass) ;
        edit_confirm_pass = (EditText) findViewById(R.id.edit_confirm_pass) ;
        submit_btn = (Button) findViewById(R.id.submit_btn) ;

        // A single ProgressDialog serves every submission: onPreExecute shows it and onPostExecute
        // cancels it.
        progressDialog = new ProgressDialog(SetPasswordActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void setOnClickListener() {

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request starts only when every rule in checkIsValid passes.
                if (checkIsValid()) {

                    callSetPasswordApi();
                }

            }
        });
    }

    /**
     * Rules are checked in order, and only the first failure is shown: both fields filled, equal
     * text, then at least 8 characters. For example, "abc12345" against "abc1234" stops at the
     * match check, and "abc1234" in both fails the length check.
     */
    private boolean checkIsValid() {
        if (edit_new_pass.getText().toString().isEmpty()) {
            openCommonDialog("Alert", "Please enter New Password");
            return false;
        }

        if (edit_confirm_pass.getText().toString().isEmpty()) {
            openCommonDialog("Alert", "Please enter Confirm Password");
            return false;
        }

        if (!edit_new_pass.getText().toString().equals(edit_confirm_pass.getText().toString())) {
            openCommonDialog("Alert", "New Password and Confirm Password does not match");
            return false;
        }

        if (!edit_new_pass.getText().toString().isEmpty() && edit_new_pass.getText().toString().length() < 8) {
            openCommonDialog("Alert", "Password must contain at least 8 characters and a maximum of 16 is allowed.");

            return false;
        }

        if (!edit_confirm_pass.getText().toString().isEmpty() && edit_confirm_pass.getText().toString().length() < 8) {
            openCommonDialog("Alert", "Password must contain at least 8 characters and a maximum of 16 is allowed.");

            return false;
        }

        return true;
    }

    private void callSetPasswordApi() {

        new CallSetPassApi().execute();
    }

    /**
     * Runs on the AsyncTask worker thread and returns nothing; the outcome is left in
     * setPassResponse.
     */
    private void setPassApiServices() {

        // If encryption throws, the fields keep their earlier values ("" on the first call) and
        // the request is still sent.
        try {
            userName = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
            passWord = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
            encMsisdnNo = Encrypt.encrypt(getString(R.string.key), msisdnNo);
            encConfirmPass = Encrypt.encrypt(getString(R.string.key), edit_confirm_pass.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int envelopeVersion = SoapEnvelope.VER11;
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                envelopeVersion);
        // The dotNet flag makes ksoap2 encode the properties in the style .NET SOAP services
        // expect.
        envelope.dotNet = true;
        final String SOAP_ADDRESS;
        final String METHOD_NAME;

        SOAP_ADDRESS = getString(R.string.Url);
        METHOD_NAME = getString(R.string.updatenewpasswordbyweb);

        // This namespace must match the prefix of the SOAPAction passed to httpTransport.call.
        final SoapObject request = new SoapObject("http://tempuri.org/",
                METHOD_NAME);


        request.addProperty("sUname", userName);
        request.addProperty("sPwd", passWord);
        request.addProperty("msisdn", encMsisdnNo);
        request.addProperty("newpassword", encConfirmPass);
        request.addProperty("iPhone",iosFlase);


        envelope.setOutputSoapObject(request);

        if (LoginPage.isSec){
            //Bypass Security Certificate
            SSLConnection.allowAllSSL();
        }

        final HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

        try {
            // The SOAPAction is a fixed string, while METHOD_NAME comes from a resource; both must
            // name the same operation.
            httpTransport.call("http://tempuri.org/IbCare/updatenewpasswordbyweb",
                    envelope);

            // If the body is a SoapFault, this cast throws, and the generic catch stores EXCEPTION
            // (13).
            final SoapObject result = (SoapObject) envelope.bodyIn;
            setPassResponse = String.valueOf(result);
            // Text is stripped rather than parsed: "updatenewpasswordbywebResponse{iRet=0; }"
            // becomes "0".
            setPassResponse = setPassResponse.replace("updatenewpasswordbywebResponse{iRet=","");
            setPassResponse = setPassResponse.replace("; }","");

            // An empty iRet prints as "anyType{}", and is turned into "false" so it is not read as
            // success.
            if (setPassResponse.contains("anyType{}")){
                setPassResponse = "false";
            }

            System.out.println(">>--   Response of setPassCallResponse :   " + setPassResponse);

        }   catch (SocketTimeoutException e) {
            setPassResponse = String.valueOf(SOCKETTIMEOUT_EXP);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            setPassResponse = String.valueOf(UNKOWNHOST_EXP);
            e.printStackTrace();
        } catch (ConnectException e) {
            progressDialog.cancel();
            setPassResponse = String.valueOf(CONNECTION_EXP);
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.cancel();
            setPassResponse = String.valueOf(EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new non-cancelable Dialog and replaces customAlert; only its OK button
     * closes it.
     */
    private void openCommonDialog(String title, String message) {

        customAlert = new Dialog(SetPasswordActivity.this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_alert_common_dialog, null);
        customAlert.setContentView(view);
        Window window = customAlert.getWindow();
        customAlert.setCancelable(false);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button ok_common_btn = view.findViewById(R.id.ok_common_btn);
        TextView alert_mess = view.findViewById(R.id.alert_mess);
        TextView head_mess = view.findViewById(R.id.head_mess);
        head_mess.setText(title);
        alert_mess.setText(message);
        customAlert.show();

        ok_common_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlert.dismiss();

                try {
                    // Only after a successful reset does OK lead on to the login screen.
                    if (setpassSuccessMoveLoginKey.equals("Success")) {
                        moveToLoginActvity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void moveToLoginActvity() {
        startActivity(new Intent(SetPasswordActivity.this, LoginPage.class));
        // finish removes this screen, so Back from LoginPage does not return to the password form.
        finish();
    }

    /**
     * AsyncTask order: onPreExecute shows progress on the main thread, doInBackground makes the
     * SOAP call, and onPostExecute shows the outcome.
     */
    public class CallSetPassApi extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            setPassApiServices();
            return setPassResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.cancel();


            // Only the exact text "0" counts as success; "false", the error codes and any other
            // iRet value all show the generic "Error" alert.
            if (s.toString().equals("0")) {
                setpassSuccessMoveLoginKey = "Success";
                openCommonDialog("Success", "Your password reset successfully.");
            } else {
                openCommonDialog("Alert", "Error");
            }
        }
    }
}
