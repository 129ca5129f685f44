/*
 * Runs a two-step password reset over SOAP. In the first step the user enters a mobile number and
 * CallForgotPwd sends it to the service. If the JSON reply has result_code 0, the verification
 * code and registration id it returns are kept in fields and the layout switches from the number
 * section to the password section. In the second step the typed code and the two password fields
 * are checked, then UpdatePwd sends the registration id and the new password. A reply of "0" shows
 * a dialog that closes the screen. Both tasks share one progress dialog, shown before each request
 * and cancelled once its result arrives.
 */
package org.pelrito.bemobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;

public class ForgotPassword extends AppCompatActivity {

    LinearLayout pwd_ll,msisdn_ll;
    EditText verification_code_, new_pwd, retype_pwd, msisdn;
    Button submit, submit_pwd;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Set only by a successful CallForgotPwd reply; the code check in submit_pwd and the UpdatePwd
     * request both read them.
     */
    String verification_code,reg_id;
    IntentFilter filter;
    String str_guid_id = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        // action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        pwd_ll = (LinearLayout) findViewById(R.id.pwd_ll);
        msisdn_ll = (LinearLayout) findViewById(R.id.msisdn_ll);

        verification_code_ = (EditText) findViewById(R.id.verification_code);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        retype_pwd = (EditText) findViewById(R.id.retype_pwd);
        msisdn = (EditText) findViewById(R.id.msisdn);

        submit = (Button) findViewById(R.id.submit);

        submit_pwd = (Button) findViewById(R.id.submit_pwd);

        // call back to submit button on press
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A trimmed empty number only flags the field; no request is started.
                if (msisdn.getText().toString().trim().length() == 0)
                    msisdn.setError("Please fill Mobile Number");
                else {
                    // The prefix is joined to the trimmed input, so entering " 7123456 " sends
                    // "6757123456".
                    String reqest_msisdn="675"+msisdn.getText().toString().trim();
                    new CallForgotPwd().execute(reqest_msisdn);
                }
            }
        });


        // Call back to when password submit button pressed
        submit_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure stops the chain. For example, with
                // a matching code and a new password "abc", only new_pwd gets an error and the
                // retype field is not checked.
                if (verification_code_.getText().toString().trim().length() == 0)
                    verification_code_.setError("Please Enter Verification Code");
                else if (!verification_code_.getText().toString().trim().equals(verification_code)) {
                    Tracker.showAlert(ForgotPassword.this, "Sorry. . .", "Invalid verification code");
                    verification_code_.requestFocus();

                }
                else if (new_pwd.getText().toString().trim().length() == 0) {
                    new_pwd.setError("please enter New password");
                    new_pwd.requestFocus();
                }else if (!new_pwd.getText().toString().isEmpty() && new_pwd.getText().toString().length() < 8) {
                    new_pwd.setError("Password must contain at least 8 characters and a maximum of 16 is allowed.");
                    new_pwd.requestFocus();
                }  else if (retype_pwd.getText().toString().trim().length() == 0) {
                    retype_pwd.setError("Please enter confirm new password");
                    retype_pwd.requestFocus();
                }
                else if (!retype_pwd.getText().toString().isEmpty() && retype_pwd.getText().toString().length() < 8) {
                    retype_pwd.setError("Password must contain at least 8 characters and a maximum of 16 is allowed.");
                    retype_pwd.requestFocus();
                }
                else if (!retype_pwd.getText().toString().trim().equals(new_pwd.getText().toString().trim())) {
                    Tracker.showAlert(ForgotPassword.this, "Sorry. . .", "New and confirm new password doesn't match");
                }

                else {
                    // The trimmed retyped password is sent; it equals the trimmed new password
                    // because of the check above.
                    new UpdatePwd().execute(retype_pwd.getText().toString().trim());
                }
            }
        });

        // The dialog is not cancelable, so the user cannot dismiss it while a request runs. Each
        // task shows it in onPreExecute and cancels it in onPostExecute on the UI thread.
        progressDialog = new ProgressDialog(ForgotPassword.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait..");


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Unlike Tracker.showAlert, pressing OK here also calls finish(), so this is used only after a
     * successful update to close the screen.
     */
    public void showAlert(String title, String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgotPassword.this);
        // set title
        alertDialog.setTitle(title);
        // set message
        alertDialog.setMessage(content).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();

            }
        });
        AlertDialog alertDialog2 = alertDialog.create();
        alertDialog2.show();
    }

    // Service call for forget password
    public class CallForgotPwd extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The service credentials from string resources and the full number are each
                // encrypted with the same key resource before being placed in the request.
                String encrypted_usrnm = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
                String encrypted_pwd = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
                String encryptedmisdn = Encrypt.encrypt(getString(R.string.key), String.valueOf(params[0]));
                System.out.println("Encrypted username  "+encryptedmisdn);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Makes ksoap2 format the request the way .NET SOAP services expect.
                envelope.dotNet = true;
                final String methodname = getString(R.string.Forgot_Passwordby_MSISDN);
                SoapObject Request = new SoapObject("http://tempuri.org/", methodname);
                Request.addProperty("sUname", encrypted_usrnm);
                Request.addProperty("sPwd", encrypted_pwd);
                Request.addProperty("msisdn", encryptedmisdn);
                Request.addProperty("iPhone", 00);
                envelope.setOutputSoapObject(Request);

                if (LoginPage.isSec){
                    SSLConnection.allowAllSSL();
                }

                HttpTransportSE aht = new HttpTransportSE(getString(R.string.Url));

                // The SOAP action is a fixed literal here, while UpdatePwd builds its action from
                // the method-name resource.
                aht.call("http://tempuri.org/IbCare/Forgot_Passwordby_MSISDN", envelope);
                // A reply that is not a SoapPrimitive throws ClassCastException, which the catch
                // below turns into the sentinel.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String strforgotpwdres = String.valueOf(response);

                String res = strforgotpwdres;
                return res;

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, encryption or cast, becomes the string
                // "Exception", which onPostExecute checks for. A server reply with that exact text
                // is treated the same way.
                String res_err = "Exception";
                return res_err;
            }
        }

        @Override
        protected void onPostExecute(String resRegistration) {
            progressDialog.cancel();
            if (resRegistration.equals("Exception"))
                Tracker.showAlert(ForgotPassword.this, "Sorry...", "Please try again later");
            else {
                try {
                    // The reply is expected to be JSON with an int result_code and, on success,
                    // temporary_password and an int registration_id. A parse failure is only
                    // printed: no alert appears and the number section stays visible.
                    JSONObject obj_foget_res = new JSONObject(resRegistration);
                    int result_code = obj_foget_res.getInt("result_code");
                    // Only code 0 stores the values and swaps the sections. Any other code shows
                    // an alert and leaves the user on the number step to retry.
                    if (result_code==0){
                        verification_code = obj_foget_res.getString("temporary_password");
                        reg_id = String.valueOf(obj_foget_res.getInt("registration_id"));
                        pwd_ll.setVisibility(View.VISIBLE);
                        msisdn_ll.setVisibility(View.GONE);
                    }else {
                        Tracker.showAlert(ForgotPassword.this, "Sorry...", "Please check mobile number you provided");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Update Password by service call
    public class UpdatePwd extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... newPwd) {
            try {


                String encrypted_usrnm1 = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.usernm)));
                String encrypted_pwd1 = Encrypt.encrypt(getString(R.string.key), String.valueOf(getString(R.string.paswd)));
                String encrypted_regId= Encrypt.encrypt(getString(R.string.gp_key), String.valueOf(reg_id));

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                final String methodname = getString(R.string.Update_PasswordbyTempPass);
                // The action is the namespace path plus the method-name resource, matching the
                // method name used for the SoapObject.
                final String SOAP_ACTION = "http://tempuri.org/IbCare/"+methodname;
                SoapObject Request = new SoapObject("http://tempuri.org/", methodname);
                Request.addProperty("sUname", encrypted_usrnm1);
                Request.addProperty("sPwd", encrypted_pwd1);
                // This task starts only after the code check passed, which needs the first step to
                // have set verification_code and reg_id together. So reg_id holds the server's
                // registration id as text, for example "42".
                Request.addProperty("encryptedId", Encrypt.encrypt(getString(R.string.key), String.valueOf(reg_id)));
                // The new password is encrypted with the same key resource as the credentials and
                // the id.
                Request.addProperty("password", Encrypt.encrypt(getString(R.string.key), String.valueOf(newPwd[0])));
                envelope.setOutputSoapObject(Request);

                if (LoginPage.isSec){
                    SSLConnection.allowAllSSL();
                }
                HttpTransportSE aht = new HttpTransportSE(getString(R.string.Url));

                aht.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String strforgotpwdres = String.valueOf(response);
                System.out.println(">>-- RESPONSE from forgot pwd   :    "+strforgotpwdres);
                String res = strforgotpwdres;
                return res;

            } catch (Exception e) {
                e.printStackTrace();
                String res_err = "Exception";
                return res_err;
            }
        }

        @Override
        protected void onPostExecute(String resPwdUpdate) {
            progressDialog.cancel();

            // After password update is successful
            if (resPwdUpdate.equals("0")) {
                showAlert("Success", "New password saved successfully. please login with your new password");

            } else {
                Tracker.showAlert(ForgotPassword.this, "Sorry. . . ", "Please try again later");
            }
        }
    }


}
