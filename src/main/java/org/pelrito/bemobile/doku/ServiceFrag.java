/*
 * Runs one SOAP call per fragment instance in the background and hands the outcome to the host
 * activity. onAttach takes the host as the AsyncTaskListener, onCreate reads the saved GUID and
 * starts Call_TopUp with the fragment's arguments, and the task reports through the listener
 * before and after the call. The instance is retained, so it outlives a recreated host. onDetach
 * clears the listener, so a task that finishes with no host attached reports nothing.
 */
package org.pelrito.bemobile.doku;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.AsyncTaskListener;
import org.pelrito.bemobile.listners.Encrypt;

/**
 * Headless fragment which runs the top up service calls: method "4" tops up a number by voucher,
 * method "1" sets up a DOKU card payment. It reports to its host's AsyncTaskListener.
 */
public class ServiceFrag extends Fragment {

    AsyncTaskListener listener;
    String str_guid_id = " ";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AsyncTaskListener, or this cast throws ClassCastException when
        // the fragment is attached.
        listener = (AsyncTaskListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated with its activity, so onCreate, and with it the
        // service call, runs once per fragment.
        setRetainInstance(true);
        // The GUID saved under strGuid is sent with every request; it is empty when none was
        // saved.
        str_guid_id = getActivity().getSharedPreferences("MY_PREF_GUID", Context.MODE_PRIVATE)
                .getString("strGuid", "");
        new Call_TopUp(getArguments()).execute(new Void[0]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class Call_TopUp extends AsyncTask<Void, Void, Void> {

        Bundle extras;
        /**
         * result_code stays "0" when the call returns; result_string holds the reply text.
         */
        String result_code = "0", result_string = "";

        public Call_TopUp(Bundle extras) {
            this.extras = extras;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Network failures (timeout, unknown host, refused connection) map to "-3", and any
            // other exception, including a bad reply, maps to "-2"; the reply text then stays
            // empty.
            try {
                if (extras.getString("method").equals("4")) {
                    Call_Service(getString(R.string.RechargeByVoucher), "MsisdnNo", extras.getString("top_up_num"),
                            "VoucherNo", extras.getString("voucher_num"));
                } else {
                    Call_Service(getString(R.string.SetDokuPayment), "sData", extras.getString("sData"));
                }
            } catch (SocketTimeoutException e) {
                result_code = "-3";
                e.printStackTrace();
            } catch (UnknownHostException e) {
                result_code = "-3";
                e.printStackTrace();
            } catch (ConnectException e) {
                result_code = "-3";
                e.printStackTrace();
            } catch (Exception e) {
                result_code = "-2";
                e.printStackTrace();
            }
            return null;
        }

        /** Calls the method with the encrypted credentials and values (name, value, ...). */
        private void Call_Service(String METHOD_NAME, String... values) throws Exception {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            request.addProperty("sUname", Encrypt.encrypt(getString(R.string.key), getString(R.string.usernm)));
            request.addProperty("sPwd", Encrypt.encrypt(getString(R.string.key), getString(R.string.paswd)));
            // values is read as name/value pairs: for method "4" this adds MsisdnNo and VoucherNo,
            // each AES-encrypted with the same key as the credentials; an odd count throws
            // ArrayIndexOutOfBoundsException, which is reported as "-2".
            for (int i = 0; i < values.length; i += 2) {
                request.addProperty(values[i], Encrypt.encrypt(getString(R.string.key), values[i + 1]));
            }
            // guid_id and iPhone are sent as they are, not through Encrypt.
            request.addProperty("guid_id", str_guid_id);
            request.addProperty("iPhone", 0);

            envelope.setOutputSoapObject(request);
            // With a 15000 ms timeout, a slow server raises SocketTimeoutException, which becomes
            // "-3".
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.Url), 15000);
            androidHttpTransport.call("http://tempuri.org/IbCare/" + METHOD_NAME, envelope);
            // A null reply yields the text "null"; a reply that is not a primitive fails the cast
            // and becomes "-2".
            result_string = String.valueOf((SoapPrimitive) envelope.getResponse());
            System.out.println("===>> RESPONSE for " + METHOD_NAME + " : " + result_string);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                // Voucher calls report as "4" and all others as "3"; with no listener attached the
                // result is dropped.
                listener.onPostExecute(extras.getString("method").equals("4") ? "4" : "3", result_code, result_string);
            }
        }
    }
}
