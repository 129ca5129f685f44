/*
 * Loads a list of promotions from a SOAP web service and shows them in a ListView; tapping an
 * entry opens a detail screen with that entry's title, description and image link. onCreate checks
 * for a network and, if one is connected, starts Promo_class. That task shows a progress dialog,
 * calls the service and parses its JSON array into the static promo_list in the background, then
 * binds the list or shows an alert chosen from the code left in str_result. Cancelling the
 * progress dialog goes through backClicked to onBackPressed, which cancels a running task and
 * finishes the screen.
 */
package org.pelrito.bemobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.adapters.AdapterPromotions;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.listners.Encrypt;

import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.PromotionsContents;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Promotions extends Activity {
    ListView lvw;
    String str_result = "";
    String str_ec_sec_usrnm = "", str_ec_sec_pswd = "";
    /**
     * Static, so it outlives this Activity; it is only replaced once the service returns a
     * non-empty string, so entries from an earlier load stay in place when a later call fails
     * before that point.
     */
    public static List<PromotionsContents> promo_list;
    /**
     * Kept so onBackPressed can cancel the task that is still running.
     */
    public static Promo_class promo_class;
    int i_iosflase = 0;
    // Codes stored in str_result when the service call fails
    int SOCKETTIMEOUT_EXP = 10, UNKOWNHOST_EXP = 11, CONNECTION_EXP = 12, EXCEPTION = 13;
    /**
     * Only progressDialog is ever assigned; showProgressDialog sets it and cancelDialog dismisses
     * it.
     */
    ProgressDialog prog_dialog, progressDialog;
    Button btn_settings;
    /**
     * Runs when the user backs out of the progress dialog, which is cancelable, so leaving the
     * spinner also stops the load and closes the screen.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface p1) {
            p1.cancel();
            backClicked();
        }
    };
    SharedPreferences  preferences;
    String str_guid_id = " ";
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.promotion_layout);
        // Mode 0 is a private preferences file; a missing "strGuid" entry gives the empty string.
        preferences = getApplicationContext().getSharedPreferences("MY_PREF_GUID", 0);
        str_guid_id=preferences.getString("strGuid", "");
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // before isConnected.
        final android.net.NetworkInfo mobile = connMgr.getActiveNetworkInfo();
        if (mobile != null && mobile.isConnected()) {
            // Starting the task before lvw is looked up below still works, because onPostExecute
            // is posted to the main thread and only runs after onCreate returns.
            promo_class = new Promo_class();
            promo_class
					.execute();
        } else {
            showAlert("No Connection", "\nPlease check your internet settings and try again");
        }
        lvw = (ListView) findViewById(R.id.list);
        btn_settings = (Button) findViewById(R.id.button_settings);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                // A 150 ms linear fade from full to no opacity on the settings button before
                // ResetPassword opens.
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(150);
                fadeOut.setInterpolator(new LinearInterpolator());
                btn_settings.startAnimation(fadeOut);

                Intent i_settings = new Intent(Promotions.this, ResetPassword.class);
                startActivity(i_settings);
            }
        });
        Button header_menu = (Button) findViewById(R.id.header_menu);
        header_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(150);
                fadeOut.setInterpolator(new LinearInterpolator());
                btn_settings.startAnimation(fadeOut);
                Intent in=new Intent(Promotions.this,Dashboard.class);
                startActivity(in);
            }
        });
        setFooterSetup();
    }
    private void setFooterSetup() {
        LinearLayout footer_setup=(LinearLayout)findViewById(R.id.footer);
        // The footer shortcuts are wired up only when the subscriber list is non-null and
        // non-empty; otherwise the footer is hidden.
        if(Tracker.subscriber_details_list!=null&& (Tracker.subscriber_details_list == null
                || Tracker.subscriber_details_list.size() != 0))
        {
            footer_setup.setVisibility(View.VISIBLE);
            LinearLayout menu_footer=(LinearLayout)findViewById(R.id.menu_footer);
            menu_footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent_menu=new Intent(Promotions.this,Dashboard.class);
                    // CLEAR_TOP brings an existing Dashboard in this task to the front and removes
                    // the activities above it, instead of stacking a second one.
                    intent_menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_menu);
                }
            });
            LinearLayout quicklinks_footer=(LinearLayout)findViewById(R.id.quicklinks_footer);
            quicklinks_footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent_quicklink=new Intent(Promotions.this,Quicklinks.class);
                    intent_quicklink.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_quicklink);
                }
            });
            LinearLayout topup_footer=(LinearLayout)findViewById(R.id.topup_footer);
            topup_footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent_topup=new Intent(Promotions.this,Topup.class);
                    intent_topup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_topup);
                }
            });
            LinearLayout myplans_footer=(LinearLayout)findViewById(R.id.plan_footer);
            myplans_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_myplans=new Intent(Promotions.this,Myplans.class);
                    intent_myplans.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_myplans);
                }
            });
        }
        else{
            footer_setup.setVisibility(View.GONE);
        }
    }
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(Promotions.this);
        // Arguments after the message are indeterminate=true and cancelable=true, so the back key
        // cancels the dialog and fires cancelListener.
        progressDialog = ProgressDialog.show(Promotions.this, "Loading", "Please wait..", true,
                true, cancelListener);
        // Touches outside the dialog do not cancel it; only the back key reaches cancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Relies on showProgressDialog having run first, which onPreExecute guarantees for the task's
     * own call.
     */
    public void cancelDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            System.out.println("Progress dialog not showing");
        }
    }

    public void backClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // cancel(true) interrupts the background thread; a cancelled AsyncTask skips
        // onPostExecute, so no result alert appears after the screen closes.
        if (promo_class != null && promo_class.getStatus() == AsyncTask.Status.RUNNING) {
            promo_class.cancel(true);
        }
        finish();

    }
    public class Promo_class extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // network call starts.
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void[] p1) {
            try {
                // Call_service handles network and parse errors itself by setting str_result; this
                // outer catch only sees failures from the credential setup before the call.
                Call_service();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Fills promo_list and str_result as a side effect; onPostExecute reads only those two
         * fields.
         */
        private void Call_service() throws Exception {
            str_ec_sec_usrnm = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.usernm)));
            str_ec_sec_pswd = Encrypt.encrypt(getString(R.string.key),
                    String.valueOf(getString(R.string.paswd)));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag changes how ksoap2 writes namespaces and types so the request
            // matches what a .NET service expects.
            envelope.dotNet = true;
            SoapObject request = new SoapObject("http://tempuri.org/", "Promotions");
            request.addProperty("svcUname", getString(R.string.svcUname));
            request.addProperty("svcPwd", getString(R.string.svcPwd));
            envelope.setOutputSoapObject(request);

            // 10000 is the timeout in milliseconds; a slower reply ends in SocketTimeoutException
            // and code 10.
            final HttpTransportSE transport_library = new HttpTransportSE(getString(R.string.CmsUrl), 10000);

            try {
                transport_library.call("http://tempuri.org/ICMSService/Promotions", envelope);
                // A response that is not a SoapPrimitive throws ClassCastException, caught by the
                // final catch as code 13. A null response becomes the string "null", which fails
                // to parse as a JSONArray and also gives code 13.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                str_result = String.valueOf(response);
                System.out.println(response);
                System.out.println("Response for Promotion" + str_result);
                // An empty response skips parsing, leaves str_result as "" and falls to the final
                // "Promotions not available" alert.
                if (str_result.length() > 0) {
                    // Each element must be an object with "title", "description" and "image_url"
                    // strings; getString throws JSONException for a missing key, which ends
                    // parsing and sets code 13 with the entries added so far kept in promo_list.
                    JSONArray json_array = new JSONArray(str_result);
                    promo_list = new ArrayList<PromotionsContents>();
                    for (int i = 0; i < json_array.length(); i++) {
                        PromotionsContents promo_array = new PromotionsContents();
                        promo_array.title = json_array.getJSONObject(i).getString("title");
                        promo_array.description = json_array.getJSONObject(i).getString("description");
                        // The stored image link is the promo_url resource followed by the relative
                        // path from the service.
                        promo_array.img_url = getString(R.string.promo_url)
                                + json_array.getJSONObject(i).getString("image_url");
                        System.out.println("===>> img_url : " + json_array.getJSONObject(i).getString("image_url"));
                        promo_list.add(promo_array);
                    }

                }
            } catch (java.net.SocketTimeoutException e) {
                str_result = String.valueOf(SOCKETTIMEOUT_EXP);
                e.printStackTrace();
            } catch (java.net.UnknownHostException e) {
                str_result = String.valueOf(UNKOWNHOST_EXP);
                e.printStackTrace();
            } catch (java.net.ConnectException e) {
                str_result = String.valueOf(CONNECTION_EXP);
                e.printStackTrace();
            } catch (Exception e) {
                str_result = String.valueOf(EXCEPTION);
                e.printStackTrace();
            }


        }

        @Override
        protected void onPostExecute(Void p1) {
            cancelDialog();
            // The list is shown whenever it has entries, whatever str_result holds. For example, a
            // reply of "[]" gives an empty list, and "[]" matches none of the codes, so the final
            // alert is shown.
            if (promo_list != null && promo_list.size() > 0) {
                lvw.setAdapter(new AdapterPromotions(Promotions.this, android.R.id.text1, promo_list));
                lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Disabling HTML escaping keeps characters such as < and & literal in the
                        // logged JSON strings.
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        System.out.println(gson.toJson(promo_list.get(position).title));
                        System.out.println(gson.toJson(promo_list.get(position).description));
                        System.out.println(gson.toJson(promo_list.get(position).img_url));

                        Intent i_detail_pge = new Intent(Promotions.this, DetailsPage.class);
                        // DetailsPage gets the list position under "DATA" plus the three fields of
                        // that entry.
                        i_detail_pge.putExtra("DATA", position);
                        i_detail_pge.putExtra("title", promo_list.get(position).title);
                        i_detail_pge.putExtra("description", promo_list.get(position).description);
                        i_detail_pge.putExtra("img_url", promo_list.get(position).img_url);
                        startActivity(i_detail_pge);
                    }
                });
            } else {
                // Codes 10, 11 and 13 share the "temporarily unavailable" text, while code 12 asks
                // the user to check their internet settings. Every alert here is non-cancelable,
                // and its OK button finishes the screen.
                if (str_result.equals(String.valueOf(SOCKETTIMEOUT_EXP))) {
                    System.out.println("SOCKETTIMEOUT_EXP");
                    AlertDialog.Builder builder = new AlertDialog.Builder(Promotions.this);
                    builder.setTitle(" Attention");
                    builder.setMessage("Service is Temporarily Unavailable." +
                            "Please try again later")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (str_result.equals(String.valueOf(UNKOWNHOST_EXP))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Promotions.this);
                    builder.setTitle(" Attention");
                    builder.setMessage("Service is Temporarily Unavailable." +
                            "Please try again later")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (str_result.equals(String.valueOf(CONNECTION_EXP))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Promotions.this);
                    builder.setTitle(" Attention");
                    builder.setMessage("\nThere is some problem on your internet settings.Please check your internet settings " +
                            "and try again.")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (str_result.equals(String.valueOf(EXCEPTION))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Promotions.this);
                    builder.setTitle(" Attention");
                    builder.setMessage("Service is Temporarily Unavailable." +
                            "Please try again later")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Promotions.this);
                    builder.setTitle(" Attention");
                    builder.setMessage("Promotions not available." +
                            "Please try again later!!")
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();

                }
            }
        }

        /**
         * Opens the URL on the calling thread, so it must run off the main thread. It returns null
         * when the URL cannot be opened or the stream does not decode to an image.
         */
        public Bitmap loadBitmap(String url) {
            Bitmap bitmap = null;
            try {
                if (!url.startsWith("http://"))
                {
                    url = getString(R.string.promo_url)+url;
                }
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                Log.e("", "Could not load Bitmap from: " + url);
                e.printStackTrace();
            }

            return bitmap;
        }


    }

    /**
     * Used when there is no connection at start-up, so no task exists; OK simply closes the
     * screen.
     */
    public void showAlert(String str_title, String str_mess) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(str_title);
        alert.setMessage(str_mess).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Promotions.this.finish();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

}
