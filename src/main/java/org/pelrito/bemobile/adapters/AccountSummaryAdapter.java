/*
 * Feeds an expandable list with one group per subscriber in subs_list, and each group header shows
 * the number split into dash-separated parts with an up or down arrow. A postpaid subscriber's
 * children are its bills, one row per bill name, and tapping a row asks the context, as
 * startDownloadListener, to download that bill. A prepaid subscriber has a single child showing
 * balance, credit expiry and one tile per Summary entry, each with a two-slice usage pie chart.
 * Each subscriber's isPostPaid() chooses the layout; the isPostpaid constructor argument is only
 * stored.
 */
package org.pelrito.bemobile.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.listners.BillDetails;
import org.pelrito.bemobile.listners.startDownloadListener;
import org.pelrito.bemobile.models.SubscriberDetails;
import org.pelrito.bemobile.models.Summary;

/**
 * The API level annotation covers View.setBackground, which getGroupView uses for the arrow
 * indicator.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AccountSummaryAdapter extends BaseExpandableListAdapter {

	Context context;
	List<SubscriberDetails> subs_list;
	boolean isPostpaid = false;
    /**
     * The array is static, so every new adapter overwrites the colours for all instances; index 0
     * colours the first pie slice and index 1 the second.
     */
    private static int[] COLORS = new int[2];
	
	public AccountSummaryAdapter(Context context, List<SubscriberDetails> subs_list, boolean isPostpaid) {
		this.context = context;
		this.subs_list = subs_list;
		this.isPostpaid = isPostpaid;
        COLORS[0] = context.getResources().getColor(R.color.vodafone_red);
        COLORS[1] = context.getResources().getColor(R.color.full);
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}
	
	/**
	 * For a postpaid group this casts each bill to BillDetails and returns its name, which
	 * getChildView prints as row text.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(subs_list.get(groupPosition).isPostPaid())
			return ((BillDetails) subs_list.get(groupPosition).getPostpaidDetails().getAll_bills().get(childPosition)).getName();
		else
			return subs_list.get(childPosition);
		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SubscriberDetails mSubscriberDetails = this.subs_list.get(groupPosition);
		View rowView; 
        System.out.println("AccountSummaryAdapter.getChildView() postpaid  " + groupPosition + "  " + childPosition);
        // The layout is chosen per subscriber type; convertView is ignored, so every call inflates
        // a fresh row.
        if(mSubscriberDetails.isPostPaid()){
        	rowView= infalInflater.inflate(R.layout.textview, null);

            LinearLayout lay1 = (LinearLayout) rowView.findViewById(R.id.lay1);
            final TextView txt1 = (TextView) rowView.findViewById(R.id.bill1);
            final TextView txt2 = (TextView) rowView.findViewById(R.id.bill_title);
            // Only the first bill row keeps the bill_title heading, so the heading appears once
            // above the bill list.
            if (childPosition != 0)
                txt2.setVisibility(View.GONE);

            txt1.setText(String.valueOf(getChild(groupPosition, childPosition)));

            lay1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context must implement startDownloadListener, or the cast throws
                    // ClassCastException on tap; the underline marks the tapped bill.
                    txt1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    ((startDownloadListener) context).startDownload(groupPosition, childPosition);
                }
            });
        }else{
        	rowView= infalInflater.inflate(R.layout.summary_child_detail, null);
	    	TextView tv_credit_balance=(TextView)rowView.findViewById(R.id.credit_balance);
			TextView tv_credit_balance_expiry=(TextView)rowView.findViewById(R.id.credit_balance_expiry);
	    	// Balance is held in hundredths, so a stored 12345 becomes 12345 / 100.0 = 123.45 and
	    	// shows as ":     K 123.45".
	    	tv_credit_balance.setText(":     K "+(double)(subs_list.get(groupPosition).getBalance())/100.0);
			tv_credit_balance_expiry.setText(":     "+subs_list.get(groupPosition).getCreditExpiry());
            FlexboxLayout ll_plan = (FlexboxLayout) rowView.findViewById(R.id.ll_plan);


            // A null summary list adds no plan tiles, leaving only the balance and expiry lines.
            if (subs_list.get(groupPosition).getSummary() != null){

                for (int i = 0; i < subs_list.get(groupPosition).getSummary().size(); i++) {
                    LayoutInflater layInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View layoutChildPlan = layInflater.inflate(R.layout.layout_child_plan, null);
                    TextView tv_planName = (TextView) layoutChildPlan.findViewById(R.id.tv_planName);
                    TextView plan_summary = (TextView) layoutChildPlan.findViewById(R.id.plan_summary);
                    TextView plan_used = (TextView) layoutChildPlan.findViewById(R.id.plan_used);
                    LinearLayout container = (LinearLayout) layoutChildPlan.findViewById(R.id.plan_chart);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    CategorySeries mSeries = new CategorySeries("");
                    DefaultRenderer mRenderer = new DefaultRenderer();
                    mRenderer.setApplyBackgroundColor(true);
                    mRenderer.setBackgroundColor(Color.TRANSPARENT);
                    mRenderer.setChartTitleTextSize(20);
                    mRenderer.setLabelsTextSize(15);
                    mRenderer.setLegendTextSize(15);
                    mRenderer.setMargins(new int[]{20, 20, 20, 0});
                    mRenderer.setZoomButtonsVisible(false);
                    mRenderer.setStartAngle(270);
                    mRenderer.setShowLabels(false);
                    mRenderer.setShowLegend(false);
                    mRenderer.setClickEnabled(true);
                    mRenderer.setSelectableBuffer(10);

                    // The chart view is built over an empty series and renderer; slices added to
                    // them afterwards appear when repaint is called.
                    GraphicalView mChartView = ChartFactory.getPieChartView(context, mSeries, mRenderer);
                    
                    container.addView(mChartView, params);

                    // The text "null" skips the slices and leaves the chart empty, while any other
                    // non-numeric text makes parseDouble throw, which is not caught here. For "35"
                    // the slices are 35 and 65; the first gets COLORS[(1-1)%2] = COLORS[0] and the
                    // second COLORS[(2-1)%2] = COLORS[1].
                    if (!((Summary) subs_list.get(groupPosition).getSummary().get(i)).getTotalPercentage().equals("null")) {
                        double totalPercentage = Double.parseDouble(((Summary) subs_list.get(groupPosition).getSummary().get(i)).getTotalPercentage());
                        double[] sharePer={totalPercentage, 100-totalPercentage};
	                    for (int j = 0; j < sharePer.length; j++) {
	                        mSeries.add(" share holder ", sharePer[j]);
	                        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
	                        renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
	                        mRenderer.addSeriesRenderer(renderer);
	                        if (mChartView != null) {
	                            mChartView.repaint();
	                        }
	                    }
                    }
                    tv_planName.setText(((Summary) subs_list.get(groupPosition).getSummary().get(i)).getName());
                    plan_summary.setText(((Summary) subs_list.get(groupPosition).getSummary().get(i)).getTotalSize());
                    // Used and remaining amounts are shown on two lines inside one TextView.
                    plan_used.setText(((Summary) subs_list.get(groupPosition).getSummary().get(i)).getTotalUsed() + " used \n" + ((Summary) subs_list.get(groupPosition).getSummary().get(i)).getTotalBalance() + " left");
                    ll_plan.addView(layoutChildPlan);
                }

            }
        }
        return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Postpaid groups get one child per bill, prepaid groups exactly one detail child.
		if(subs_list.get(groupPosition).isPostPaid())
			return subs_list.get(groupPosition).getPostpaidDetails().getAll_bills().size();
		else
			return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return subs_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return subs_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView= infalInflater.inflate(R.layout.summary_child_title, null);
        TextView indi=(TextView)rowView.findViewById(R.id.indicator);
        TextView tv_mono=(TextView)rowView.findViewById(R.id.summary_title);

		tv_mono.setText(splitMobileNumber(subs_list.get(groupPosition).getMsisdn()));

        
		// With exactly one subscriber the group is expanded whenever its header is drawn; parent
		// must be the ExpandableListView for this cast to work.
		if(subs_list.size()==1){
            ExpandableListView mList = (ExpandableListView) parent;
			mList.expandGroup(groupPosition);
        }

        if (isExpanded)
            indi.setBackground(this.context.getResources().getDrawable(R.drawable.ic_uparrw));
        else
            indi.setBackground(this.context.getResources().getDrawable(R.drawable.ic_downarrw));

		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	// kb/mb/gb selection method
		private String convert_kb_mb_gb(Double x) {
			try {
				DecimalFormat f = new DecimalFormat("#.##");
				if (((((double) x / 1024) / 1024) / 1024) >= 1) {
					String gb = f.format(((((double) x / 1024) / 1024) / 1024))
							+ "GB";
					if (gb.equals("0GB") || gb.equals("0"))
						gb = "None";
					return gb;
				} else {
					String mb = f.format(((((double) x / 1024) / 1024)))
							+ "MB";
					if (mb.equals("0MB") || mb.equals("0"))
						mb = "None";
					return mb;
				}
			} catch (Exception e) {
				return null;
			}
		}
		
		/**
		 * Splits after the third and sixth characters, so "1234567890" becomes "123-456-7890"; a
		 * string shorter than six characters throws StringIndexOutOfBoundsException.
		 */
		public String splitMobileNumber(String s){
			return s.substring(0,3)+"-"+s.substring(3,6)+"-"+s.substring(6,s.length());
		}

	
}
