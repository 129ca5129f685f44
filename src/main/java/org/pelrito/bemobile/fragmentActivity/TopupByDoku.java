/*
 * Screen for topping up a subscriber number by a typed amount. On creation it reads a stored GUID
 * and shows either one number as text or a spinner of every number in
 * Tracker.subscriber_details_list. If a network is connected, it starts GetTopupValue to fetch
 * topup values over SOAP. The Buy button starts GetTopupLimitation, which asks the same endpoint
 * for the allowed range; the amount reaches the host activity through FragListener.callService
 * only if it falls inside that range. Both tasks share prog_dialog, showing it before their call
 * and cancelling it afterwards.
 */
package org.pelrito.bemobile.fragmentActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Encrypt;
import org.pelrito.bemobile.listners.FragListener;
import org.pelrito.bemobile.listners.Tracker;

public class TopupByDoku extends Fragment {

    ProgressDialog prog_dialog;
    int resultcode, topupCode;
    /**
     * Maps each topup value string to its id from the topup_value response; if two entries share a
     * value, the later id overwrites the earlier one.
     */
    Hashtable<String, String> topupHash = null;
    /**
     * Holds the topup values in response order, duplicates included, rebuilt on each GetTopupValue
     * run.
     */
    List<String> topupList;
    EditText edt_topupamount;
    Spinner topup_amt, spinner = null;
    Button btn_topup_recharge;
    TextView mobile_num, colon_show_hide;
    LinearLayout msisdn_holder;
    /**
     * str_topup keeps the raw topup_value response text; str_guid_id is sent as guid_id in both
     * SOAP requests.
     */
    String msisdn, str_topup = " ", str_guid_id, selectedPosition, topupName;
    RelativeLayout rl_vw_gone;
    ArrayAdapter<String> adapter;
    SharedPreferences preferences;

    /**
     * Placeholders only: onCreateView replaces str_guid_id with the stored GUID, or "" when none
     * is stored.
     */
    public TopupByDoku() {
        str_topup = " ";
        topupName = "";
        this.str_guid_id = " ";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.topupbydoku, null);
        // Any exception during setup is printed and the view is returned as far as it was built.
        try {

            prog_dialog = new ProgressDialog(getActivity());
            prog_dialog.setTitle("Loading..");
            prog_dialog.setMessage("Please wait");
            // The dialog cannot be dismissed by the user; only a task's onPostExecute closes it.
            prog_dialog.setCanceledOnTouchOutside(false);
            prog_dialog.setCancelable(false);
            preferences = getActivity().getSharedPreferences(
                    "MY_PREF_GUID", Context.MODE_PRIVATE);
            this.str_guid_id = this.preferences
                    .getString("strGuid", "");
            this.rl_vw_gone = ((RelativeLayout) root
                    .findViewById(R.id.rl_spinner));
            this.colon_show_hide = ((TextView) root
                    .findViewById(R.id.txt_colon_topup));
            // get(0) needs at least one subscriber; with an empty list this throws and the catch
            // skips the rest of setup.
            this.msisdn = Tracker.subscriber_details_list.get(0)
                            .getMsisdn();
            this.msisdn_holder = ((LinearLayout) root
                    .findViewById(R.id.msisdn_holder));


            spinner = ((Spinner) root.findViewById(R.id.msisdn_spinner));
            btn_topup_recharge = ((Button) root.findViewById(R.id.btn_topup_recharge));

            edt_topupamount = (EditText) root.findViewById(R.id.edt_topupamount);

            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // The value fetch starts only with a connected active network; otherwise the alert
            // from Show_NoNetwork closes the screen.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                new GetTopupValue().execute(new Void[0]);
            } else {
                Show_NoNetwork();
            }

            mobile_num = (TextView) root.findViewById(R.id.mobile_num);
            // A single number is shown as fixed text and the spinner row is hidden; with two or
            // more, the spinner lists them in list order.
            if (Tracker.subscriber_details_list.size() < 2) {
                this.mobile_num.setVisibility(View.VISIBLE);
                this.mobile_num
                        .setText(Tracker.subscriber_details_list.get(0).getMsisdn());
                this.rl_vw_gone.setVisibility(View.GONE);
                this.colon_show_hide.setVisibility(View.VISIBLE);
            }
            else {
                String[] msisdns = new String[Tracker.subscriber_details_list.size()];
                for (int i = 0; i < Tracker.subscriber_details_list.size(); i++) {
                    msisdns[i] = Tracker.subscriber_details_list.get(i).getMsisdn();
                }
                adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, msisdns);
                this.spinner.setAdapter(this.adapter);
                this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.rl_vw_gone.setVisibility(View.VISIBLE);
                this.colon_show_hide.setVisibility(View.GONE);
                this.rl_vw_gone.setVisibility(View.VISIBLE);
                this.colon_show_hide.setVisibility(View.GONE);
                this.mobile_num.setVisibility(View.GONE);
            }
            // The listener is attached in both branches, but it only fires when the spinner has
            // items.
            SpinnerOnClickListener();

            btn_topup_recharge.setText("Buy");
            btn_topup_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty amount gives a toast and sends no request.
                    if (!edt_topupamount.getText().toString().isEmpty()) {
                        String position = "0", msisdnNum;

                        // With one number the position is always "0"; otherwise it is the spinner
                        // index. The position is also stored in Tracker.selected_MsisdinPosition,
                        // which the voucher screen reads.
                        if (Tracker.subscriber_details_list.size() < 2) {
                            position = "0";
                            Tracker.selected_MsisdinPosition = "0";
                            msisdnNum = mobile_num.getText().toString();
                        } else {
                            position = String.valueOf(spinner.getSelectedItemPosition());
                            msisdnNum = spinner.getSelectedItem().toString();
                            Tracker.selected_MsisdinPosition = String.valueOf(spinner.getSelectedItemPosition());
                        }

                        //fetch topup max limit here
                        new GetTopupLimitation(position, msisdnNum).execute(new Void[0]);

                    } else {
                        Toast.makeText(TopupByDoku.this.getActivity(), "Please enter Amount.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The alert cannot be cancelled; its OK button finishes the hosting activity, so the user
     * leaves this screen.
     */
    private void Show_NoNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Connection");
        builder.setMessage("Please check your internet settings and try again.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                getActivity().finish();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Each selection writes the chosen number to BemobilePngPreference, so onStart can select the
     * same number again later.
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
     * onStart runs after onCreateView, so the spinner and any adapter exist when the stored
     * selection is restored.
     */
    @Override
    public void onStart() {
        super.onStart();
        getSelectedPosition();
    }
    /**
     * Looks the stored number up in the adapter and selects that index. With a single number no
     * adapter is built, and the catch prints the resulting exception message.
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
            System.out.println("exception " + e.getMessage());
        }
    }
    /**
     * Carries the position and number captured at click time, so a later spinner change does not
     * alter this request.
     */
    public class GetTopupLimitation extends AsyncTask<Void, Void, Void> {

        /**
         * ResultCode starts at 1, so any failure leaves it nonzero and onPostExecute only closes
         * the dialog.
         */
        int ResultCode = 1, AmountMin = 0, AmountMax = 0;
        String position, msisdnNum;

        public GetTopupLimitation(String position, String msisdnNum) {
            this.position = position;
            this.msisdnNum = msisdnNum;
        }

        protected void onPreExecute() {
            TopupByDoku.this.prog_dialog.show();
        }

        protected Void doInBackground(Void... paramVarArgs) {
            try {
                Call_service();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a SOAP 1.1 envelope with the dotNet flag set and encrypts the credentials and the
         * number with the key string. It calls the service with a 15-second timeout and expects a
         * JSON object string holding the integers ResultCode, AmountMin and AmountMax.
         */
        private void Call_service() throws Exception {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            String userName = Encrypt.encrypt(getString(R.string.key),
                    getString(R.string.usernm));
            String password = Encrypt.encrypt(getString(R.string.key),
                    getString(R.string.paswd));
            String msisdn = Encrypt.encrypt(getString(R.string.key), msisdnNum);

            String URL = getString(R.string.Url);

            String METHOD_NAME = getString(R.string.GetTopupLimitation);
            SoapObject request = new SoapObject("http://tempuri.org/",
                    METHOD_NAME);
            request.addProperty("sUname", userName);
            request.addProperty("sPwd", password);
            request.addProperty("MsisdnNo", msisdn);
            request.addProperty("guid_id", str_guid_id);
            request.addProperty("iphone", 0);

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
                    15000);
            try {
                androidHttpTransport.call(
                        "http://tempuri.org/IbCare/GetTopupLimitation",
                        envelope);
                SoapPrimitive result = (SoapPrimitive) envelope
                        .getResponse();

                String response = String.valueOf(result);
                System.out.println("===>> RESPONSE for GetTopupLimitation : " + response);

                JSONObject jsonObject = new JSONObject(response);
                ResultCode = jsonObject.getInt("ResultCode");
                AmountMin = jsonObject.getInt("AmountMin");
                AmountMax = jsonObject.getInt("AmountMax");

            } catch (Exception e) {
                e.printStackTrace();
                // Any transport or parsing failure resets ResultCode to 1, even if some fields
                // were already read.
                ResultCode = 1;
            }
        }

        /**
         * Runs on the UI thread and proceeds only when ResultCode is 0. Both bounds are inclusive:
         * with AmountMin 10000 and AmountMax 500000, 600000 gets the maximum alert, 5000 gets the
         * minimum alert, and 50000 goes to callService("TopUp", "1", number, "50000", position).
         */
        protected void onPostExecute(Void voidVal) {
            TopupByDoku.this.prog_dialog.cancel();
            if (ResultCode == 0) {

                if (Integer.parseInt(edt_topupamount.getText().toString()) > AmountMax) {
                    Tracker.showAlert(getActivity(), "Attention",
                            "The entered amount is greater than the maximum value" + " (" + AmountMax + ") " + "allowed.");

                } else if (Integer.parseInt(edt_topupamount.getText().toString()) < AmountMin) {
                    Tracker.showAlert(getActivity(), "Attention",
                            "The entered amount is less than the minimum value" + " (" + AmountMin + ") " + "allowed.");

                } else {
                    // The host activity must implement FragListener, or this cast throws.
                    FragListener fragListener = (FragListener) getActivity();

                    fragListener.callService("TopUp", "1", msisdnNum, edt_topupamount.getText().toString(), position);
                }
            }
        }
    }

    /**
     * Started once from onCreateView when a network is available; it fills str_topup, topupList,
     * topupHash and resultcode.
     */
    public class GetTopupValue extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            TopupByDoku.this.prog_dialog.show();
        }

        protected Void doInBackground(Void... paramVarArgs) {
            try {
                Call_service();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Uses the same credentials and envelope setup as the limit call but sends no number. The
         * response is expected to be a JSON array of objects, each with "value" and "id" strings.
         */
        private void Call_service() throws Exception {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            String userName = Encrypt.encrypt(getString(R.string.key),
                    getString(R.string.usernm));
            String password = Encrypt.encrypt(getString(R.string.key),
                    getString(R.string.paswd));

            String URL = getString(R.string.Url);

            String METHOD_NAME = getString(R.string.topup_value);
            SoapObject request = new SoapObject("http://tempuri.org/",
                    METHOD_NAME);
            request.addProperty("sUname", userName);
            request.addProperty("sPwd", password);
            request.addProperty("guid_id", str_guid_id);
            request.addProperty("iphone", 0);

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
                    15000);
            try {
                androidHttpTransport.call(
                        "http://tempuri.org/IbCare/topup_value",
                        envelope);
                SoapPrimitive result = (SoapPrimitive) envelope
                        .getResponse();
                // The raw text is stored before parsing, so str_topup holds it even if parsing
                // fails.
                TopupByDoku.this.str_topup = String.valueOf(result);

                System.out.println("===>> RESPONSE for Topup Values : " + str_topup);

                JSONArray jsonArray = new JSONArray(str_topup);

                String topupVal;
                // A new list and table are created on each call, replacing any earlier results.
                topupList = new ArrayList<>();

                topupHash = new Hashtable<String, String>();

                for (int i = 0;
                     i < jsonArray.length();
                     i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    topupVal = jsonObject.getString("value");

                    String topupValId = jsonObject
                            .getString("id");

                    topupList
                            .add(topupVal);

                    // key value
                    topupHash.put(topupVal,
                            topupValId);
                }

                // resultcode becomes 0 only after the whole array parses; any exception sets it to
                // 1.
                resultcode = 0;

            } catch (Exception e) {
                e.printStackTrace();
                resultcode = 1;
            }
        }

        /**
         * Only closes the dialog; the parsed values stay in the fragment's fields.
         */
        protected void onPostExecute(Void voidVal) {
            TopupByDoku.this.prog_dialog.cancel();
        }
    }
}
