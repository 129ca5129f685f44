/*
 * Confirms a plan purchase with the user, sends it to a SOAP service and then routes the user to a
 * result screen. onCreate reads the plan details from the launching Intent, builds the
 * confirmation and success texts, and shows a confirmation dialog whose OK button starts
 * UpdateNewPlan only when a network is connected. The task's background step packs the plan data
 * as JSON, sends it with encrypted credentials, and leaves the outcome in the response and
 * str_result fields. onPostExecute reads those fields on the UI thread to pick a dialog: the
 * success dialog opens AccountSummaryExp, while the reply-based failure dialogs open Dashboard.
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

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.SSLConnection;
import org.pelrito.bemobile.listners.Tracker;

public class BuyPlan extends Activity implements View.OnClickListener
{

    /**
     * Shown in onPreExecute and cancelled in onPostExecute, so it stays up for the whole network
     * call.
     */
    ProgressDialog pd;

    double plan_price,curr_bal;

    /**
     * str_result holds either the service reply text or one of the failure codes below written as
     * a string; str_reslt holds the success message built in onCreate.
     */
    String str_keena="",str_plname="", str_plid="",str_result="",str_reslt="";

    Long l_plid = 0l;

    String str_plsize="";

    String str_ec_sec_usrnm="",str_ec_sec_pswd="",str_ecmsisdn="",str_ecplid="";

    /**
     * Sent as the iPhone property of the request; nothing here changes it from 0.
     */
    int i_iosflase=0 ;

    /**
     * These codes are written into str_result when the call throws, e.g. a timeout stores "10",
     * which onPostExecute then matches against String.valueOf(SOCKETTIMEOUT_EXP).
     */
    int SOCKETTIMEOUT_EXP=10;

    int UNKOWNHOST_EXP=11;

    int CONNECTION_EXP=12;

    int EXCEPTION=13;

    String msisdn="";

    double balance=0;

    SharedPreferences preferences;

    String str_guid_id =" ";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_plans_layout);

        pd = new ProgressDialog(this);
        pd.setTitle("Loading...");
        pd.setMessage("please wait..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        // Mode 0 is MODE_PRIVATE, and a missing strGuid key replaces the initial single space with
        // an empty string.
        preferences=getApplicationContext().getSharedPreferences("MY_PREF_GUID", 0);
        str_guid_id = preferences.getString("strGuid","");

        str_keena=getIntent().getStringExtra("KEENA");
        // A missing plan_price or curr_bal extra gives 0, which is then sent unchanged in the
        // JSON.
        plan_price=getIntent().getDoubleExtra("plan_price",0);
        str_plname=getIntent().getStringExtra("PLANNAME");
        msisdn=getIntent().getStringExtra("msisdn");

        curr_bal=getIntent().getDoubleExtra("curr_bal",0);

        str_plsize=getIntent().getStringExtra("PLAN_SIZE");
         // Tracker.user_id is static shared state, and subscription_json reads it back from there
         // rather than from a local copy.
         Tracker.user_id=getIntent().getStringExtra("user_id");
        str_plid=getIntent().getStringExtra("PLAN_ID");
        // Throws NumberFormatException when PLAN_ID is missing or not a whole number, e.g. "1042"
        // gives 1042 but a null extra ends onCreate with an exception.
        l_plid = Long.parseLong(str_plid);

        System.out.println("==> Buy plan >> str_keena---"+str_keena);
        System.out.println("==> Buy plan >> plan_price---"+plan_price);
        System.out.println("==> Buy plan >> plan name---"+str_plname);
        System.out.println("==> Buy plan >> plan id---"+str_plid);
        System.out.println("==> Buy plan >> msisdn---"+msisdn);
        System.out.println("==> Buy plan >> curr_bal---"+curr_bal);
        System.out.println("==> Buy plan >> user_id---"+Tracker.user_id);
        System.out.println("==> Buy plan >> plan size---"+str_plsize);

        String str_buysuality = "";
        // PLAN_SIZE must be present, since a null str_plsize throws on contains.
        if(str_plsize.contains("data"))
        {
            str_buysuality="You are about to buy the "+str_plname+" "+str_plsize +" for "+msisdn+".  K"+str_keena+" will be deducted from your account, proceed?";
            str_reslt="Your "+str_plname+ " purchase is successful";
        }
        else
        {
            str_buysuality="You are about to buy the "+str_plname+" "+str_plsize +" for "+msisdn+".  K"+str_keena+" will be deducted from your account, proceed?";
            str_reslt="Your "+str_plname+ " purchase is successful";
        }

        // Nothing is sent until the user presses OK in this dialog.
        Show_Buy_Alert(str_buysuality);

    }

    private void Show_Buy_Alert(final String str_buysuality)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
        builder.setTitle("");
        // Not cancelable, so the user has to choose OK or Cancel rather than dismissing it with
        // back.
        builder.setMessage(str_buysuality).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id)
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, hence the null
                // check before isConnected.
                if(activeNetInfo!=null&&activeNetInfo.isConnected())
                {
                    new UpdateNewPlan().execute();
                }
                else
                {
                    // The confirmation dialog has already closed here, so the activity stays open
                    // behind this alert with no way to retry the purchase.
                    Tracker.showAlert(BuyPlan.this, " No Connection", "\nPlease check your internet settings and try again");
                }
            }
        }).setNegativeButton("Cancel",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id)
            {
                // Cancel closes the activity without sending anything.
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public class UpdateNewPlan extends AsyncTask<Void,Void,Void>
    {
        /**
         * Starts at -1, the same value an "Error" reply sets, and keeps it when no branch below
         * matches or when the call throws.
         */
        int response =-1;

        protected void onPreExecute()
        {
            pd.show();
        }

        protected Void doInBackground(Void... params)
        {
            // Exceptions thrown before the SOAP call, such as from Encrypt, end here, so
            // str_result keeps its earlier value and none of the failure-code dialogs is chosen.
            try
            {
                Call_serivice();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        private void Call_serivice() throws Exception
        {
            // Only the username and password are encrypted into the request; the plan data travels
            // as plain JSON in sdata.
            String sdata = subscription_json();
            str_ec_sec_usrnm = Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.usernm)));
            str_ec_sec_pswd = Encrypt.encrypt(getString(R.string.key),String.valueOf(getString(R.string.paswd)));
            str_ecmsisdn = Encrypt.encrypt(getString(R.string.key),String.valueOf(Tracker.selected_msisdn));
            str_ecplid = Encrypt.encrypt(getString(R.string.key),String.valueOf(l_plid));

            SoapSerializationEnvelope soapEnvelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true makes ksoap2 encode the request the way a .NET-style service expects.
            soapEnvelope.dotNet = true;
            String url = getString(R.string.Url);
            String method = getString(R.string.UpdateSubscriptionPlanNew);
            // The method name comes from resources while the SOAP action passed to call is fixed,
            // so both must name the same operation.
            SoapObject request = new SoapObject("http://tempuri.org/",method);
            request.addProperty("sUname", str_ec_sec_usrnm);
            request.addProperty("sPwd", str_ec_sec_pswd);
            request.addProperty("sdata",sdata);
            request.addProperty("iPhone", i_iosflase);
            soapEnvelope.setOutputSoapObject(request);

            if(LoginPage.isSec)
            {
                SSLConnection.allowAllSSL();
            }
            // 15000 is the connection timeout in milliseconds; going past it raises the
            // SocketTimeoutException handled below.
            HttpTransportSE httpTransport= new HttpTransportSE(url,15000);

            try
            {
                httpTransport.call("http://tempuri.org/IbCare/UpdateSubscriptionPlanNew",soapEnvelope);
                // The cast expects a single primitive reply; any other shape throws
                // ClassCastException, which the generic catch turns into the EXCEPTION code.
                SoapPrimitive results = (SoapPrimitive)soapEnvelope.getResponse();
                str_result = String.valueOf(results);
                System.out.println("===>> Subscribe sdata  "+sdata);
                System.out.println("===>> Request Subscribe : "+request.getName());
                System.out.println("===>> Buy Plan :  "+str_result);

                // map the service reply text to the dialog shown in onPostExecute
                if(str_result.contains("Failed to operate the DAS."))
                {
                    response = 2;
                }
                else if(str_result.contains("System Error"))
                {
                    // Tested before the plain "Error" branch because any reply containing "System
                    // Error" also contains "Error", e.g. "System Error: low balance" sets 1, not
                    // -1.
                    response = 1;
                }
                else if(str_result.contains("successful"))
                {
                    // A reply containing both "successful" and "Error" ends up here, since this
                    // test runs first.
                    response = 0;
                }
                else if(str_result.contains("Error"))
                {
                    response = -1;
                }
            }
            catch (SocketTimeoutException e)
            {
                // The reply text is replaced by a numeric code so onPostExecute can tell which
                // kind of failure happened.
                str_result = String.valueOf(SOCKETTIMEOUT_EXP);
                e.printStackTrace();
            }
            catch (UnknownHostException e)
            {
                str_result = String.valueOf(UNKOWNHOST_EXP);
                e.printStackTrace();
            }
            catch (ConnectException e)
            {
                str_result = String.valueOf(CONNECTION_EXP);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                str_result=String.valueOf(EXCEPTION);
                e.printStackTrace();
            }
        }

        protected void onPostExecute(Void result)
        {
            // Cancelled before any result dialog is built so the spinner does not sit on top of
            // it.
            pd.cancel();

            // The response check and the failure-code check below are independent, so a single run
            // can show one dialog from each.
            if(response == 0)
            {
                Thankyou_Alert(str_reslt,"Success");
            }
            else if(response == 2)
            {
                Thankyou_Alert1("\n Subscription not allowed for Voice plan.","Attention");
            }
            else if(response == 1)
            {
                Thankyou_Alert1("\nYou don't have enough balance to purchase this plan.","Sorry!");
            }
            else if(response == -1)
            {
                Thankyou_Alert1("\nThe account balance of a subscriber is insufficient.","Sorry!");
            }

            // Timeout, unknown host and generic failures share one message and only
            // ConnectException gets its own; each dialog finishes the activity when OK is pressed.
            if(str_result.equals(String.valueOf(SOCKETTIMEOUT_EXP)))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
                builder.setTitle(" Attention");
                builder.setMessage("Service is Temporarily Unavailable.Please try again later").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                { public void onClick(DialogInterface dialog,int id) { dialog.cancel(); finish();}});
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if(str_result.equals(String.valueOf(UNKOWNHOST_EXP)))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
                builder.setTitle(" Attention");
                builder.setMessage("Service is Temporarily Unavailable.Please try again later").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                { public void onClick(DialogInterface dialog,int id) { dialog.cancel(); finish(); }});
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if(str_result.equals(String.valueOf(CONNECTION_EXP)))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
                builder.setTitle(" Attention");
                builder.setMessage("\nThere is some problem on your internet settings.Please check your internet settings and try again.").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                { public void onClick(DialogInterface dialog,int id) { dialog.cancel();finish();}});
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if(str_result.equals(String.valueOf(EXCEPTION)))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
                builder.setTitle(" Attention");
                builder.setMessage("Service is Temporarily Unavailable.Please try again later").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                { public void onClick(DialogInterface dialog,int id) { dialog.cancel(); finish();}});
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing AccountSummaryExp in the task to the front and
     * removes the activities above it, this one included, and the fromBuyplan extra tells that
     * screen where the user came from.
     */
    private void Thankyou_Alert(String str_reslt,String success)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
        builder.setTitle(success);
        String msg = str_reslt;
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        Intent intent=new Intent(BuyPlan.this, AccountSummaryExp.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fromBuyplan", "fromBuyplan");
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like Thankyou_Alert but returns to Dashboard with no extras; it is used for every
     * reply that is not a success.
     */
    private void Thankyou_Alert1(final String str_reslt, String success)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BuyPlan.this);
        builder.setTitle(success);
        String msg = str_reslt;
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        Intent intent=new Intent(BuyPlan.this, Dashboard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Pressing OK dismisses the dialog and finishes this activity.
     */
    public void showAlert(final String title, final String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        String msg = message;
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        finish();
                    }});

        builder.create().show();
    }

    /**
     * Builds the sdata string, and org.json's put with a null value removes the key, so a missing
     * msisdn or PLANNAME extra drops that field instead of sending null.
     */
    private String subscription_json()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("msisdn",msisdn);
            data.put("plan_id",l_plid);
            data.put("plan_name",str_plname);
            // A NaN or infinite value makes put throw JSONException, and the catch below then
            // returns only the fields added before it.
            data.put("plan_price",plan_price);
            data.put("curr_bal",curr_bal);
            data.put("user_id",Tracker.user_id);
            data.put("guid_id",str_guid_id);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return data.toString();
    }
}
