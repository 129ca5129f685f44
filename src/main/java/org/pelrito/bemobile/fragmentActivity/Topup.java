/*
 * Runs the top-up screen. When Tracker holds at least one subscriber, it shows two tabs, one for
 * card payment and one for voucher; when it holds none, it only shows an unavailable alert.
 * callService, the FragListener entry point, asks the user to confirm and then adds a viewless
 * ServiceFrag. That fragment carries either the voucher details or, for card payment, a DOKU
 * payment model as JSON. The AsyncTaskListener callbacks onPreExecute and onPostExecute show and
 * cancel the shared progress dialog, and turn the returned status codes into alerts or into
 * opening the payment web view. Every alert goes through one shared AlertDialog.Builder, and the
 * header and footer buttons open other screens.
 */
package org.pelrito.bemobile.fragmentActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.activity.Dashboard;
import org.pelrito.bemobile.activity.Myplans;
import org.pelrito.bemobile.activity.ResetPassword;
import org.pelrito.bemobile.doku.ServiceFrag;
import org.pelrito.bemobile.doku.WebViewActivity;
import org.pelrito.bemobile.doku.tbl_doku_order_item;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.BmobApp;
import org.pelrito.bemobile.listners.FragListener;
import org.pelrito.bemobile.listners.PaymentEntModel;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.SubscriberDetails;

/**
 * Implements FragListener for purchase requests and AsyncTaskListener for the progress and results
 * of service calls; the orientation and progress hooks of both interfaces are left empty here.
 */
public class Topup  extends FragmentActivity implements FragListener, AsyncTaskListener {
    /**
     * The {@link FragmentPagerAdapter} derivative for the sections, which
     * keeps every loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Two separate TopupByVoucher instances, served only through SectionsPagerAdapter. The tab
     * host below builds its own fragments from the classes it is given, so these are not the
     * instances shown in the tabs.
     */
    TopupByVoucher voucher1;
    TopupByVoucher voucher2;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Created in onCreate only when subscribers are present; onPreExecute shows it and
     * onPostExecute cancels it.
     */
    ProgressDialog prog_dialog;
    /**
     * One builder shared by every showAlert call; each call overwrites its title, message and OK
     * handler before creating a dialog.
     */
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Confirmation text for callService. It is kept between calls, so a method code other than "4"
     * or "1" reuses the previous message, which starts empty.
     */
    String dialog_msg = "";
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening by itself when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.topuphost);
        // Must be created before the else branch and the connectivity check below, because both
        // call showAlert.
        alertDialogBuilder = new AlertDialog.Builder(this);
        // The header buttons, progress dialog and tabs are set up only when at least one
        // subscriber is loaded; otherwise only the unavailable alert appears.
        if (Tracker.subscriber_details_list != null && Tracker.subscriber_details_list.size() > 0) {
            final Button btn_settings = (Button) findViewById(R.id.button_settings);
            btn_settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Fades the button from fully opaque to transparent over 150 ms as click
                    // feedback, then opens the password screen.
                    Animation anim = new AlphaAnimation(1.00f, 0.00f);
                    anim.setDuration(150);
                    anim.setInterpolator(new LinearInterpolator());
                    btn_settings.startAnimation(anim);

                    Intent p = new Intent(Topup.this, ResetPassword.class);
                    startActivity(p);
                }
            });

            final Button menu_ = (Button) findViewById(R.id.header_menu);
            menu_.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation anim = new AlphaAnimation(1.00f, 0.00f);
                    anim.setDuration(150);
                    anim.setInterpolator(new LinearInterpolator());
                    menu_.startAnimation(anim);

                    Intent p = new Intent(Topup.this, Dashboard.class);
                    startActivity(p);
                }
            });

            prog_dialog = new ProgressDialog(this);
            prog_dialog.setTitle("Loading");
            prog_dialog.setMessage("please wait..");
            prog_dialog.setCanceledOnTouchOutside(false);

            voucher1 = new TopupByVoucher();
            voucher2 = new TopupByVoucher();

            // Set up the tab host with the card and voucher tabs.
            mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
            // setup must run before any addTab call; tab fragments are placed in realtabcontent
            // and managed by the support FragmentManager.
            mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            // The card tab is added first, so it is the one selected when the screen opens.
            mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator(getTabIndicator("Credit/Debit Card")), TopupByDoku.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator(getTabIndicator("Voucher")), TopupByVoucher.class, null);
        } else {
            showAlert("sorry", "Service temporarily unavailable. Please try again later", false);
        }

        // Runs in both branches; with no subscribers it hides the menu footer.
        setFooterSetup();


        // Checked after the subscriber test, so with no subscribers and no network two alerts can
        // appear in turn.
        if (!isConnectingToInternet()) {
            showAlert("sorry", "Please check your internet settings and try again", false);
        }
    }

    @Override
    public void callService(final String msisdn, final String method, final String... top_up_num) {

        // For "4" the array holds the number to top up, then the voucher number. For "1" it holds
        // the number, an amount label such as "K 50" shown as is, and the subscriber tab position.
        if (method.equals("4")) {
            dialog_msg = "You are purchasing top up for " + top_up_num[0];
        } else if (method.equals("1")) {
            dialog_msg = "You are purchasing " + top_up_num[1] + " top up for " + top_up_num[0];
        }
        // A new local builder rather than the shared field, so this confirmation keeps its own OK
        // and Cancel buttons and leaves the builder used by showAlert untouched.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                Topup.this);
        alertDialogBuilder.setTitle("");


        alertDialogBuilder.setMessage(dialog_msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Service work starts only after OK is pressed; Cancel just closes the
                        // dialog.
                        if (method.equals("4")) {
                            ServiceFrag fragment = new ServiceFrag();
                            Bundle extras = new Bundle();
                            extras.putString("method", "4");
                            extras.putString("top_up_num", top_up_num[0]);
                            extras.putString("voucher_num", top_up_num[1]);
                            fragment.setArguments(extras);
                            FragmentManager fm = getSupportFragmentManager();
                            // Added without a container under the tag "topup", so the fragment has
                            // no view in the layout; its arguments carry the request.
                            fm.beginTransaction().add(fragment, "topup").commit();
                        } else if (method.equals("1")) {
                            // The "K " prefix is stripped so the amount can be parsed: "K 50"
                            // becomes "50". Any other non-numeric text makes Double.parseDouble
                            // throw in setUpDokuPayment.
                            setUpDokuPayment(top_up_num[0], top_up_num[1].replace("K ", ""), top_up_num[2]);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();


    }

    private void setUpDokuPayment(String msisdn, String payment_amount, String tab_pos) {
        // tab_pos is parsed as an index into the subscriber list. The paid-for number comes from
        // that entry, while the primary number is always entry 0.
        SubscriberDetails subscriberDetails = Tracker.subscriber_details_list.get(Integer.parseInt(tab_pos));
        Context context = getApplicationContext();
        // Name and email come from the MY_PREF preferences; missing keys fall back to empty
        // strings.
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

        PaymentEntModel paymentEntModel = new PaymentEntModel();
        paymentEntModel.setEmail(prefs.getString("email", ""));
        paymentEntModel.setFname(prefs.getString("firstName", ""));
        paymentEntModel.setLname(prefs.getString("lastName", ""));
        paymentEntModel.setOrder_freight_total("0");
        // Parsing and printing again normalises the amount, so "50" is stored as "50.0".
        paymentEntModel.setPaid_amount(String.valueOf(Double.parseDouble(payment_amount)));
        // Tracker.user_id must hold an integer string, or Integer.parseInt throws.
        paymentEntModel.setPaid_userid(Integer.parseInt(Tracker.user_id));
        paymentEntModel.setPayment_gateway("DOKU");
        paymentEntModel.setPayment_mode(2);
        paymentEntModel.setPayment_type("CREDITCARD");
        paymentEntModel.setPrimary_msisdn(Tracker.subscriber_details_list.get(0).getMsisdn());
        paymentEntModel.setPaid_for_msisdn(subscriberDetails.getMsisdn());

        SecureRandom random = new SecureRandom();
        // A random non-negative number below 2^130, printed in base 24 with the digits 0-9 and
        // a-n. That gives a session id of up to 29 characters, shorter when the leading bits are
        // zero.
        String session_id = new BigInteger(130, random).toString(24);


        paymentEntModel.setSess_id(session_id);


        // A single order line of quantity 1 whose price equals the paid amount, so with freight at
        // "0" the order totals the paid amount.
        List<tbl_doku_order_item> tbl_doku_order_items = new ArrayList<>();
        tbl_doku_order_item tblDokuOrderItem = new tbl_doku_order_item();
        tblDokuOrderItem.setProduct_id(-1);
        tblDokuOrderItem.setProduct_name("RECHARGE");
        tblDokuOrderItem.setPurchase_desc("TOPUP");
        tblDokuOrderItem.setProduct_qty(1);
        tblDokuOrderItem.setProduct_price(Double.parseDouble(payment_amount));
        tbl_doku_order_items.add(tblDokuOrderItem);
        paymentEntModel.setOrder_items(tbl_doku_order_items);
        BmobApp bmobApp = (BmobApp) getApplication();
        // The model is stored on the application object and also, as Gson JSON, in the fragment's
        // sData argument.
        bmobApp.setModel(paymentEntModel);
        Gson gson = new Gson();
        ServiceFrag fragment = new ServiceFrag();
        Bundle extras = new Bundle();
        extras.putString("method", "1");
        extras.putString("sData", gson.toJson(paymentEntModel));
        fragment.setArguments(extras);
        FragmentManager fm = getSupportFragmentManager();
        // The tag "1" matches the method code; as in the voucher path, the fragment is added
        // without a container.
        fm.beginTransaction().add(fragment, "1").commit();
    }

    @Override
    public void onPreExecute() {
        // prog_dialog exists only if onCreate found subscribers.
        prog_dialog.show();
    }

    @Override
    public void onPostExecute(String msisdn, String method, String result) {
        System.out.println("method " + msisdn + " " + method + " " + method + " ");
        prog_dialog.cancel();
        if (method.equals("-2")) {
            showAlert("sorry", "Service temporarily unavailable. Please try again later", false);
        } else if (method.equals("-3")) {
            showAlert("sorry", "Please check your internet settings.", false);
        } else if (msisdn.equals("4")) {
            if (method.equals("0")) {
                try {
                    // The reply must be JSON with ResultCode and ResultDescription; a parse error
                    // or a missing key falls to the catch and shows the generic retry alert.
                    JSONObject jObject = new JSONObject(result);

                    String ResultCode = jObject.getString("ResultCode");
                    String ResultDescription = jObject.getString("ResultDescription");


                    // The code is trimmed before the comparison, so " 0 " also counts as success.
                    // Only success passes true to showAlert, which then opens AccountSummaryExp.
                    if (ResultCode.toString().trim().equals("0")) {
                        showAlert("Success", ResultDescription, true);

                    } else {
                        showAlert("Attention", ResultDescription, false);
                        System.out.println("Alert is:" + ResultDescription);

                    }
                } catch (Exception e) {
                    showAlert("Sorry",

                            "Please try again later", false);

                }

            } else {
                showAlert("Sorry",

                        "Please try again later", false);
            }
        } else if (msisdn.equals("3")) {
            if (method.equals("0")) {
                // On success, result holds the payment session id, which WebViewActivity receives
                // under "sessId".
                Intent intent = new Intent(Topup.this, WebViewActivity.class);
                intent.putExtra("sessId", result);
                startActivity(intent);

            } else {
                showAlert("sorry", "please try again later", false);
            }
        }

    }

    /**
     * bol decides what OK does. When true, it opens AccountSummaryExp with
     * FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is brought forward and the
     * activities above it are closed; when false, it only closes the dialog.
     */
    public void showAlert(final String title, String content, final boolean bol) {

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(content).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (bol) {
                            Intent p = new Intent(Topup.this, AccountSummaryExp.class);
                            p.addFlags (Intent. FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(p);
                        }
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();


        alertDialog.show();




    }

    private void setFooterSetup() {
        final LinearLayout menu_footer = (LinearLayout) findViewById(R.id.menu_footer);

        // The condition reduces to a non-null, non-empty subscriber list, the same test as in
        // onCreate; a null or empty list only hides the menu footer.
        if (Tracker.subscriber_details_list != null && (Tracker.subscriber_details_list == null || Tracker.subscriber_details_list.size() != 0)) {

            menu_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = null;
                    i = new Intent(Topup.this, Dashboard.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });


            final LinearLayout quicklinks_footer = (LinearLayout) findViewById(R.id.quicklinks_footer);
            quicklinks_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = null;
                    i = new Intent(Topup.this, Quicklinks.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

            // Looked up but given no click listener, so tapping the top-up footer does nothing on
            // this screen.
            final LinearLayout topup_footer = (LinearLayout) findViewById(R.id.topup_footer);

            final LinearLayout plan_footer = (LinearLayout) findViewById(R.id.plan_footer);
            plan_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = null;
                    i = new Intent(Topup.this, Myplans.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

            final View menu_view = (View) findViewById(R.id.menu_view);
            final View topup_view = (View) findViewById(R.id.topup_view);
            final View plan_view = (View) findViewById(R.id.plan_view);
            // Only the top-up indicator is changed, to transparent; the menu and plan views are
            // fetched but left as they are.
            topup_view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            menu_footer.setVisibility(View.GONE);
        }


    }

    /**
     * Pager adapter over voucher1 and voucher2 with a fixed count of 2; getItem returns null for
     * any other position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return voucher1;
                case 1:
                    return voucher2;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed labels by position; any position past those listed gets null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    private View getTabIndicator(String title) {
        // Inflated with no parent, so the layout_ attributes on the root of tab_layout are not
        // applied at this point.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        tv.setText(title);

        return view;
    }


    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager, a null
     * network array or no connected entry gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first, then Quicklinks is started, so Back
        // leads to Quicklinks.
        super.onBackPressed();
        Intent intent = new Intent(Topup.this, Quicklinks.class);
        startActivity(intent);
    }


    /**
     * Left empty; the progress dialog is driven through onPreExecute and onPostExecute instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void cancelProgress() {

    }

    @Override
    public void lockScreenOrientation() {

    }

    @Override
    public void unLockScreenOrientation() {

    }
    @Override
    public void onProgressUpdate(String msisdn, String method) {

    }

}
