/*
 * Builds one of several input dialogs, chosen by a type string kept in the fragment arguments, and
 * reports what the user enters to the host activity through CallFunction. newInstance stores the
 * type, onCreate reads it back, and onCreateView inflates the matching layout and wires its
 * buttons. Each send button checks that the required fields are not blank, dismisses the dialog
 * and then calls callFun with the type first and the field values after it. The host activity is
 * cast to CallFunction at click time. alert_payment separately shows a dialog offering a choice of
 * payment method for a meter number and amount.
 */
package org.pelrito.bemobile.listners;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.pelrito.bemobile.R;

@TargetApi(11)
public class CustomDialogFragment extends DialogFragment{
	/**
	 * Dialog variant key: it selects the layout in onCreateView and is passed as the first callFun
	 * argument.
	 */
	private String type;

	/**
	 * Only value goes into the arguments, under "type"; title is not stored.
	 */
	public static CustomDialogFragment newInstance(String title, String value) {
        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", value);
        frag.setArguments(args);
        return frag;
    }
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// onCreateView calls type.equals, so these arguments must carry "type" before the view is
		// built.
		if (getArguments() != null) {
            type = getArguments().getString("type");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = null;
		// The no-title feature has to be requested before the dialog gets its content, and that
		// happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Only the branches whose layout has a cancel button assign this; the wiring after the
		// branches depends on it.
		Button btnCancel = null;
		
		/**Pawa dialog initialisation*/
		if (type.equals("getpawa")) {
			v = inflater.inflate(R.layout.getpawa_dialog, null);
			final EditText mtr_num = (EditText) v.findViewById(R.id.meternum);
			final EditText amt = (EditText) v.findViewById(R.id.amt);
			Button btnSendGetPawa = (Button) v.findViewById(R.id.btn_send_getpawa);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel_getpawa);
			/**Click Listener for Send button*/
			btnSendGetPawa.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed length check treats input such as "   " as empty; only the first
					// empty field is flagged, and nothing is sent.
					if (mtr_num.getText().toString().trim().length() == 0) {
						mtr_num.setError("Please provide Meter Number");
					}else if(amt.getText().toString().trim().length() == 0){
						amt.setError("Please provide Amount");
					}else{
						// Dismiss first, then call back with the type, the meter number as typed
						// and the trimmed amount, e.g. ("getpawa", "12345", "50").
						getDialog().dismiss();
						((CallFunction)getActivity()).callFun(type, 
								  mtr_num.getText().toString(), amt.getText().toString().trim());
					}
				}
			});
		}
		/**Nasfund Dialog initialisation*/
		else if(type.equals("nasfund")){
			v = inflater.inflate(R.layout.nasfund_dialog, null);
			final EditText member_num = (EditText) v.findViewById(R.id.member_num);
			final EditText dob = (EditText) v.findViewById(R.id.dob);
			// This layout also uses the getpawa send and cancel ids for its buttons.
			Button btnSendNasfund = (Button) v.findViewById(R.id.btn_send_getpawa);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel_getpawa);
			/**Click Listener for Send button*/
			btnSendNasfund.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (member_num.getText().toString().trim().length() == 0) {
						member_num.setError("Please provide Membership Number");
					}else if(dob.getText().toString().trim().length() == 0){
						dob.setError("Please provide Date of birth");
					}else{
						// Sends the type, the membership number and the date of birth, neither of
						// them trimmed.
						getDialog().dismiss();
						((CallFunction)getActivity()).callFun(type, 
							   member_num.getText().toString(), dob.getText().toString());
					}
				}
			});
		}
		
		/**Ncsl Dialog initialisation*/
		else if(type.equals("ncsl")){
			v = inflater.inflate(R.layout.ncsl_dialog, null);
			final EditText member_num = (EditText) v.findViewById(R.id.member_num);
			Button btnSendNcsl = (Button) v.findViewById(R.id.btn_send_getpawa);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel_getpawa);
			/**Click Listener for Send button*/
			btnSendNcsl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (member_num.getText().toString().trim().length() == 0) {
						member_num.setError("Please provide Membership Number");
					}else{
						member_num.setError(null);
						// This layout has only one field, so the membership number is passed as
						// both the second and the third argument.
						getDialog().dismiss();
						((CallFunction)getActivity()).callFun(type, 
							   member_num.getText().toString(), member_num.getText().toString());
					}
				}
			});
		}
		
		/**nambawan Dialog initialisation*/
		else if(type.equals("nambawan")){
			v = inflater.inflate(R.layout.nsl_dialog, null);
			final EditText member_num = (EditText) v.findViewById(R.id.member_num);
			// In this layout the pin field uses the dob id.
			final EditText pin = (EditText) v.findViewById(R.id.dob);
			Button btnSend = (Button) v.findViewById(R.id.btn_send_getpawa);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel_getpawa);
			/**Click Listener for Send button*/
			btnSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (member_num.getText().toString().trim().length() == 0) {
						member_num.setError("Please provide Membership Number");
					}else if(pin.getText().toString().trim().length() == 0){
						pin.setError("Please provide Pin");
					}else{
						// Clears any error markers left from earlier failed attempts before
						// closing.
						member_num.setError(null);
						pin.setError(null);
						getDialog().dismiss();
						((CallFunction)getActivity()).callFun(type, 
								 member_num.getText().toString(), pin.getText().toString());
					}
				}
			});
		}
		/**ClickTv dialog initialisation*/
		else if(type.equals("clicktv")){
			v = inflater.inflate(R.layout.clicktv_dialog, null);
			final EditText acc_num = (EditText) v.findViewById(R.id.edt_accnum);
			final EditText amt = (EditText) v.findViewById(R.id.edt_amt);
			Button btnSendClicktv = (Button) v.findViewById(R.id.btn_send_getpawa);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel_getpawa);
			/**Click Listener for Send button*/
			btnSendClicktv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (acc_num.getText().toString().trim().length() == 0) {
						acc_num.setError("Please provide Account Number");
					} else if (amt.getText().toString().trim().length() == 0) {
						amt.setError("Please provide Amount");
					}else{
						acc_num.setError(null);
						getDialog().dismiss();
						((CallFunction)getActivity()).callFun(type, 
							   acc_num.getText().toString(), amt.getText().toString());
					}
				}
			});
		}
		/**Insurance dialog initialisation*/
		else if(type.equals("insurance")){
			// This layout has two action buttons and no input fields; each button sends the type
			// plus a fixed action code.
			v = inflater.inflate(R.layout.insurance_dialog, null);
			Button btnMakePayment = (Button) v.findViewById(R.id.btn_mke_pymnt);
			Button btnViewExpiry = (Button) v.findViewById(R.id.btn_view_expiry);
			btnMakePayment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
					((CallFunction)getActivity()).callFun(type, "mke_pymnt");
				}
			});
			
			btnViewExpiry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
					((CallFunction)getActivity()).callFun(type, "vw_expry");
				}
			});
		}
		// The insurance dialog has no cancel button
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});
		}
		// If type matches none of the branches, v is still null here and no view is returned.
		return v;
	}
	
	/**
	 * Only delegates to the superclass; no listener is kept, because the activity is cast again at
	 * each click.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
    }
	 @Override
	 public void onDetach() {
	        super.onDetach();
	 }
		
	
	
	/**Function for purchase via ussd or cc**/
	public void alert_payment(final String meternumber,final String amount,final Context context) {
		// Callbacks from this dialog go to context, not to the fragment's activity, so context
		// must implement CallFunction.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Back presses and outside taps do not close the dialog; only the cancel button or a
		// payment choice does.
		builder.setCancelable(false);
		LayoutInflater inflater=getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.getpawa_dialog_payment, null);
		builder.setView(v);
		builder.create();
		Button btn_ussd = (Button) v.findViewById(R.id.btn_ussd);
		Button btn_cc = (Button) v.findViewById(R.id.btn_creditcard);
		Button btn_client_can = (Button) v.findViewById(R.id.btn_cancel);
		// This instance is the one that is shown and that the buttons dismiss.
		final AlertDialog alertDialog = builder.create();
		
	    btn_ussd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The USSD choice acts only for the getpawa type when both values are non-null;
				// otherwise the click does nothing and the dialog stays open.
				if(type.equals("getpawa")){
					String meter=meternumber,amt=amount,fun_name=type;
					Context con=context;
					if(meter!=null && amt!=null){
						alertDialog.dismiss();
						((CallFunction)con).callFun(fun_name,meter,amt);
					}
				}
			}
		});
	    
	    btn_cc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String meter=meternumber,amt=amount;
				Context con=context;
				// The card choice always closes the dialog and sends "GPCRE" instead of the type,
				// along with the same meter number and amount.
				alertDialog.dismiss();
				((CallFunction)con).callFun("GPCRE",meter,amt);
			}
		});
	    
	    btn_client_can.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	    alertDialog.show();
	}
}
