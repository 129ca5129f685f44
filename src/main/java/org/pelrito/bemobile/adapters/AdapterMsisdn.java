/*
 * Shows subscriber numbers from a list of SubscriberDetails, for example in a spinner. getView and
 * getDropDownView build the same row from the msisdn layout, so the selected item and the
 * drop-down entries look alike. The textViewResourceId passed to the base class is not used by
 * these overrides, which fill msisdn_txt themselves.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.models.SubscriberDetails;

public class AdapterMsisdn extends ArrayAdapter<SubscriberDetails> {
    public Context context;
    public List<SubscriberDetails> subs;

    public AdapterMsisdn(Context context, int resource,
                         int textViewResourceId, List<SubscriberDetails> objects) {
        super(context, resource,textViewResourceId, objects);
        this.context = context;
        // The same list reference goes to super, so positions given by the base adapter's count
        // index this list directly.
        this.subs = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call and convertView is never reused.
        View row = inflater.inflate(R.layout.msisdn, null);
        TextView msisdn = (TextView) row.findViewById(R.id.msisdn_txt);
        msisdn.setText(subs.get(position).getMsisdn());
        return row;
    }

    /**
     * Builds drop-down entries exactly as getView builds the collapsed view.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.msisdn, null);
        TextView msisdn = (TextView) row.findViewById(R.id.msisdn_txt);
        msisdn.setText(subs.get(position).getMsisdn());
        return row;
    }
}
