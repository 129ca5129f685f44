/*
 * Builds main menu rows from a list of title strings. Each call inflates a new main_menu_child
 * view, sets the title text and gives even and odd positions different background colours.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.pelrito.bemobile.R;

public class AdapterMainMenu extends ArrayAdapter<String> {
	Context context;
	/**
	 * These fields are overwritten on every getView call, so they only ever refer to the most
	 * recently built row.
	 */
	ImageView img;
	TextView txt;
	List<String> titles;

	public AdapterMainMenu(Context context, int resource,List<String> titles) {
		super(context, resource ,titles);
		this.titles=titles;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so a new row view is inflated for every position drawn.
		View rowView= infalInflater.inflate(R.layout.main_menu_child, null);
		
		img=(ImageView)rowView.findViewById(R.id.main_menu_img);
		txt=(TextView)rowView.findViewById(R.id.main_menu_txt);
		
		txt.setText(titles.get(position));
		if(!titles.get(position).equals(context.getString(R.string.account_summary))
				&& !titles.get(position).equals(context.getString(R.string.top_up))
				&& !titles.get(position).equals(context.getString(R.string.my_plans))
				&& !titles.get(position).equals(context.getString(R.string.promotions))
				&& !titles.get(position).equals(context.getString(R.string.sim_activation))) {
			titles.get(position).equals(context.getString(R.string.add_delete_mobile));
		}
		
		// Even positions (0, 2, 4) get list_child_even and odd positions list_child_odd.
		if(position%2==0)
			rowView.setBackgroundColor(context.getResources().getColor(R.color.list_child_even));
		else
			rowView.setBackgroundColor(context.getResources().getColor(R.color.list_child_odd));
		
		return rowView;
	}
}
