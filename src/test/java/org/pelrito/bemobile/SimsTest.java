/*
 * Exercises adding and deleting a subscriber's extra numbers and activating SIMs against the
 * BcareServer stub. After each change it checks both the screen and the stub's stored JSON.
 * Helpers log in, type values and confirm dialogs. For adds, they also enter the verification code
 * the stub recorded in lastCode. reload waits for the screen to settle after a change before
 * spinner contents are read. Subscribers, numbers and SIMs are seeded in the stub's state, so
 * expected lists are picked by subscriber position.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimsTest extends AppTest {

    @Test
    public void addsANumber() {
        Activity screen = addDeleteSim("70000001", "Pass1234");
        // Adding with the right code ends in a confirmation naming the number without the prefix.
        assertEquals("Confirm|Mobile Number 70000020 Added successfully", add(screen, "70000020", true));
        reload();
        // The spinner shows the other numbers with the 675 prefix and omits the login number
        // 70000001. The stub's array for subscriber 0 holds all four unprefixed.
        assertEquals("[67570000002, 67570000020, 67570000009]", listed(screen).toString());
        assertEquals("[\"70000001\",\"70000002\",\"70000009\",\"70000020\"]", numbers(0));
    }

    @Test
    public void addsTwoNumbersInARow() {
        Activity screen = addDeleteSim("70000011", "Secret99");
        // Subscriber 1 starts with only its login number, so the delete section is hidden. After
        // one add, it shows that single number as text; after a second add, the spinner lists
        // both.
        assertEquals(View.GONE, screen.findViewById(R.id.delete_msisdn_lay).getVisibility());
        add(screen, "70000020", true);
        reload();
        assertEquals(": 67570000020", ((TextView) screen.findViewById(R.id.delete_msisdn_text)).getText().toString());
        assertEquals("Confirm|Mobile Number 70000021 Added successfully", add(screen, "70000021", true));
        reload();
        assertEquals("[67570000020, 67570000021]", listed(screen).toString());
        assertEquals("[\"70000011\",\"70000020\",\"70000021\"]", numbers(1));
    }

    @Test
    public void refusesNumbersItCannotAdd() {
        Activity screen = addDeleteSim("70000001", "Pass1234");
        // Each refusal is the stub's answer: 70000011 is already subscriber 1's login number,
        // 70000029 is postpaid and 79999999 is invalid. For 70000021, the entered code has an
        // extra digit; that title is written with spaced dots.
        assertEquals("Oops..|Mobile Number already exist", add(screen, "70000011", false));
        assertEquals("Oops..|PostPaid numbers not allowed", add(screen, "70000029", false));
        assertEquals("Oops..|Invalid mobile number", add(screen, "79999999", false));
        assertEquals("Oops. . .|Entered verification code is wrong", add(screen, "70000021", false));
        // None of the refused numbers reached the stub's stored list.
        assertEquals("[\"70000001\",\"70000002\",\"70000009\"]", numbers(0));
    }

    @Test
    public void deletesTheNumberShown() {
        Activity screen = addDeleteSim("70000002", "Pass1234");
        Spinner spinner = screen.findViewById(R.id.delete_msisdn_spiner);
        // Logged in as 70000002, position 1 of the spinner is 67570000009.
        spinner.setSelection(1);
        // Idling lets the spinner's selection listener run before the selected item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("67570000009", spinner.getSelectedItem());
        click(screen, R.id.delete_msisdn);
        assertEquals("Confirm|Delete Mobile Number 67570000009", alert());
        // The first ok confirms the delete; the second dismisses the success alert.
        ok();
        assertEquals("Confirm|Mobile Number 67570000009 Deleted Successfully", alert());
        ok();
        reload();
        // After the refresh, no postpaid number is tracked, and the single remaining other number
        // is shown as text instead of a spinner.
        assertEquals(0, Tracker.postpaid_num.size());
        assertEquals(": 67570000001", ((TextView) screen.findViewById(R.id.delete_msisdn_text)).getText().toString());
        assertEquals("[\"70000001\",\"70000002\"]", numbers(0));
    }

    @Test
    public void activatesASimOnce() {
        Activity screen = fromMenu(R.string.sim_activation);
        // The first seeded SIM belongs to 70000030 and starts inactive; activation adds that
        // number to the stub as prepaid.
        activate(screen, "70000030", "12345678", "8967501000000030");
        assertEquals("Confirm|You want to activate the sim", alert());
        ok();
        assertEquals("Success . . .|Yor Sim activated", alert());
        assertTrue(BcareServer.state.getAsJsonArray("sims").get(0).getAsJsonObject().get("active").getAsBoolean());
        assertTrue(BcareServer.state.get("numbers").toString().contains("{\"msisdn\":\"70000030\",\"postPaid\":false,"));
        ok();
        // The fields still hold the same details, so a second attempt finds the SIM already
        // active.
        click(screen, R.id.activate_sim);
        assertEquals("Sorry . . .|Sim Already Activated", alert());
    }

    @Test
    public void refusesActiveSimsAndWrongDetails() {
        Activity screen = fromMenu(R.string.sim_activation);
        // 70000031's SIM is seeded active, a wrong PUK gives invalid details, and 70000029 is
        // postpaid.
        activate(screen, "70000031", "87654321", "8967501000000031");
        assertEquals("Sorry . . .|Sim Already Activated", alert());
        ok();
        activate(screen, "70000030", "11111111", "8967501000000030");
        assertEquals("Sorry . . .|Invalid Sim Details", alert());
        ok();
        activate(screen, "70000029", "11111111", "8967501000000029");
        assertEquals("Sorry . . .|Invalid Mobile Number/PostPaid Not Allowed", alert());
        // After all three refusals, the first SIM is still inactive.
        assertTrue(!BcareServer.state.getAsJsonArray("sims").get(0).getAsJsonObject().get("active").getAsBoolean());
    }

    @Test
    public void asksForEmptyFields() {
        Activity screen = fromMenu(R.string.sim_activation);
        // Fields are checked in order, mobile number, then PUK, then SIM number, each alert with
        // an empty title.
        click(screen, R.id.activate_sim);
        assertEquals("|Please provide Mobile number", alert());
        type(screen, R.id.msisdn, "70000030");
        click(screen, R.id.activate_sim);
        assertEquals("|Please provide Puk1 number", alert());
        type(screen, R.id.puk, "12345678");
        click(screen, R.id.activate_sim);
        assertEquals("|Please provide Sim Number", alert());
        // The add screen opened from the menu without a login still refuses an empty number.
        screen = fromMenu(R.string.add_delete_mobile);
        click(screen, R.id.add_msisdn);
        assertEquals("Oops. . .|Please fill Mobile Number", alert());
    }

    /** Logs in, then Dashboard → Add/Delete. */
    private static Activity addDeleteSim(String msisdn, String password) {
        // Logs in, opens the dashboard from the header menu, then taps the Add/Delete tile.
        return next(click(next(click(login(msisdn, password), R.id.header_menu)), R.id.img_add_delete));
    }

    /** Asks to add the number and, if a code is sent, enters it (or a wrong one); gives the answer. */
    private static String add(Activity screen, String msisdn, boolean rightCode) {
        type(screen, R.id.msisdn, msisdn);
        click(screen, R.id.add_msisdn);
        assertEquals("Confirm|Add Mobile Number " + msisdn, alert());
        ok();
        // Waits past the progress dialog until a showing dialog is either the verification-code
        // dialog or an AlertDialog carrying a refusal.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the code dialog is a plain Dialog; for an AlertDialog, the refusal is already the
        // answer.
        if (!(dialog instanceof AlertDialog)) {
            ((TextView) dialog.findViewById(R.id.verifcation_code)).setText(BcareServer.lastCode + (rightCode ? "" : "1"));
            dialog.findViewById(R.id.verification_ok).performClick();
        }
        String answer = alert();
        // Dismissing the answer leaves no alert showing before the next add starts.
        ok();
        return answer;
    }

    private static void activate(Activity screen, String msisdn, String puk, String sim) {
        type(screen, R.id.msisdn, msisdn);
        type(screen, R.id.puk, puk);
        type(screen, R.id.sim_num, sim);
        click(screen, R.id.activate_sim);
    }

    /** Waits for the profile to be reloaded. */
    private static void reload() {
        // Polls until the latest AlertDialog is no longer showing; callers use it after a change
        // so that the spinner and text are read afterwards.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static List<String> listed(Activity screen) {
        Spinner spinner = screen.findViewById(R.id.delete_msisdn_spiner);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            numbers.add((String) spinner.getItemAtPosition(i));
        }
        return numbers;
    }

    /** The seeded subscriber's numbers, as the service keeps them. */
    private static String numbers(int subscriber) {
        // Gives the JSON array text as stored, quotes included, so comparisons check both order
        // and contents.
        return BcareServer.state.getAsJsonArray("subscribers").get(subscriber).getAsJsonObject().get("numbers").toString();
    }
}
