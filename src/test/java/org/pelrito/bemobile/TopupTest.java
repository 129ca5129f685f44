/*
 * Robolectric tests of the Top up screen reached from the footer after login, covering a voucher
 * top-up, a card top-up that opens a payment page, and the input checks of both tabs. Each test
 * opens the screen through topup() and then asserts on dialogs, field errors, toasts, the next
 * activity and the records the stub service keeps in BcareServer.state.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentTabHost;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopupTest extends AppTest {

    /** Logs in with two prepaid numbers and opens Top up from the footer, on the given tab. */
    private static Activity topup(int tab) {
        Activity topup = next(click(login("70000001", "Pass1234"), R.id.topup_footer));
        ((FragmentTabHost) topup.findViewById(R.id.tabhost)).setCurrentTab(tab);
        // Runs the queued main-thread work so the chosen tab's fragment is attached before a test
        // looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return topup;
    }

    @Test
    public void topsUpByVoucher() {
        Activity topup = topup(0);
        ((Spinner) topup.findViewById(R.id.msisdn_spinner)).setSelection(1);
        // Index 1 is the second number, which is why the confirmation below names 67570000002 and
        // not 67570000001.
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentTabHost) topup.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(topup, R.id.edt_topupvoucher, "1111222233334444");
        click(topup, R.id.btn_topup_recharge);
        // Expected texts join a dialog's title and message with '|', so a dialog without a title
        // starts with '|'.
        assertEquals("|You are purchasing top up for 67570000002", alert());
        ok();
        assertEquals("Success|67570000002 has been topped up with K10.00. New balance K13.00", alert());
        ok();
        assertTrue(next(topup) instanceof AccountSummaryExp);
        // The balance is compared in hundredths, so K13.00 is 1300.0; the test waits because the
        // summary's subscriber list may not hold the new balance yet when it opens.
        waitFor(() -> Tracker.subscriber_details_list.size() == 2
                && Tracker.subscriber_details_list.get(1).getBalance() == 1300.0);
    }

    @Test
    public void refusesAnEmptyOrUsedVoucher() {
        // Tab 1 is the voucher tab, opened with the spinner's default number.
        Activity topup = topup(1);
        click(topup, R.id.btn_topup_recharge);
        // An empty voucher is caught by a field error, before any dialog or request.
        assertEquals("Please provide Voucher Number", ((EditText) topup.findViewById(R.id.edt_topupvoucher)).getError());
        type(topup, R.id.edt_topupvoucher, "5555666677778888");
        click(topup, R.id.btn_topup_recharge);
        // Confirms the purchase dialog; the refusal only comes back from the server after that.
        ok();
        assertEquals("Attention|This voucher has already been used", alert());
    }

    @Test
    public void topsUpByCardOnThePaymentPage() throws Exception {
        Activity topup = topup(0);
        type(topup, R.id.edt_topupamount, "50");
        click(topup, R.id.btn_topup_recharge);
        assertEquals("|You are purchasing 50 top up for 67570000001", alert());
        ok();
        Activity page = next(topup);
        // The first recorded payment is taken as the one just made.
        JsonObject payment = BcareServer.state.getAsJsonArray("payments").get(0).getAsJsonObject();
        String url = shadowOf((WebView) page.findViewById(R.id.webvw_doku)).getLastLoadedUrl();
        assertEquals(page.getString(R.string.doku_url) + payment.get("sess_id").getAsString(), url);
        assertEquals("67570000001", payment.get("paid_for_msisdn").getAsString());
        // Only the payment page has opened, so the stub server still records the payment as
        // unpaid.
        assertFalse(payment.get("paid").getAsBoolean());
        // Loads the page from the stub server; the "\\A" delimiter makes Scanner read the whole
        // body as one token.
        assertTrue(new Scanner(new URL(url).openStream()).useDelimiter("\\A").next().contains("K50.0 for 67570000001"));
    }

    @Test
    public void refusesAnEmptyOrTooLargeAmount() {
        Activity topup = topup(0);
        click(topup, R.id.btn_topup_recharge);
        // An empty amount is reported by a toast, not a dialog.
        assertEquals("Please enter Amount.", ShadowToast.getTextOfLatestToast());
        // 501 is one above the 500 maximum in the message.
        type(topup, R.id.edt_topupamount, "501");
        click(topup, R.id.btn_topup_recharge);
        assertEquals("Attention|The entered amount is greater than the maximum value (500) allowed.", alert());
    }
}
