/*
 * Loader that calls the getMultipleProfileByMsdn SOAP method off the main thread and hands the raw
 * JSON reply back as a string. loadInBackground turns network failures into the strings "Timeout",
 * "UnKnownHost", "ConnectException" or "Exception", so a caller must check for these before
 * parsing. The request matches GetMultipleProfileService's, but it sends no guid_id and does not
 * write to Tracker.
 */
package org.pelrito.bemobile.listners;

import android.annotation.TargetApi;
import android.content.AsyncTaskLoader;
import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.pelrito.bemobile.R;

@TargetApi(11)
public class MyAsyncTaskLoader extends AsyncTaskLoader<String> {

	/**
	 * Set when a load begins and never cleared here, so onStartLoading forces only the first load
	 * on an instance.
	 */
	boolean isLoading = false;
	Context context;

	public MyAsyncTaskLoader(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public String loadInBackground() {
		System.out.println("=== MyAsyncTaskLoader.loadInBackground()");
		isLoading = true;
		// A successful call returns JSON text that cannot equal any of the error strings, which
		// lets callers tell the cases apart.
		String result = null;

		try {
			result = CallGetMultipleProfileByMsdn();
		} catch (SocketTimeoutException e) {
			result = "Timeout";
			e.printStackTrace();
		} catch (UnknownHostException e) {
			result = "UnKnownHost";
			e.printStackTrace();
		} catch (ConnectException e) {
			result = "ConnectException";
			e.printStackTrace();
		} catch (Exception e) {
			result = "Exception";
			e.printStackTrace();
		}
		return result;
	}

	private String CallGetMultipleProfileByMsdn() throws Exception {

		System.out.println("-----Call Service");

		String str_username = Encrypt.encrypt(context.getString(R.string.key),
				String.valueOf(context.getString(R.string.usernm)));
		String str_password = Encrypt.encrypt(context.getString(R.string.key),
				String.valueOf(context.getString(R.string.paswd)));
		String MsisdnNo = Encrypt.encrypt(context.getString(R.string.key),
				String.valueOf(Tracker.msisdn_no));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;

		String URL = context.getString(R.string.Url);
		String return_name = context.getString(R.string.getMultipleProfileByMsdn);
		SoapObject request = new SoapObject("http://tempuri.org/", return_name);
		request.addProperty("sUname", str_username);
		request.addProperty("sPwd", str_password);
		request.addProperty("MsisdnNo", MsisdnNo);
		// Unlike the service, no guid_id property is sent.
		request.addProperty("iPhone", 0);

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 15000);

		androidHttpTransport.call(
				"http://tempuri.org/IbCare/getMultipleProfileByMsdn", envelope);

		SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
		String jsonString = String.valueOf(response);
		// throws if the response is not valid JSON
		new JSONObject(jsonString);

		return jsonString;

	}

	@Override
	protected void onStartLoading() {
		if (!isLoading)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		// Asks the framework to cancel a running load; a cancelled result goes to onCanceled
		// rather than to the listener.
		cancelLoad();
	}

	@Override
	public void onCanceled(String data) {
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
	}

	@Override
	public void deliverResult(String data) {
		super.deliverResult(data);
	}

}
