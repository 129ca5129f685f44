/*
 * Screen for topping up a subscriber number with a voucher code. It shows the only number in
 * Tracker.subscriber_details_list as text, or a spinner of all numbers when there are two or more.
 * The Recharge button rejects a blank or whitespace-only voucher; otherwise it passes the chosen
 * number and the voucher text to the host activity through FragListener.callService with code "4".
 * Each spinner choice is written to BemobilePngPreference and read back in onStart, the same
 * preference the amount screen uses, so both screens select the same number.
 */
package org.pelrito.bemobile.fragmentActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.FragListener;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.SubscriberDetails;

public class TopupByVoucher extends Fragment {

    RelativeLayout rl_vw_gone;
    LinearLayout msisdn_holder;
    String msisdn, result_desc;
    TextView mobile_num, colon_show_hide;
    EditText edt_voucher_number;
    Button btn_recharge;
    Spinner spinner = null;
    /**
     * Filled only when there are two or more numbers; it stays null otherwise.
     */
    String[] msisdns;
    ArrayAdapter<String> adapter;
    String selectedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.topup_by_voucher, null);
        try {
            this.rl_vw_gone = ((RelativeLayout) root
                    .findViewById(R.id.rl_spinner));
            this.colon_show_hide = ((TextView) root
                    .findViewById(R.id.txt_colon_topup));
            // get(0) needs a non-empty list; otherwise the exception is printed and the rest of
            // setup, including the button listener, is skipped.
            this.msisdn = Tracker.subscriber_details_list.get(0)
                    .getMsisdn();
            this.msisdn_holder = ((LinearLayout) root
                    .findViewById(R.id.msisdn_holder));
            spinner = ((Spinner) root.findViewById(R.id.msisdn_spinner));
            mobile_num = ((TextView) root.findViewById(R.id.mobile_num));


            // The position stored by the amount screen is only logged here; the spinner selection
            // comes from BemobilePngPreference in onStart.
            String selected_MsisdinPosition = Tracker.selected_MsisdinPosition;
            System.out.println("positionfromDoku"+selected_MsisdinPosition);
            // One number is shown as fixed text and the spinner row is hidden; two or more fill
            // the spinner in list order.
            if (Tracker.subscriber_details_list.size() < 2) {
                this.mobile_num.setVisibility(View.VISIBLE);
                this.mobile_num
                        .setText(Tracker.subscriber_details_list.get(0).getMsisdn());
                this.rl_vw_gone.setVisibility(View.GONE);
                this.colon_show_hide.setVisibility(View.VISIBLE);
            } else {
                msisdns = new String[Tracker.subscriber_details_list.size()];
                for (int i = 0; i < Tracker.subscriber_details_list.size(); i++) {
                    SubscriberDetails msisdn_details = Tracker.subscriber_details_list
                            .get(i);
                    this.msisdns[i] = msisdn_details.getMsisdn();
                }
                adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, msisdns);
                this.spinner.setAdapter(this.adapter);
                this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.rl_vw_gone.setVisibility(View.VISIBLE);
                this.colon_show_hide.setVisibility(View.GONE);
                this.rl_vw_gone.setVisibility(View.VISIBLE);
                this.colon_show_hide.setVisibility(View.GONE);
                this.mobile_num.setVisibility(View.GONE);
            }
            this.edt_voucher_number = ((EditText) root
                    .findViewById(R.id.edt_topupvoucher));
            this.btn_recharge = ((Button) root
                    .findViewById(R.id.btn_topup_recharge));

            SpinnerOnClickListener();

            this.btn_recharge
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The check trims whitespace, but the text passed on is the untrimmed
                            // field content.
                            if (TopupByVoucher.this.edt_voucher_number.getText()
                                    .toString().trim().length() == 0) {
                                TopupByVoucher.this.edt_voucher_number
                                        .setError("Please provide Voucher Number");
                            } else {
                                String msisdnNum;
                                // The number comes from the text label for a single subscriber,
                                // otherwise from the current spinner item.
                                if (Tracker.subscriber_details_list.size() < 2) {
                                    msisdnNum = mobile_num.getText().toString();
                                } else {
                                    msisdnNum = spinner.getSelectedItem().toString();
                                }

                                // The host activity must implement FragListener. This call passes
                                // four arguments, with no position, unlike the amount screen's
                                // five.
                                FragListener fragListener = (FragListener) getActivity();
                                fragListener.callService("TopUp", "4", msisdnNum, edt_voucher_number.getText().toString());
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Selects the stored number's index in the adapter. With a single number there is no adapter,
     * and the exception is printed.
     */
    private void getSelectedPosition() {

        try {
            selectedPosition = BemobilePngPreference.getMsisdn();
            System.out.println("Pos_selected " + selectedPosition);
            if (selectedPosition != null) {
                int spinnerPosition = adapter.getPosition(selectedPosition);
                spinner.setSelection(spinnerPosition);
                System.out.println("selectedPosition " + spinnerPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every selection overwrites the stored number, which both topup screens read when they start.
     */
    private void SpinnerOnClickListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String msisdnNum = adapterView.getItemAtPosition(i).toString();
                System.out.println("selectedPosition " + msisdnNum);
                BemobilePngPreference.setMsisdn(msisdnNum);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    /**
     * Runs after onCreateView, so the selection is restored each time the fragment becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        getSelectedPosition();
    }
}
