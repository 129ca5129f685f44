/*
 * Collects a number twice and an amount, validates them, and turns them into a DOKU credit-card
 * payment request with one RECHARGE order item. The request is stored on the BmobApp application
 * object and also passed as JSON to a headless ServiceFrag with method "1". As the
 * AsyncTaskListener for that work, the activity shows a progress dialog before the work runs.
 * Afterwards it opens WebViewActivity with the returned session id or shows a retry alert.
 */
package org.pelrito.bemobile.doku;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.BmobApp;
import org.pelrito.bemobile.listners.PaymentEntModel;

public class DokuModel extends AppCompatActivity implements AsyncTaskListener {
    Button submit;
    EditText amt;
    EditText cnf_msisdn;
    EditText msisdn;
    PaymentEntModel pay;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: empty number, empty
                // confirmation, mismatch of the trimmed values, then empty amount. Field errors go
                // on the EditText, while a mismatch gets a dialog.
                if(msisdn.getText().toString().trim().length()==0){
                    msisdn.setError("Please fill msisdn number");
                }else if (cnf_msisdn.getText().toString().trim().length()==0){
                    cnf_msisdn.setError("Please fill confirm msisdn number");
                }else if (!cnf_msisdn.getText().toString().trim().equals(msisdn.getText().toString().trim())){
                    showAlert("Sorry","Msisdn number and Confirm msisdn number should be same");
                }else if(amt.getText().toString().trim().length()==0){
                    amt.setError("Please fill amount");
                }else {
                    getApplicationContext().getSharedPreferences("MY_PREF", MODE_PRIVATE);
                    msisdn.setError(null);
                    pay = new PaymentEntModel();
                    pay.setEmail("info@vendor.example");
                    pay.setFname("Demo");
                    pay.setLname("Android");
                    pay.setOrder_freight_total("0");
                    // The amount text must parse as a double, or this throws
                    // NumberFormatException. The stored string is the parsed value, so "10"
                    // becomes "10.0".
                    pay.setPaid_amount(String.valueOf(Double.parseDouble(amt.getText().toString().trim())));
                    pay.setPaid_userid(1234);
                    pay.setPayment_gateway("DOKU");
                    pay.setPayment_mode(2);
                    pay.setPayment_type("CREDITCARD");
                    pay.setPrimary_msisdn("67570000000");
                    pay.setPaid_for_msisdn(msisdn.getText().toString());
                    // The session id is 130 random bits from SecureRandom, written in base 24.
                    pay.setSess_id(new BigInteger(130, new SecureRandom()).toString(24));
                    List<tbl_doku_order_item> item = new ArrayList<tbl_doku_order_item>();
                    tbl_doku_order_item t = new tbl_doku_order_item();
                    t.setProduct_id(-1);
                    t.setProduct_name("RECHARGE");
                    t.setPurchase_desc("TOPUP");
                    t.setProduct_qty(1);
                    t.setProduct_price(Double.parseDouble(amt.getText().toString().trim()));
                    item.add(t);
                    pay.setOrder_items(item);
                    ((BmobApp) getApplication()).setModel(pay);
                    Gson gson = new Gson();
                    System.out.println("==== obj  " + gson.toJson(pay));
                    ServiceFrag s = new ServiceFrag();
                    Bundle b = new Bundle();
                    b.putString("method", "1");
                    b.putString("sData", gson.toJson(pay));
                    s.setArguments(b);
                    // The fragment is added by tag "1" with no container view, so it has no UI of
                    // its own.
                    getSupportFragmentManager().beginTransaction()
                            .add(s, "1")
                            .commit();

                }
            }
        });
    }


    @Override
    public void lockScreenOrientation() {

    }

    @Override
    public void unLockScreenOrientation() {

    }

    @Override
    public void onProgressUpdate(String s, String s1) {

    }

    @Override
    public void onPreExecute() {
        // progressDialog must be set before the fragment's work calls this.
        progressDialog.show();
    }

    @Override
    public void onPostExecute(String method, String s1, String s2) {
        progressDialog.cancel();
        System.out.println("act onpostexecute  "+method+" "+s1+" "+s2);
        // Only s1 equal to "0" together with method "3" counts as success, with s2 taken as the
        // session id. Any other pair, including a different method, ends in the alert. s1 and
        // method must not be null.
        if (s1.equals("0") && method.equals("3")) {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("sessId", s2);
            startActivity(i);
        } else {
            showAlert("sorry", "please try again later");

        }
    }

    /**
     * Method which shows Alert dialog
     */
    public void showAlert(String status, String str) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(status);
        // The dialog is not cancelable, so only the OK button, which cancels it, closes it.
        alertDialogBuilder
                .setMessage(str)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
