/*
 * Runs a top-up screen with two tabs, each showing a fresh TopupByVoucher fragment through a
 * FragmentTabHost. The activity also acts as FragListener and AsyncTaskListener. When callService
 * is invoked with a top-up number and voucher number, the user first confirms in a dialog. A
 * view-less ServiceFrag is then added with those values, and its onPreExecute and onPostExecute
 * callbacks show the progress dialog and then a result alert. Confirming a success alert moves to
 * AccountSummaryExp. The footer bar is shown and wired to other screens only when
 * Tracker.subscriber_details_list has entries.
 */
package org.pelrito.bemobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.doku.ServiceFrag;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.TopupByVoucher;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.FragListener;
import org.pelrito.bemobile.listners.Tracker;

public class TopUpHost extends AppCompatActivity implements FragListener, AsyncTaskListener {
    /**
     * Created once in onCreate and shared by onPreExecute, which shows it, and onPostExecute,
     * which cancels it before any result alert appears.
     */
    ProgressDialog prog_dialog;
    /**
     * One builder is reused by every showAlert call, and each call replaces its title, message and
     * positive button before creating a new dialog.
     */
    AlertDialog.Builder alertDialogBuilder;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * These instances are what SectionsPagerAdapter.getItem returns; the tab host builds its own
     * fragments from the class passed to addTab.
     */
    TopupByVoucher voucher1;
    TopupByVoucher voucher2;
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuphost);
        // Both dialogs must exist before any async callback can arrive, because onPreExecute and
        // showAlert use them without null checks.
        alertDialogBuilder= new AlertDialog.Builder(TopUpHost.this);
        prog_dialog = new ProgressDialog(TopUpHost.this);
        prog_dialog.setTitle("Loading");
        prog_dialog.setMessage("please wait..");
        prog_dialog.setCanceledOnTouchOutside(false);
        voucher1=new TopupByVoucher();
        voucher2=new TopupByVoucher();
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup has to run before addTab; tab content is placed into the realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Both tabs use the same fragment class with null arguments, so they start out identical
        // and differ only by tag and indicator text.
        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("Ind1"),
                TopupByVoucher.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("Ind2"),
                TopupByVoucher.class, null);
        setFooterSetup();
    }

    /**
     * Left empty; progress display is driven by onPreExecute and onPostExecute instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void cancelProgress() {

    }

    @Override
    public void onProgressUpdate(String chunks, String value) {

    }

    @Override
    public void lockScreenOrientation() {

    }

    @Override
    public void unLockScreenOrientation() {

    }

    /**
     * msisdn and sub_id are not read here. msg[0] is the top-up number shown in the prompt, and
     * msg[1] the voucher number read only when OK is tapped, so msg needs at least two elements.
     */
    @Override
    public void callService(String msisdn, String sub_id, final String... msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TopUpHost.this);
        builder.setTitle("");
        builder.setMessage("You are purchasing top up for " + msg[0]).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ServiceFrag new_service_frag = new ServiceFrag();
                        Bundle extras = new Bundle();
                        // These bundle keys and string values are the arguments ServiceFrag
                        // receives; the method value is passed as the string "4".
                        extras.putString("method", "4");
                        extras.putString("top_up_num", msg[0]);
                        extras.putString("voucher_num", msg[1]);
                        new_service_frag.setArguments(extras);
                        // The fragment is added with a tag and no container view, so it has no UI
                        // of its own in this screen.
                        getSupportFragmentManager().beginTransaction().add(new_service_frag, "topup").commit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPreExecute() {
        prog_dialog.show();
    }

    @Override
    public void onPostExecute(String from, String code, String response) {
        prog_dialog.cancel();
        if (code.equals("0")) {
            try {
                JSONObject object = new JSONObject(response);
                String ResultCode = object.getString("ResultCode");
                String Alert = object.getString("ResultDescription");
                if (ResultCode.toString().trim().equals("0")) {
                    showAlert("Success", "Operation Success", true);
                } else {
                    showAlert("Attention", "Invalid voucher number", false);
                    System.out.println("Alert is:" + Alert);
                }
            } catch (Exception e) {
                showAlert("Sorry", "Please try again later", false);
            }

        } else {
            showAlert("Sorry", "Please try again later", false);
        }
    }

    /**
     * isSuccess decides whether tapping OK navigates to AccountSummaryExp or only closes the
     * dialog.
     */
    public void showAlert(String title, String msg, final boolean isSuccess) {

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (isSuccess) {
                            Intent intent = new Intent(TopUpHost.this, AccountSummaryExp.class);
                            // With CLEAR_TOP, an existing AccountSummaryExp in the task is brought
                            // forward and the activities above it, including this one, are
                            // finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void setFooterSetup() {

        LinearLayout lay = (LinearLayout) findViewById(R.id.menu_footer);

        // A null or empty subscriber list hides the whole footer and leaves its items without
        // listeners.
        if (Tracker.subscriber_details_list == null || (Tracker.subscriber_details_list != null && Tracker.subscriber_details_list.size() == 0)) {
            lay.setVisibility(View.GONE);
        } else {
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(TopUpHost.this, Dashboard.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            });
            LinearLayout lay1 = (LinearLayout) findViewById(R.id.quicklinks_footer);
            lay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(TopUpHost.this, Quicklinks.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            });
            // The top-up footer item gets no click listener here, unlike the menu, quick links and
            // plan items.
            LinearLayout lay2 = (LinearLayout) findViewById(R.id.topup_footer);
            LinearLayout lay3 = (LinearLayout) findViewById(R.id.plan_footer);
            lay3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(TopUpHost.this, Myplans.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            });

            View v1 = (View) findViewById(R.id.menu_view);
            View v2 = (View) findViewById(R.id.topup_view);
            View v3 = (View) findViewById(R.id.plan_view);

            // Of the three indicator views, only the top-up one has its background changed, to
            // transparent.
            v2.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        }
    }

    /**
     * Serves a fixed two pages: position 0 gives voucher1, position 1 gives voucher2, and any
     * other position gives null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return voucher1;
                case 1:
                    return voucher2;


            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
}
