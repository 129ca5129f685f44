/*
 * Feeds an expandable list of plans: each group is a category name from list, and its children are
 * the plans stored under that name in hm. A child row shows the plan's name, price and size. It
 * offers a buy button only when the subscriber's balance, read once in the constructor, covers the
 * price. Tapping the button opens BuyPlan with the plan and subscriber details in the intent.
 * Group headers expand themselves as they are drawn, so every shown group is open.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.activity.BuyPlan;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.AvailablePlanContents;

public class AvailablePlansExpAdapter extends BaseExpandableListAdapter {
    List<String> list = new ArrayList<String>();
    /**
     * Every name in list must be a key here with a non-null list, or getChild, getChildrenCount
     * and getChildView fail with a NullPointerException.
     */
    HashMap<String, List<AvailablePlanContents>> hm = new HashMap<String, List<AvailablePlanContents>>();
    Context context;
    /**
     * Copied once from the subscriber at index ps of Tracker.subscriber_details_list, so it does
     * not follow later balance changes while this adapter lives.
     */
    double balance = 0.0;

    public AvailablePlansExpAdapter(Context context, List<String> list, HashMap<String, List<AvailablePlanContents>> hm, int ps) {
        this.context = context;
        this.list = list;
        this.hm = hm;
        balance = Tracker.subscriber_details_list.get(ps).getBalance();
        System.out.println("balance amt" + balance);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        System.out.println("getChild");
        return hm.get(list.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        System.out.println("getChildId");
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        System.out.println("hasStableIds");
        // Returns false because the ids are plain positions, which shift when the data changes.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.i("getChildView ", "getChildView " + childPosition);
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inf.inflate(R.layout.child_available_layout, null);
            holder = new ViewHolder();
            holder.root_ll = (LinearLayout) convertView.findViewById(R.id.root_ll);
            holder.txt_plname = (TextView) convertView.findViewById(R.id.textView_planname);
            holder.txt_price = (TextView) convertView.findViewById(R.id.textView_price);
            holder.txt_size = (TextView) convertView.findViewById(R.id.textView_size);
            holder.btn_buy_ = (Button) convertView.findViewById(R.id.button_buy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AvailablePlanContents contents = hm.get(list.get(groupPosition)).get(childPosition);
        holder.txt_price.setText("K " + contents.getPrice());
        holder.txt_size.setText(contents.getSize());
        holder.txt_plname.setText(contents.getPlanname());
        // The price text must parse as a number; null or non-numeric text throws here.
        Double price=Double.valueOf(contents.getPrice());
        holder.txt_price.setTextColor(0xff000000);
        holder.txt_size.setTextColor(0xff000000);
        holder.txt_plname.setTextColor(0xff000000);
        // The price is multiplied by 100 before the comparison. A price of "2.5" needs a balance
        // of at least 250, so a balance of 300 shows the button and 200 hides it. INVISIBLE keeps
        // the button's space in the layout.
        if(balance>=price*100){
            holder.btn_buy_.setVisibility(View.VISIBLE);
        }else{
            holder.btn_buy_.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every bind, not only on inflation, so a recycled row's button
        // opens the plan now shown in that row.
        holder.btn_buy_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, BuyPlan.class);
                i.putExtra("KEENA",contents.getPrice());
                int size=0;
                // plan_price starts as an int 0 and, for a non-null price, is replaced by the
                // parsed double, so the receiver may see either type under this key.
                i.putExtra("plan_price",size);
                if (contents.getPrice()!=null){
                    i.putExtra("plan_price",Double.parseDouble(contents.getPrice()));
                }
                i.putExtra("PLANNAME", contents.getPlanname());
                i.putExtra("PLAN_ID", contents.getPl_id());
                i.putExtra("msisdn", Tracker.selected_msisdn);
                i.putExtra("curr_bal", balance);
                i.putExtra("user_id",Tracker.user_id);
                // All three branches store the same getSize() value under PLAN_SIZE. For the Data
                // Plans group, getValidity() must not be null.
                if (list.get(groupPosition).equals("Data Plans")) {
                    if (contents.getValidity().equals("1")) {
                        i.putExtra("PLAN_SIZE", contents.getSize());
                    } else {
                        i.putExtra("PLAN_SIZE", contents.getSize());
                    }
                } else {
                    i.putExtra("PLAN_SIZE", contents.getSize());
                }
                context.startActivity(i);
            }
        });
        Log.i(" list.get(groupPos ",list.get(groupPosition));
        if (childPosition % 2 == 0) {
            holder.root_ll.setBackgroundColor(context.getResources().getColor(R.color.list_child_even));
        } else {
            holder.root_ll.setBackgroundColor(context.getResources().getColor(R.color.list_child_odd));
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        System.out.println("getChildrenCount " + groupPosition);
        System.out.println("getChildrenCount list " + list.get(groupPosition));
        System.out.println("getChildrenCount hm " + hm.get(list.get(groupPosition)).size());
        return hm.get(list.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, ignoring convertView. After the text is
        // set, the group is expanded, which needs parent to be an ExpandableListView. Drawing a
        // header therefore reopens any group the user collapsed.
        View v = LayoutInflater.from(context).inflate(R.layout.plan_text, null);
        TextView header_textView = (TextView) v.findViewById(R.id.plan_type);
        header_textView.setText(list.get(groupPosition));
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return v;
    }

    @Override
    public int getGroupCount() {
        System.out.println("getGroupCount  " + list.size());
        return list.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        LinearLayout root_ll;
        TextView txt_plname;
        TextView txt_price;
        TextView txt_size;
        Button btn_buy_;
    }


}
