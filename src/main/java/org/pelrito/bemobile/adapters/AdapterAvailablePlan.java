/*
 * Lists the plans open to the subscriber at the given index of Tracker.subscriber_details_list.
 * Each row shows plan name, price prefixed "K " and size, on alternating even and odd background
 * colours. The buy button is visible only when that subscriber's balance, read once at
 * construction, covers the plan price.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.AvailablePlanContents;
import org.pelrito.bemobile.models.SubscriberDetails;

public class AdapterAvailablePlan extends ArrayAdapter<AvailablePlanContents> {
		Context context;
		
		List<AvailablePlanContents> originalist;
		/**
		 * Index into Tracker.subscriber_details_list; the list must be non-null and hold this
		 * index when the constructor runs.
		 */
		int msisdn_pos=-1;
	SubscriberDetails details=null;
	/**
	 * A primitive copy taken in the constructor, so later balance changes for the subscriber do
	 * not reach existing rows.
	 */
	double balance=0;

		public AdapterAvailablePlan(Context context, int resource, List<AvailablePlanContents> originalSubsListAdapter,int position) {
			
			super(context, resource, originalSubsListAdapter);
			this.context=context;
			// getView reads this private copy, while the ArrayAdapter base keeps the list passed
			// to super and takes the row count from it.
			originalist=new ArrayList<AvailablePlanContents>();
			originalist.addAll(originalSubsListAdapter);
		msisdn_pos=position;
			balance = Tracker.subscriber_details_list.get(msisdn_pos).getBalance();
		}	
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through ViewHolder tags, so every field that varies by row, such
			// as colour and button visibility, is set again on each call.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.child_available_layout, null);

				holder = new ViewHolder();

				holder.root_ll=(LinearLayout)convertView.findViewById(R.id.root_ll);
				holder.txt_plname = (TextView) convertView.findViewById(R.id.textView_planname);
				holder.txt_price = (TextView) convertView.findViewById(R.id.textView_price);
				holder.txt_size = (TextView) convertView.findViewById(R.id.textView_size);
				holder.btn_buy_ = (Button) convertView
						.findViewById(R.id.button_buy);
				
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			AvailablePlanContents ctnt=originalist.get(position);
			holder.txt_price.setText("K "+ctnt.getPrice());
			holder.txt_size.setText(ctnt.getSize());
			holder.txt_plname.setText(ctnt.getPlanname());
			// The price string must parse as a number; otherwise Double.valueOf throws
			// NumberFormatException, which is not caught.
			Double runbal=Double.valueOf(ctnt.getPrice());
			
			holder.txt_price.setTextColor(Color.BLACK);
			holder.txt_size.setTextColor(Color.BLACK);
			holder.txt_plname.setTextColor(Color.BLACK);

			
			// Balance is in hundredths and price in whole units, so the price is scaled by 100
			// first. A price of "5" needs a balance of at least 500, so 450 hides the button;
			// INVISIBLE keeps its space in the row.
			if (balance >= runbal * 100) {
				holder.btn_buy_.setVisibility(View.VISIBLE);
			} else {
				holder.btn_buy_.setVisibility(View.INVISIBLE);
			}
		
			if (position % 2 == 0) {
				holder.root_ll.setBackgroundColor(context.getResources().getColor(R.color.list_child_even));
			} else {
				holder.root_ll.setBackgroundColor(context.getResources().getColor(R.color.list_child_odd));
			}
			return convertView;
		}
		
			
		

		private class ViewHolder {
			LinearLayout root_ll;
			TextView txt_plname,txt_price,txt_size;
			Button btn_buy_;
		}
}
