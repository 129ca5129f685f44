/*
 * Checks My plans, plan purchase and My balance against the stub server for the seeded
 * subscribers. The helpers build Myplans and its tab screens by hand. Every AsyncTask is routed
 * through a counter, so settle can wait until all background work and its main-thread replies are
 * done. Expected lists and balances follow from the server's seeded data: the first number of
 * 70000001 holds K 25.0 and the second K 3.0.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.vending.licensing.util.BemobilePngPreference;
import com.google.gson.JsonObject;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.pelrito.bemobile.activity.AvailablePlans;
import org.pelrito.bemobile.activity.CurrentPlans;
import org.pelrito.bemobile.activity.Dashboard;
import org.pelrito.bemobile.activity.Myplans;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlansTest extends AppTest {

    /**
     * Counts tasks submitted but not finished; being static, it is shared by every test in the
     * class.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    /** Runs the screens' AsyncTasks as AsyncTask.execute does, once the main thread is back in its loop (as a
     *  thread's start takes a moment: LoginPage sets Tracker.msisdn_no just after starting the task that sends it),
     *  counting those not done. */
    @Before
    public void countBackgroundWork() {
        // Each task counts as pending from submission, before it even starts; the finally block
        // lowers the count even when the task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            // Posting to the main looper defers the start until the current main-thread work is
            // done, and SERIAL_EXECUTOR then runs the tasks one at a time off that thread.
            new Handler(Looper.getMainLooper()).post(() -> AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            }));
        });
    }

    /** Lets the background work and what it hands to the main thread finish. */
    private static void settle() {
        // Both checks are needed: a task may be done while its onPostExecute still waits on the
        // main looper.
        waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Opens My plans with the screen's My plans footer. */
    private static Myplans myPlans(Activity from) {
        // Empties the queue of started screens, so the next one read is the one the footer opens.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // what the screen started before
        }
        click(from, R.id.plan_footer);
        ActivityController<Myplans> plans = Robolectric.buildActivity(Myplans.class,
                shadowOf(from).getNextStartedActivity()).create();
        // Tab 0 is built after create and before start, so Myplans already has its current tab
        // screen when it resumes.
        tab(plans.get(), 0);
        plans.start().postCreate(null).resume().visible();
        settle();
        return plans.get();
    }

    /** Shows a tab of My plans. Robolectric's TabHost only keeps the tabs: this starts the tab's screen as
     *  the TabHost's LocalActivityManager does, and makes it the current one. */
    private static Activity tab(Myplans plans, int index) {
        plans.getTabHost().setCurrentTab(index);
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(
                plans.getTabHost())).getCurrentTabSpec())).getContentAsIntent();
        // Only two tabs exist: index 0 is Available plans, and any other index is Current plans.
        Class<? extends Activity> type = index == 0 ? AvailablePlans.class : CurrentPlans.class;
        Activity tab = Robolectric.buildActivity(type, intent).setup().get();
        ((ShadowActivityGroup) Shadow.extract(plans)).setCurrentActivity(tab);
        settle();
        return tab;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The available plans as listed: each group's plans with their prices, and Buy where it shows. */
    private static String available(Activity tab) {
        ExpandableListView list = tab.findViewById(R.id.listView_availbleplansaa);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group is written as its label and a colon, followed by its rows, each ended by
            // a semicolon.
            s.append(adapter.getGroup(g)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // texts skips hidden views, so Buy appears only where the row shows it.
                List<String> row = texts(adapter.getChildView(g, c, false, null, list), new ArrayList<>());
                // Drops each row's second text, leaving name, price and Buy.
                row.remove(1);
                s.append(' ').append(String.join(" ", row)).append(';');
            }
        }
        return s.toString();
    }

    private static View buy(Activity tab, int group, int child) {
        ExpandableListView list = tab.findViewById(R.id.listView_availbleplansaa);
        // Builds a fresh child view from the adapter and returns its Buy button.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.button_buy);
    }

    /** The rows of Current plans. */
    private static List<View> currentPlans(Activity tab) {
        ListView list = tab.findViewById(R.id.listView_currentplans);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static JsonObject number(String msisdn) {
        // The loop has no bound: an msisdn missing from the server state ends in an exception from
        // get rather than a null.
        for (int i = 0; ; i++) {
            JsonObject n = BcareServer.state.getAsJsonArray("numbers").get(i).getAsJsonObject();
            if (n.get("msisdn").getAsString().equals(msisdn)) {
                return n;
            }
        }
    }

    @Test
    public void myPlansListsAvailablePlansByGroupWithBuyWhereTheBalanceCovers() {
        Myplans plans = myPlans(login("70000001", "Pass1234"));
        ShadowTabHost host = Shadow.extract(plans.getTabHost());
        for (String[] tab : new String[][]{{"tab1", "Available plans"}, {"tab2", "Current plans"}}) {
            assertEquals(tab[1], texts(((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag(tab[0])))
                    .getIndicatorAsView(), new ArrayList<>()).get(0));
        }
        assertEquals(View.VISIBLE, plans.findViewById(R.id.rl_spnr_myplan).getVisibility());
        // 70000001 owns two numbers, so the number spinner shows with two entries.
        assertEquals(2, ((Spinner) plans.findViewById(R.id.msisdn_spinner)).getCount());
        // Buy shows where the price is within K 25.0: K 5, K 1, K 10 and K 4 qualify, while Data
        // 5GB at K 40 and Roaming Pass at K 30 do not. Facebook Pass is listed under both Data
        // Plans and Special Passes.
        assertEquals("Voice+SMS+Data Plans: Combo K5 K 5.00 Buy;"
                + "Data Plans: Facebook Pass K 1.00 Buy; Data 1GB K 10.00 Buy; Data 5GB K 40.00;"
                + "IDD Plans\n\nPapua New Guinea\n: IDD Australia K 4.00 Buy;"
                + "Roaming Plans: Roaming Pass K 30.00;Special Passes: Facebook Pass K 1.00 Buy;",
                available(plans.getCurrentActivity()));
    }

    @Test
    public void hidesBuyWhereTheChosenNumbersBalanceIsShort() {
        Myplans plans = myPlans(login("70000001", "Pass1234"));
        ((Spinner) plans.findViewById(R.id.msisdn_spinner)).setSelection(1);
        settle();
        // Choosing the second number stores it with the 675 prefix in BemobilePngPreference.
        assertEquals("67570000002", BemobilePngPreference.getMsisdn());
        // With K 3.0 only the K 1.00 Facebook Pass, in both its groups, keeps Buy.
        assertEquals("Voice+SMS+Data Plans: Combo K5 K 5.00;"
                + "Data Plans: Facebook Pass K 1.00 Buy; Data 1GB K 10.00; Data 5GB K 40.00;"
                + "IDD Plans\n\nPapua New Guinea\n: IDD Australia K 4.00;"
                + "Roaming Plans: Roaming Pass K 30.00;Special Passes: Facebook Pass K 1.00 Buy;",
                available(plans.getCurrentActivity()));
    }

    @Test
    public void buysAPlan() {
        Activity available = myPlans(login("70000001", "Pass1234")).getCurrentActivity();
        // Group 0, row 0 is Combo K5 at K 5.00.
        buy(available, 0, 0).performClick();
        Activity buyPlan = next(available);
        assertEquals("|You are about to buy the Combo K5 100 min, 100 SMS and 500MB data, 7 days for 67570000001."
                + "  K5.00 will be deducted from your account, proceed?", alert());
        // Confirms the purchase; settle then lets the purchase call and its reply finish.
        ok();
        settle();
        assertEquals("Success|Your Combo K5 purchase is successful", alert());
        ok();
        Activity summary = next(buyPlan);
        assertTrue(summary.getIntent().hasExtra("fromBuyplan"));
        settle();
        ExpandableListView list = summary.findViewById(R.id.summary_exp_list);
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                texts(list.getExpandableListAdapter().getChildView(g, c, false, null, list), shown);
            }
        }
        // 25.0 - 5.0 leaves K 20.0, and the new plan's 500 MB of data is unused.
        assertTrue(shown.containsAll(Arrays.asList(":     K 20.0", "Combo K5", "0 MB used \n500 MB left")));
        // Row 0 stays Data 1GB, so the new plan comes second, expiring 7 days from today.
        List<View> rows = currentPlans(tab(myPlans(summary), 1));
        assertEquals(Arrays.asList("Combo K5", "Expires on " + LocalDate.now().plusDays(7), "Voice", "0%", "SMS", "0%",
                "Data", "0%"), texts(rows.get(1), new ArrayList<>()));
    }

    @Test
    public void refusesAPurchaseTheBalanceNoLongerCovers() {
        Activity available = myPlans(login("70000001", "Pass1234")).getCurrentActivity();
        // Changes the balance on the server after the list was drawn, so Buy still shows but the
        // server decides on the purchase.
        number("70000001").addProperty("balance", 100.0);
        // Group 1, row 1 is Data 1GB at K 10.00.
        buy(available, 1, 1).performClick();
        Activity buyPlan = next(available);
        // Confirms the purchase alert without reading it.
        ok();
        settle();
        assertEquals("Sorry!|\nYou don't have enough balance to purchase this plan.", alert());
        ok();
        assertEquals(Dashboard.class.getName(), shadowOf(buyPlan).getNextStartedActivity().getComponent().getClassName());
        // The refused purchase adds no plan and charges nothing.
        assertEquals(1, number("70000001").getAsJsonArray("planDetails").size());
        assertEquals(100.0, number("70000001").get("balance").getAsDouble(), 0);
    }

    @Test
    public void showsCurrentPlansWithTheirUsage() {
        Activity current = tab(myPlans(login("70000001", "Pass1234")), 1);
        View row = currentPlans(current).get(0);
        // With 25% of 1024 MB used, 1024 × 0.75 = 768 MB is left.
        assertEquals(Arrays.asList("Data 1GB", "Expires on 2026-12-31", "Size: ", "1024", "Data", "25%"),
                texts(row, new ArrayList<>()));
        assertEquals("768MB", text(current, R.id.txtvw_databalance));
        // The usage chart is drawn as an achartengine GraphicalView inside data_chart.
        assertTrue(((ViewGroup) row.findViewById(R.id.data_chart)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void saysWhenANumberHasNoPlans() {
        Myplans plans = myPlans(login("70000011", "Secret99"));
        // 70000011 has a single number, so it is shown as text and the spinner row is hidden.
        assertEquals("67570000011", text(plans, R.id.mobile_num));
        assertEquals(View.GONE, plans.findViewById(R.id.rl_spnr_myplan).getVisibility());
        Activity current = tab(plans, 1);
        // An empty plan list still gives one row, which holds the notice.
        assertEquals(Arrays.asList("You do not have active plans"), texts(currentPlans(current).get(0), new ArrayList<>()));
    }

    @Test
    public void showsMyBalanceForTheChosenNumber() {
        login("70000001", "Pass1234");
        // Login fills Tracker, so a freshly launched quick links screen opens My balance instead
        // of the no-numbers alert.
        Activity balance = next(click(launch(), R.id.ql_mybalance));
        // With two numbers the plain number text is hidden.
        assertEquals(View.GONE, balance.findViewById(R.id.mobile_num).getVisibility());
        assertEquals("K 25.0 768MB", text(balance, R.id.textView_mainbalance) + " " + text(balance, R.id.textView_dataremaining));
        ((Spinner) balance.findViewById(R.id.msisdn_spinner)).setSelection(1);
        // The second number shows K 3.0 and no data left.
        assertEquals("K 3.0 0MB", text(balance, R.id.textView_mainbalance) + " " + text(balance, R.id.textView_dataremaining));
        click(balance, R.id.btn_topup_mybal);
        // The top-up button starts Topup.
        assertEquals(Topup.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }
}
