/*
 * Covers the account summary list, bill download, the dashboard tiles, the main menu and the
 * footer bar. Each test either logs in as 70000001 or starts from the quick links. summary()
 * grants storage permissions before login and waits for the three number groups and the first
 * number's summary, so later checks see a filled list. opens() clicks a view and compares the
 * class of the next started activity, or null when none is expected; footer() applies it to the
 * four footer buttons. Dialog buttons are pressed and the main looper idled, so their handlers run
 * before assertions.
 */
package org.pelrito.bemobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.pelrito.bemobile.activity.AddDeleteSim;
import org.pelrito.bemobile.activity.ContacUs;
import org.pelrito.bemobile.activity.Dashboard;
import org.pelrito.bemobile.activity.LoginPage;
import org.pelrito.bemobile.activity.MainMenu;
import org.pelrito.bemobile.activity.Myplans;
import org.pelrito.bemobile.activity.Promotions;
import org.pelrito.bemobile.activity.SimActivation;
import org.pelrito.bemobile.activity.SpecialPromo;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.fragmentActivity.Topup;
import org.pelrito.bemobile.models.SubscriberDetails;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account summary, its bills, the dashboard, the main menu and the footer, from the app's start. */
public class SummaryTest extends AppTest {

    /** Logs in and waits until the summary shows what its own calls (profile, then bills) gave. */
    private static Activity summary() {
        // Granted before login, so a later bill download can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity summary = login("70000001", "Pass1234");
        ExpandableListView list = summary.findViewById(R.id.summary_exp_list);
        // Three groups means all three numbers arrived; a non-null summary on group 0 means the
        // first number's details arrived too.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3
                && ((SubscriberDetails) list.getExpandableListAdapter().getGroup(0)).getSummary() != null);
        return summary;
    }

    private static void opens(Activity from, int id, Class<?> screen) {
        Intent intent = shadowOf(click(from, id)).getNextStartedActivity();
        // Compares class names and maps both a null expectation and a null intent to null, so
        // passing null checks that the click started nothing.
        assertEquals(screen == null ? null : screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private static void footer(Activity screen, Class<?> menu) {
        // The menu button's target differs by screen: Dashboard from the summary, MainMenu from
        // the main menu, and nothing from the dashboard itself.
        opens(screen, R.id.menu_footer, menu);
        opens(screen, R.id.quicklinks_footer, Quicklinks.class);
        opens(screen, R.id.topup_footer, Topup.class);
        opens(screen, R.id.plan_footer, Myplans.class);
    }

    /** Shows the first postpaid number's bills and taps the first; gives the alert that follows. */
    private static String downloadBill(Activity summary) {
        ExpandableListView list = summary.findViewById(R.id.summary_exp_list);
        // Collapses the first group and expands the second, 70000009, so the visible child rows
        // are its bill list. lay1 exists only once those rows are laid out.
        list.collapseGroup(0);
        list.expandGroup(1);
        waitFor(() -> list.findViewById(R.id.lay1) != null);
        assertEquals(Arrays.asList("675-700-00001", "", "675-700-00009", "", "Bills (tap to download)", "October 2026",
                "November 2026", "675-700-00002", ""), texts(list, new ArrayList<>()));
        // Taps the first bill row, which downloads that month's bill.
        list.findViewById(R.id.lay1).performClick();
        return alert();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the button's handler, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheNumbersAfterLogin() {
        ExpandableListView list = summary().findViewById(R.id.summary_exp_list);
        List<String> groups = new ArrayList<>();
        // Builds each group view straight from the adapter, so all three are read whether laid out
        // or not.
        for (int i = 0; i < 3; i++) {
            texts(list.getExpandableListAdapter().getGroupView(i, false, null, list), groups);
        }
        assertEquals(Arrays.asList("675-700-00001", "", "675-700-00009", "", "675-700-00002", ""), groups);
        // The first group starts expanded; its child rows show the amount, expiry, plan and usage.
        assertTrue(list.isGroupExpanded(0));
        assertEquals(Arrays.asList("675-700-00001", "", ":     K 25.0", ":     2027-01-31", "Data 1GB", "1024 MB",
                "256 MB used \n768 MB left"), texts(list, new ArrayList<>()));
        // The chart container's first child must be the charting library's GraphicalView.
        assertTrue(((ViewGroup) list.findViewById(R.id.plan_chart)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void logsOutWhenTheNumberLoggedInElsewhere() {
        Activity summary = summary();
        // Sets the stored number and records a different login under key 1001 in the stub's guids,
        // so the next profile check finds the session replaced.
        BemobilePngPreference.setMsisdn("67570000001");
        BcareServer.guids.put(1001, "a later login");
        Activity again = next(click(next(click(summary, R.id.header_menu)), R.id.img_myaccount));
        // The account screen forwards to the quick links with a MOVE_TO_LOGIN extra, and the quick
        // links forward on to the login page.
        Activity quicklinks = next(again);
        assertEquals("MOVE_TO_LOGIN", quicklinks.getIntent().getStringExtra("MOVE_TO_LOGIN"));
        assertTrue(next(quicklinks) instanceof LoginPage);
        // The saved login flag and the stored number are both cleared.
        assertEquals("", summary.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("SUCCESS", ""));
        assertNull(BemobilePngPreference.getMsisdn());
    }

    @Test
    public void downloadsABill() throws Exception {
        Activity summary = summary();
        assertEquals("Success|Bill downloaded successfully ", downloadBill(summary));
        // The file is named from the bill's account and month, inside a bmobile folder on external
        // storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "bmobile/PP100009_October_2026.pdf");
        // Only the header is checked: the saved bytes must begin with the PDF signature.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        // The positive button is labelled Cancel, so the negative button is the one that opens the
        // file.
        assertEquals("Cancel", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent open = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(pdf), open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void saysWhenABillCannotBeSaved() throws Exception {
        Activity summary = summary();
        // A plain file named bmobile takes the folder's place, so saving fails and the error alert
        // follows.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bmobile").createNewFile());
        assertEquals("OOPS. . . |Please try again later", downloadBill(summary));
    }

    @Test
    public void dashboardOpensItsTilesAndLogsOut() {
        Activity dashboard = next(click(summary(), R.id.header_menu));
        opens(dashboard, R.id.img_myaccount, AccountSummaryExp.class);
        opens(dashboard, R.id.img_topup, Topup.class);
        opens(dashboard, R.id.img_plan, Myplans.class);
        opens(dashboard, R.id.img_products, Promotions.class);
        opens(dashboard, R.id.img_special, SpecialPromo.class);
        opens(dashboard, R.id.img_add_delete, AddDeleteSim.class);
        opens(dashboard, R.id.img_contactus, ContacUs.class);
        // Back asks to exit; the negative button declines, and the dashboard stays for the logout
        // check.
        dashboard.onBackPressed();
        assertEquals("EXIT|Are you sure want to quit?", alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The number is set first, so that clearing it on logout can be seen.
        BemobilePngPreference.setMsisdn("67570000001");
        click(dashboard, R.id.btn_logout);
        assertEquals("LOGOUT|Do you want to logout now?", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        // Logout returns to the quick links.
        assertEquals(Quicklinks.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // clear() goes first, whatever the order: only the country name, put blank, stays.
        assertEquals("{country_name=}", dashboard.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getAll().toString());
        assertNull(BemobilePngPreference.getMsisdn());
    }

    /** Before login: the menu has no top-up, plans or footer; the dashboard asks to log in and has no numbers. */
    @Test
    public void dashboardWithoutNumbersSaysSo() {
        // Before login, the menu has four rows and no footer.
        Activity menu = next(click(launch(), R.id.ql_menu));
        ListView rows = menu.findViewById(R.id.main_menu);
        assertEquals(Arrays.asList("Account summary", "Promotions", "SIM activation", "Add/Delete mobile number"),
                texts(rows, new ArrayList<>()));
        assertEquals(View.GONE, menu.findViewById(R.id.footer).getVisibility());
        // Row 0 opens the dashboard. Without a login, its account tile goes to the login page and
        // top-up reports no prepaid numbers.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity dashboard = next(menu);
        opens(dashboard, R.id.img_myaccount, LoginPage.class);
        click(dashboard, R.id.img_topup);
        assertEquals("Sorry|You have no prepaid numbers", alert());
    }

    @Test
    public void mainMenuOpensItsRows() {
        Activity menu = next(click(next(click(summary(), R.id.quicklinks_footer)), R.id.ql_menu));
        ListView rows = menu.findViewById(R.id.main_menu);
        List<Class<?>> screens = Arrays.asList(Dashboard.class, Topup.class, Myplans.class, Promotions.class,
                SimActivation.class, AddDeleteSim.class);
        // Logged in, the menu shows six rows. getChildCount counts only laid-out rows, so all six
        // must be on screen.
        assertEquals(screens.size(), rows.getChildCount());
        for (int i = 0; i < screens.size(); i++) {
            // Reading getNextStartedActivity consumes each intent, so every row's check sees only
            // its own.
            rows.performItemClick(rows.getChildAt(i), i, i);
            assertEquals(screens.get(i).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        footer(menu, MainMenu.class);
    }

    @Test
    public void footersOpenTheirScreens() {
        Activity summary = summary();
        footer(summary, Dashboard.class);
        // On the dashboard itself, the menu footer starts nothing.
        footer(next(click(summary, R.id.header_menu)), null);
    }
}
