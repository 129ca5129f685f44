/*
 * Builds one list row per Plans item, each with a name, an expiry line and two-slice pie charts of
 * percentage values. getView inflates a fresh row, shades it by position, then takes the plan at
 * that position from the static list set by the constructor. Plans where isSVD is true get all
 * seven category charts, with rows shown by a plan type code. Other plans get one chart, placed by
 * their single-category flags. Type "4" SVD plans get an extra roaming pass, and a final name
 * check can hide everything, so each later step can override visibility set by an earlier one.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.pelrito.bemobile.R;
import org.pelrito.bemobile.models.Plans;

/**
 * getView reads items from the static originalist field, not through getItem, so the static list
 * and the list given to the base class must line up by position.
 */
public class AdapterCurrentPlan extends ArrayAdapter<Plans> {
    /**
     * Static, so every instance of this adapter shares it and each new construction replaces it.
     * getView indexes into it by position, so it must hold at least as many items as the adapter
     * reports, or get throws IndexOutOfBoundsException.
     */
    public static List<Plans> originalist;
    /**
     * Two slice colors, loaded from resources in the constructor. Index 0 colors the first (used)
     * slice of every pie and index 1 the remainder. Being static, the values from the most
     * recently constructed adapter apply to all instances.
     */
    private static int[] COLORS = new int[2];
    /**
     * Used to inflate rows and to read color resources in getView.
     */
    Context context;

    public AdapterCurrentPlan(Context context, int textViewResourceId,
                              List<Plans> aList) {
        super(context, textViewResourceId, aList);
        this.context = context;
        // Publishes the list to the shared static field that getView reads.
        originalist = aList;
        // Colors are read here rather than in a static initializer because resource lookup needs a
        // Context.
        COLORS[0] = context.getResources().getColor(R.color.vodafone_red);
        COLORS[1] = context.getResources().getColor(R.color.full);

    }

    /**
     * Produces the row for one list position. It ignores the passed-in view v and inflates a new
     * row on every call, so each chart container starts empty before a pie view is added to it.
     * Work runs in a fixed order: background shade, visibility and charts for the plan kind, an
     * extra roaming pass for type "4" SVD plans, name and expiry labels, then the placeholder
     * check that can hide everything.
     */
    public View getView(int position, View v, ViewGroup vg) {
        LayoutInflater li;
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the row layout params from vg without
        // adding it; the list attaches the returned view itself.
        View view = li.inflate(R.layout.current_plans_vsd_child, vg, false);
        TextView plan_name = (TextView) view.findViewById(R.id.plan_name);
        TextView expiry = (TextView) view.findViewById(R.id.expiry);
        TextView plan_size = (TextView) view.findViewById(R.id.plan_size);

        TextView voice_used_per = (TextView) view
                .findViewById(R.id.voice_used_per);
        TextView data_used_per = (TextView) view
                .findViewById(R.id.data_used_per);
        TextView sms_used_per = (TextView) view.findViewById(R.id.sms_used_per);
        TextView idd_used_per = (TextView) view.findViewById(R.id.idd_used_per);
        LinearLayout plan_size_ll = (LinearLayout) view
                .findViewById(R.id.plan_size_ll);
        LinearLayout root_ll = (LinearLayout) view.findViewById(R.id.root_ll);

        // Each category has an outer row (the _ll views) whose visibility is toggled, and an inner
        // chart container that receives a pie view.
        LinearLayout voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
        LinearLayout voice_chart = (LinearLayout) view.findViewById(R.id.voice_chart);

        LinearLayout sms_ll = (LinearLayout) view.findViewById(R.id.sms_ll);
        LinearLayout sms_chart = (LinearLayout) view.findViewById(R.id.sms_chart);

        LinearLayout data_ll = (LinearLayout) view.findViewById(R.id.data_ll);
        LinearLayout data_chart = (LinearLayout) view
                .findViewById(R.id.data_chart);
        LinearLayout idd_ll = (LinearLayout) view.findViewById(R.id.idd_ll);
        LinearLayout idd_chart = (LinearLayout) view.findViewById(R.id.idd_chart);
        TextView roaming_data_used_per = (TextView) view.findViewById(R.id.roaming_data_used_per);
        LinearLayout roaming_data_chart = (LinearLayout) view.findViewById(R.id.roaming_data_chart);
        TextView roaming_sms_used_per = (TextView) view.findViewById(R.id.roaming_sms_used_per);
        LinearLayout roaming_sms_chart = (LinearLayout) view.findViewById(R.id.roaming_sms_chart);

        TextView roaming_voice_used_per = (TextView) view.findViewById(R.id.roaming_voice_used_per);
        LinearLayout roaming_voice_chart = (LinearLayout) view.findViewById(R.id.roaming_voice_chart);
        LinearLayout ll_roaming_data = (LinearLayout) view.findViewById(R.id.roaming_data_ll);
        LinearLayout ll_roaming_sms = (LinearLayout) view.findViewById(R.id.roaming_sms_ll);
        LinearLayout ll_roaming_voice = (LinearLayout) view.findViewById(R.id.roaming_voice_ll);


        // Alternates row shading: positions 0, 2 and 4 use the even color, while 1, 3 and 5 use
        // the odd one.
        if (position % 2 == 0)
            root_ll.setBackgroundColor(context.getResources().getColor(
                    R.color.list_child_even));
        else
            root_ll.setBackgroundColor(context.getResources().getColor(
                    R.color.list_child_odd));

        // Every later check reads this object. The getPlanType calls through
        // originalist.get(position) below reach the same item.
        Plans p = originalist.get(position);

        // For SVD plans, the next lines hide every category row, and the plan type code then
        // reveals some of them again. A code other than "0" to "4" leaves all rows hidden, yet
        // charts are still built below for all seven categories.
        if (p.isSVD()) {
            voice_ll.setVisibility(View.GONE);
            sms_ll.setVisibility(View.GONE);
            data_ll.setVisibility(View.GONE);
            idd_ll.setVisibility(View.GONE);
            ll_roaming_data.setVisibility(View.GONE);
            ll_roaming_voice.setVisibility(View.GONE);
            ll_roaming_sms.setVisibility(View.GONE);
            plan_size_ll.setVisibility(View.GONE);
            String plnType = originalist.get(position).getPlanType();
            // Type "0" shows only the voice row. idd_ll stays hidden from the reset above, since
            // this branch does not touch it.
            if (plnType.equals("0")) {
                voice_ll.setVisibility(View.VISIBLE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
            } else if (plnType.equals("1")) {
                voice_ll.setVisibility(View.VISIBLE);
                sms_ll.setVisibility(View.VISIBLE);
                data_ll.setVisibility(View.VISIBLE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
            } else if (plnType.equals("2")) {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.VISIBLE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
                idd_ll.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.VISIBLE);
            } else if (plnType.equals("3")) {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
                idd_ll.setVisibility(View.VISIBLE);
                plan_size_ll.setVisibility(View.VISIBLE);
            } else if (plnType.equals("4")) {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.GONE);
                idd_ll.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.VISIBLE);
                ll_roaming_voice.setVisibility(View.VISIBLE);
                ll_roaming_sms.setVisibility(View.VISIBLE);
            }




            // The series starts empty and is filled only after its chart view exists. The view
            // keeps the series and renderer objects it was built from, so slices added afterwards
            // still draw.
            final CategorySeries sms = new CategorySeries("");
            // Unlike the six renderers below, this one sets zero text sizes and margins, turns the
            // grid on and turns panning off.
            final DefaultRenderer smsRenderer = new DefaultRenderer();
            smsRenderer.setApplyBackgroundColor(true);
            smsRenderer.setBackgroundColor(Color.TRANSPARENT);
            smsRenderer.setShowGrid(true);
            smsRenderer.setChartTitleTextSize(0f);
            smsRenderer.setLabelsTextSize(0f);
            smsRenderer.setLegendTextSize(0f);
            smsRenderer.setMargins(new int[]{0, 0, 0, 0});
            smsRenderer.setZoomButtonsVisible(false);
            smsRenderer.setStartAngle(270);
            smsRenderer.setShowLabels(false);
            smsRenderer.setShowLegend(false);
            smsRenderer.setClickEnabled(true);
            smsRenderer.setSelectableBuffer(10);
            smsRenderer.setPanEnabled(false);

            // The remaining renderers all share these settings. Each chart still needs its own
            // renderer, because the loops below add one series renderer per slice; a shared one
            // would collect the colors of several charts.
            final DefaultRenderer voiceRenderer = new DefaultRenderer();
            voiceRenderer.setApplyBackgroundColor(true);
            voiceRenderer.setBackgroundColor(Color.TRANSPARENT);
            voiceRenderer.setChartTitleTextSize(20f);
            voiceRenderer.setLabelsTextSize(15f);
            voiceRenderer.setLegendTextSize(15f);
            voiceRenderer.setMargins(new int[]{20, 20, 20, 0});
            voiceRenderer.setZoomButtonsVisible(false);
            voiceRenderer.setStartAngle(270);
            voiceRenderer.setShowLabels(false);
            voiceRenderer.setShowLegend(false);
            voiceRenderer.setClickEnabled(true);
            voiceRenderer.setSelectableBuffer(10);

            // Drives the data usage chart below, not a separate category.
            final DefaultRenderer loungeRenderer = new DefaultRenderer();
            loungeRenderer.setApplyBackgroundColor(true);
            loungeRenderer.setBackgroundColor(Color.TRANSPARENT);
            loungeRenderer.setChartTitleTextSize(20f);
            loungeRenderer.setLabelsTextSize(15f);
            loungeRenderer.setLegendTextSize(15f);
            loungeRenderer.setMargins(new int[]{20, 20, 20, 0});
            loungeRenderer.setZoomButtonsVisible(false);
            loungeRenderer.setStartAngle(270);
            loungeRenderer.setShowLabels(false);
            loungeRenderer.setShowLegend(false);
            loungeRenderer.setClickEnabled(true);
            loungeRenderer.setSelectableBuffer(10);
            final DefaultRenderer iddRenderer = new DefaultRenderer();
            iddRenderer.setApplyBackgroundColor(true);
            iddRenderer.setBackgroundColor(Color.TRANSPARENT);
            iddRenderer.setChartTitleTextSize(20f);
            iddRenderer.setLabelsTextSize(15f);
            iddRenderer.setLegendTextSize(15f);
            iddRenderer.setMargins(new int[]{20, 20, 20, 0});
            iddRenderer.setZoomButtonsVisible(false);
            iddRenderer.setStartAngle(270);
            iddRenderer.setShowLabels(false);
            iddRenderer.setShowLegend(false);
            iddRenderer.setClickEnabled(true);
            iddRenderer.setSelectableBuffer(10);

            // Drives the roaming data chart.
            final DefaultRenderer iddRenderer2 = new DefaultRenderer();
            iddRenderer2.setApplyBackgroundColor(true);
            iddRenderer2.setBackgroundColor(Color.TRANSPARENT);
            iddRenderer2.setChartTitleTextSize(20f);
            iddRenderer2.setLabelsTextSize(15f);
            iddRenderer2.setLegendTextSize(15f);
            iddRenderer2.setMargins(new int[]{20, 20, 20, 0});
            iddRenderer2.setZoomButtonsVisible(false);
            iddRenderer2.setStartAngle(270);
            iddRenderer2.setShowLabels(false);
            iddRenderer2.setShowLegend(false);
            iddRenderer2.setClickEnabled(true);
            iddRenderer2.setSelectableBuffer(10);

            // Drives the roaming SMS chart.
            final DefaultRenderer iddRenderer3 = new DefaultRenderer();
            iddRenderer3.setApplyBackgroundColor(true);
            iddRenderer3.setBackgroundColor(Color.TRANSPARENT);
            iddRenderer3.setChartTitleTextSize(20f);
            iddRenderer3.setLabelsTextSize(15f);
            iddRenderer3.setLegendTextSize(15f);
            iddRenderer3.setMargins(new int[]{20, 20, 20, 0});
            iddRenderer3.setZoomButtonsVisible(false);
            iddRenderer3.setStartAngle(270);
            iddRenderer3.setShowLabels(false);
            iddRenderer3.setShowLegend(false);
            iddRenderer3.setClickEnabled(true);
            iddRenderer3.setSelectableBuffer(10);

            // Drives the roaming voice chart.
            final DefaultRenderer voiceRenderer2 = new DefaultRenderer();
            voiceRenderer2.setApplyBackgroundColor(true);
            voiceRenderer2.setBackgroundColor(Color.TRANSPARENT);
            voiceRenderer2.setChartTitleTextSize(20f);
            voiceRenderer2.setLabelsTextSize(15f);
            voiceRenderer2.setLegendTextSize(15f);
            voiceRenderer2.setMargins(new int[]{20, 20, 20, 0});
            voiceRenderer2.setZoomButtonsVisible(false);
            voiceRenderer2.setStartAngle(270);
            voiceRenderer2.setShowLabels(false);
            voiceRenderer2.setShowLegend(false);
            voiceRenderer2.setClickEnabled(true);
            voiceRenderer2.setSelectableBuffer(10);


            final GraphicalView smsGraphicalView = ChartFactory
                    .getPieChartView(context, sms, smsRenderer);
            // One params object, filling the container in both directions, is reused for all seven
            // charts in this branch.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            sms_chart.addView(smsGraphicalView, params);
            // Each pie has two slices, the percentage and its remainder to 100. For example, a
            // value of 35 gives {35, 65}, and the two slices together make the full circle.
            int[] x = {p.getSmsPercentage(),
                    100 - p.getSmsPercentage()};
            // One series renderer is added per slice, in slice order, so slice i takes the color
            // of renderer i. After the first add the item count is 1, and (1 - 1) % 2 picks
            // COLORS[0]. After the second add, (2 - 1) % 2 picks COLORS[1].
            for (int i = 0; i < x.length; i++) {
                sms.add(" share holder ", x[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(sms.getItemCount() - 1)
                        % COLORS.length]);
                smsRenderer.addSeriesRenderer(seriesRenderer);
                // Asks the already attached view to redraw with the slice just added.
                if (smsGraphicalView != null) {
                    smsGraphicalView.repaint();
                }
            }

            // The voice pie follows the same steps as the SMS pie: create an empty series and its
            // view, attach the view, then add the two slices.
            final CategorySeries voice = new CategorySeries("");
            final GraphicalView voiceGraphicalView = ChartFactory
                    .getPieChartView(context, voice, voiceRenderer);
            voice_chart.addView(voiceGraphicalView, params);
            int[] y = {p.getVoicePercentage(),
                    100 - p.getVoicePercentage()};
            for (int i = 0; i < y.length; i++) {
                voice.add(" share holder ", y[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(voice.getItemCount() - 1)
                        % COLORS.length]);
                voiceRenderer.addSeriesRenderer(seriesRenderer);
                if (voiceGraphicalView != null) {
                    voiceGraphicalView.repaint();
                }
            }

            // The data usage pie is built with loungeRenderer and placed in data_chart.
            final CategorySeries lounge = new CategorySeries("");
            final GraphicalView loungeGraphicalView = ChartFactory
                    .getPieChartView(context, lounge, loungeRenderer);
            data_chart.addView(loungeGraphicalView, params);
            int[] z = {p.getDataPercentage(),
                    100 - p.getDataPercentage()};
            for (int i = 0; i < z.length; i++) {
                lounge.add(" share holder ", z[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(lounge.getItemCount() - 1)
                        % COLORS.length]);
                loungeRenderer.addSeriesRenderer(seriesRenderer);
                if (loungeGraphicalView != null) {
                    loungeGraphicalView.repaint();
                }
            }


            // The IDD pie's series is named iddd to keep it apart from the idd value array below.
            final CategorySeries iddd = new CategorySeries("");
            final GraphicalView iddGraphicalView = ChartFactory
                    .getPieChartView(context, iddd, iddRenderer);
            idd_chart.addView(iddGraphicalView, params);
            int[] idd = {p.getIddPercentage(),
                    100 - p.getIddPercentage()};
            for (int i = 0; i < idd.length; i++) {
                iddd.add(" share holder ", idd[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(iddd.getItemCount() - 1)
                        % COLORS.length]);
                iddRenderer.addSeriesRenderer(seriesRenderer);
                if (iddGraphicalView != null) {
                    iddGraphicalView.repaint();
                }
            }

            // The three roaming pies follow the same pattern, each with its own renderer and
            // container.
            final CategorySeries roamingData = new CategorySeries("");
            final GraphicalView roamingDataGraphicalView = ChartFactory
                    .getPieChartView(context, roamingData, iddRenderer2);
            roaming_data_chart.addView(roamingDataGraphicalView, params);
            int[] roam_datat = {p.getRoamingDataPercentage(),
                    100 - p.getRoamingDataPercentage()};
            for (int i = 0; i < roam_datat.length; i++) {
                roamingData.add(" share holder ", roam_datat[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(roamingData.getItemCount() - 1)
                        % COLORS.length]);
                iddRenderer2.addSeriesRenderer(seriesRenderer);
                if (roamingDataGraphicalView != null) {
                    roamingDataGraphicalView.repaint();
                }
            }

            final CategorySeries roamingSms = new CategorySeries("");
            final GraphicalView roamingSmsGraphicalView = ChartFactory
                    .getPieChartView(context, roamingSms, iddRenderer3);
            roaming_sms_chart.addView(roamingSmsGraphicalView, params);
            int[] roam_sms = {p.getRoamingSmsPercentage(),
                    100 - p.getRoamingSmsPercentage()};
            for (int i = 0; i < roam_sms.length; i++) {
                roamingSms.add(" share holder ", roam_sms[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(roamingSms.getItemCount() - 1)
                        % COLORS.length]);
                iddRenderer3.addSeriesRenderer(seriesRenderer);
                if (roamingSmsGraphicalView != null) {
                    roamingSmsGraphicalView.repaint();
                }
            }

            final CategorySeries roamingVoice = new CategorySeries("");
            final GraphicalView roamingVoiceGraphicalView = ChartFactory
                    .getPieChartView(context, roamingVoice, voiceRenderer2);
            roaming_voice_chart.addView(roamingVoiceGraphicalView, params);
            int[] roam_voice = {p.getRoamingVoicePercentage(),
                    100 - p.getRoamingVoicePercentage()};
            for (int i = 0; i < roam_voice.length; i++) {
                roamingVoice.add(" share holder ", roam_voice[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(roamingVoice.getItemCount() - 1)
                        % COLORS.length]);
                voiceRenderer2.addSeriesRenderer(seriesRenderer);
                if (roamingVoiceGraphicalView != null) {
                    roamingVoiceGraphicalView.repaint();
                }
            }

            // Percent labels are set for all seven categories, including rows hidden above. For
            // example, 35 is shown as "35%".
            voice_used_per.setText(String.valueOf(p.getVoicePercentage()) + "%");
            sms_used_per.setText(String.valueOf(p.getSmsPercentage()) + "%");
            data_used_per.setText(String.valueOf(p.getDataPercentage()) + "%");

            idd_used_per.setText(String.valueOf(p.getIddPercentage()) + "%");
            roaming_data_used_per.setText(String.valueOf(p.getRoamingDataPercentage()) + "%");
            roaming_sms_used_per.setText(String.valueOf(p.getRoamingSmsPercentage()) + "%");
            roaming_voice_used_per.setText(String.valueOf(p.getRoamingVoicePercentage()) + "%");

        } else {
            // For non-SVD plans, row visibility follows the first true flag among isIddAlone,
            // isVoiceAlone and isSmsAlone, with data as the fallback. Every branch here shows plan
            // size and keeps the three roaming rows hidden.
            if (p.isIddAlone()) {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
                idd_ll.setVisibility(View.VISIBLE);
                plan_size_ll.setVisibility(View.VISIBLE);

            } else if (p.isVoiceAlone()) {
                voice_ll.setVisibility(View.VISIBLE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
                idd_ll.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.VISIBLE);
            } else if (p.isSmsAlone()) {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.VISIBLE);
                ll_roaming_sms.setVisibility(View.GONE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                idd_ll.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.VISIBLE);
            } else {
                voice_ll.setVisibility(View.GONE);
                sms_ll.setVisibility(View.GONE);
                data_ll.setVisibility(View.VISIBLE);
                ll_roaming_data.setVisibility(View.GONE);
                ll_roaming_voice.setVisibility(View.GONE);
                ll_roaming_sms.setVisibility(View.GONE);
                idd_ll.setVisibility(View.GONE);
                plan_size_ll.setVisibility(View.VISIBLE);
            }

            // A single renderer and pie serve whichever category this plan gets. Despite the sms
            // names, they are not limited to SMS usage.
            final DefaultRenderer smsRenderer = new DefaultRenderer();
            smsRenderer.setApplyBackgroundColor(true);
            smsRenderer.setBackgroundColor(Color.TRANSPARENT);
            smsRenderer.setChartTitleTextSize(20f);
            smsRenderer.setLabelsTextSize(15f);
            smsRenderer.setLegendTextSize(15f);
            smsRenderer.setMargins(new int[]{20, 20, 20, 0});
            smsRenderer.setZoomButtonsVisible(false);
            smsRenderer.setStartAngle(270);
            smsRenderer.setShowLabels(false);
            smsRenderer.setShowLegend(false);
            final CategorySeries sms = new CategorySeries("");
            final GraphicalView smsGraphicalView = ChartFactory
                    .getPieChartView(context, sms, smsRenderer);
            smsRenderer.setClickEnabled(true);
            smsRenderer.setSelectableBuffer(10);


            // The chart fills its container, as in the SVD branch.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            int[] x;

            // Chart placement checks flags in this order: IDD, voice, roaming data, roaming SMS,
            // roaming voice, then data as the fallback. Only the first match is used. Plan size
            // text is filled for roaming data and data, and cleared to "" otherwise.
            if (p.isIddAlone()) {
                idd_chart.addView(smsGraphicalView, params);
                idd_used_per.setText(String.valueOf(p.getIddPercentage()) + "%");
                plan_size.setText("");
                x = new int[]{p.getIddPercentage(),
                        100 - p.getIddPercentage()};
            } else if (p.isVoiceAlone()) {
                voice_chart.addView(smsGraphicalView, params);
                voice_used_per
                        .setText(String.valueOf(p.getVoicePercentage()) + "%");
                plan_size.setText("");
                x = new int[]{0, 100};
            } else if (p.isroamingDataAlone()) {
                roaming_data_chart.addView(smsGraphicalView, params);
                roaming_data_used_per
                        .setText(String.valueOf(p.getRoamingDataPercentage()) + "%");
                plan_size.setText(p.getPlanSize());
                x = new int[]{p.getRoamingDataPercentage(),
                        100 - p.getRoamingDataPercentage()};
            } else if (p.isroamingSmsAlone()) {
                roaming_sms_chart.addView(smsGraphicalView, params);
                roaming_sms_used_per
                        .setText(String.valueOf(p.getRoamingSmsPercentage()) + "%");
                plan_size.setText("");
                x = new int[]{p.getRoamingSmsPercentage(),
                        100 - p.getRoamingSmsPercentage()};
            } else if (p.isroamingVoiceAlone()) {
                roaming_voice_chart.addView(smsGraphicalView, params);
                roaming_voice_used_per
                        .setText(String.valueOf(p.getRoamingVoicePercentage()) + "%");
                plan_size.setText("");
                x = new int[]{p.getRoamingVoicePercentage(),
                        100 - p.getRoamingVoicePercentage()};
            } else {
                plan_size.setText(p.getPlanSize());
                data_chart.addView(smsGraphicalView, params);
                data_used_per
                        .setText(String.valueOf(p.getDataPercentage()) + "%");
                x = new int[]{p.getDataPercentage(),
                        100 - p.getDataPercentage()};
            }
            // Fills the single pie with the two values chosen above. Colors follow the same
            // item-count rule as the SVD charts, so the first value gets COLORS[0].
            for (int i = 0; i < x.length; i++) {
                sms.add(" share holder ", x[i]);
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(COLORS[(sms.getItemCount() - 1)
                        % COLORS.length]);
                smsRenderer.addSeriesRenderer(seriesRenderer);
                if (smsGraphicalView != null) {
                    smsGraphicalView.repaint();
                }
            }
        }


        // Extra pass for SVD plans of type "4". It runs after the first branch has already set
        // visibility and added a pie to each roaming container.
        if (p.isSVD()) {
            String plnType = originalist.get(position).getPlanType();
            if (p.getPlanType().equals("4")) {

                if (p.isroamingSmsAlone() && p.isroamingVoiceAlone()) {
                    ll_roaming_voice.setVisibility(View.VISIBLE);
                    ll_roaming_data.setVisibility(View.GONE);
                    ll_roaming_sms.setVisibility(View.VISIBLE);
                    data_ll.setVisibility(View.GONE);
                    voice_ll.setVisibility(View.GONE);
                    sms_ll.setVisibility(View.GONE);
                    plan_size_ll.setVisibility(View.VISIBLE);
                }

                if (p.isroamingVoiceAlone()) {
                    voice_ll.setVisibility(View.GONE);
                    plan_size_ll.setVisibility(View.VISIBLE);
                    sms_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.GONE);
                    ll_roaming_data.setVisibility(View.GONE);
                    ll_roaming_voice.setVisibility(View.VISIBLE);
                    ll_roaming_sms.setVisibility(View.GONE);
                }
                // Decides the final roaming layout for this pass. When isroamingDataAlone is true,
                // only the roaming data row and plan size are shown. Otherwise all three roaming
                // rows are shown, with plan size and the voice, SMS and data rows hidden. idd_ll
                // is left as set earlier.
                if (p.isroamingDataAlone()) {
                    ll_roaming_data.setVisibility(View.VISIBLE);
                    ll_roaming_sms.setVisibility(View.GONE);
                    voice_ll.setVisibility(View.GONE);
                    sms_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.GONE);
                    plan_size_ll.setVisibility(View.VISIBLE);
                    ll_roaming_voice.setVisibility(View.GONE);

                } else {
                    ll_roaming_data.setVisibility(View.VISIBLE);
                    ll_roaming_sms.setVisibility(View.VISIBLE);
                    voice_ll.setVisibility(View.GONE);
                    sms_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.GONE);
                    plan_size_ll.setVisibility(View.GONE);
                    voice_ll.setVisibility(View.GONE);
                    sms_ll.setVisibility(View.GONE);
                    data_ll.setVisibility(View.GONE);
                    ll_roaming_voice.setVisibility(View.VISIBLE);
                }

                // Builds one more pie for this pass, with the same settings as the single-chart
                // renderer in the non-SVD branch.
                final DefaultRenderer smsRenderer = new DefaultRenderer();
                smsRenderer.setApplyBackgroundColor(true);
                smsRenderer.setBackgroundColor(Color.TRANSPARENT);
                smsRenderer.setChartTitleTextSize(20f);
                smsRenderer.setLabelsTextSize(15f);
                smsRenderer.setLegendTextSize(15f);
                smsRenderer.setMargins(new int[]{20, 20, 20, 0});
                smsRenderer.setZoomButtonsVisible(false);
                smsRenderer.setStartAngle(270);
                smsRenderer.setShowLabels(false);
                smsRenderer.setShowLegend(false);
                final CategorySeries sms = new CategorySeries("");
                final GraphicalView smsGraphicalView = ChartFactory
                        .getPieChartView(context, sms, smsRenderer);
                smsRenderer.setClickEnabled(true);
                smsRenderer.setSelectableBuffer(10);

                // The chart fills whichever roaming container is chosen next.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                int[] x;
                // The container is picked by flag order: roaming data first, then roaming voice,
                // otherwise roaming SMS. Plan size text is filled only for roaming data and
                // cleared to "" for the other two.
                if (p.isroamingDataAlone()) {
                    roaming_data_chart.addView(smsGraphicalView, params);
                    roaming_data_used_per
                            .setText(String.valueOf(p.getRoamingDataPercentage()) + "%");
                    plan_size.setText(p.getPlanSize());
                    x = new int[]{p.getRoamingDataPercentage(),
                            100 - p.getRoamingDataPercentage()};
                } else if (p.isroamingVoiceAlone()) {
                    roaming_voice_chart.addView(smsGraphicalView, params);
                    roaming_voice_used_per
                            .setText(String.valueOf(p.getRoamingVoicePercentage()) + "%");
                    plan_size.setText("");
                    x = new int[]{p.getRoamingVoicePercentage(),
                            100 - p.getRoamingVoicePercentage()};
                } else {
                    roaming_sms_chart.addView(smsGraphicalView, params);
                    roaming_sms_used_per
                            .setText(String.valueOf(p.getRoamingSmsPercentage()) + "%");
                    plan_size.setText("");
                    x = new int[]{p.getRoamingSmsPercentage(),
                            100 - p.getRoamingSmsPercentage()};
                }
                // Same two-slice fill and coloring as the other pies. For example, a roaming
                // percentage of 80 gives slices {80, 20}, colored COLORS[0] and COLORS[1].
                for (int i = 0; i < x.length; i++) {
                    sms.add(" share holder ", x[i]);
                    SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                    seriesRenderer.setColor(COLORS[(sms.getItemCount() - 1)
                            % COLORS.length]);
                    smsRenderer.addSeriesRenderer(seriesRenderer);
                    if (smsGraphicalView != null) {
                        smsGraphicalView.repaint();
                    }
                }
            }
        }
        // Name and expiry are set for every plan. The expiry text is "Expires on " followed by the
        // date string exactly as the plan returns it.
        plan_name.setText(p.getPlanName());
        expiry.setText("Expires on " + p.getExpiryDate());

        // This check runs last, so a plan with this placeholder name, compared ignoring case, has
        // its expiry line and every category row hidden, whatever the branches above chose. Charts
        // already added stay inside their hidden containers, and only the plan name remains
        // visible.
        if (p.getPlanName().equalsIgnoreCase("You do not have active plans")) {
            expiry.setVisibility(View.GONE);
            voice_ll.setVisibility(View.GONE);
            sms_ll.setVisibility(View.GONE);
            idd_ll.setVisibility(View.GONE);
            ll_roaming_data.setVisibility(View.GONE);
            ll_roaming_sms.setVisibility(View.GONE);
            ll_roaming_voice.setVisibility(View.GONE);
            plan_size_ll.setVisibility(View.GONE);
            data_ll.setVisibility(View.GONE);

        }


        // Returns the newly inflated row; no view from an earlier call is reused.
        return view;
    }

}
