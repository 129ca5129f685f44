/*
 * Home screen of quick links: onCreate makes this activity the click listener of nine link views,
 * and onClick opens the screen each one stands for. The three fund links go through a
 * CustomDialogFragment whose key is matched again in callFun to open that fund's balance screen.
 * Login state comes from the MY_PREF preferences, and the prepaid-number check comes from
 * Tracker's shared list.
 */
package org.pelrito.bemobile.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentActivity;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.activity.BeatsTunes;
import org.pelrito.bemobile.activity.LoginPage;
import org.pelrito.bemobile.activity.MainMenu;
import org.pelrito.bemobile.activity.MyBalance;
import org.pelrito.bemobile.activity.NCSLBalance;
import org.pelrito.bemobile.activity.NambawanSuperBalance;
import org.pelrito.bemobile.activity.NasfundBalance;
import org.pelrito.bemobile.activity.ScanActivity;
import org.pelrito.bemobile.activity.StoreLocator;
import org.pelrito.bemobile.listners.CallFunction;
import org.pelrito.bemobile.listners.CustomDialogFragment;
import org.pelrito.bemobile.listners.Tracker;

public class Quicklinks extends FragmentActivity implements OnClickListener, CallFunction {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quicklinks);
        int[] links = {R.id.ql_myaccount, R.id.ql_menu, R.id.ql_mybalance, R.id.ql_scan, R.id.ql_beatstunes,
                R.id.ql_storelocator, R.id.ql_nasfund, R.id.ql_ncsl, R.id.ql_nambawan};
        for (int id : links) {
            findViewById(id).setOnClickListener(this);
        }
        // Only the extra's presence matters; LoginPage is started over this screen straight away.
        if (getIntent().hasExtra("MOVE_TO_LOGIN")) {
            startActivity(new Intent(this, LoginPage.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ql_myaccount:
                // The default "" sends a user who never logged in to LoginPage; only the exact
                // value LOGIN_SUCCESS opens AccountSummaryExp.
                String log_status = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SUCCESS", "");
                startActivity(new Intent(this, log_status.equals("LOGIN_SUCCESS") ? AccountSummaryExp.class : LoginPage.class));
                break;
            case R.id.ql_menu:
                startActivity(new Intent(this, MainMenu.class));
                break;
            case R.id.ql_mybalance:
                // My balance needs at least one prepaid number in Tracker; with an empty list an
                // alert is shown instead.
                if (Tracker.subscriber_details_list.size() > 0) {
                    startActivity(new Intent(this, MyBalance.class));
                } else {
                    Tracker.showAlert(this, "Sorry", getString(R.string.no_prepaid_numbers));
                }
                break;
            case R.id.ql_scan:
                startActivity(new Intent(this, ScanActivity.class));
                break;
            case R.id.ql_beatstunes:
                startActivity(new Intent(this, BeatsTunes.class));
                break;
            case R.id.ql_storelocator:
                startActivity(new Intent(this, StoreLocator.class));
                break;
            case R.id.ql_nasfund:
                // The second argument is one of the keys callFun compares against; the tag names
                // the dialog in the fragment manager.
                CustomDialogFragment.newInstance("NASFUND", "nasfund").show(getSupportFragmentManager(), "nasfund");
                break;
            case R.id.ql_ncsl:
                CustomDialogFragment.newInstance("NCSL", "ncsl").show(getSupportFragmentManager(), "ncsl");
                break;
            case R.id.ql_nambawan:
                CustomDialogFragment.newInstance("Nambawan Super", "nambawan").show(getSupportFragmentManager(), "nambawan");
                break;
        }
    }

    @Override
    public void callFun(String... params) {
        // params[0] must be one of the keys given to CustomDialogFragment above; any other key
        // does nothing, and an empty params array throws ArrayIndexOutOfBoundsException.
        if (params[0].equals("nasfund")) {
            startActivity(new Intent(this, NasfundBalance.class));
        } else if (params[0].equals("ncsl")) {
            startActivity(new Intent(this, NCSLBalance.class));
        } else if (params[0].equals("nambawan")) {
            startActivity(new Intent(this, NambawanSuperBalance.class));
        }
    }
}
