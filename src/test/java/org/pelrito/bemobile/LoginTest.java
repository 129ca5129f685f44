/*
 * Drives LoginPage from the quick links against the stub server: a correct login, a wrong password
 * and empty fields. A successful login is checked by the screen it starts and by the data it
 * leaves in Tracker and the preferences.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.pelrito.bemobile.activity.LoginPage;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.listners.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logsInAndOpensTheSummary() {
        Activity loginPage = signIn("70000001", "Pass1234");
        waitFor(() -> shadowOf(loginPage).peekNextStartedActivity() != null);
        Intent summary = shadowOf(loginPage).getNextStartedActivity();
        assertEquals(AccountSummaryExp.class.getName(), summary.getComponent().getClassName());
        assertEquals("fromLogin", summary.getStringExtra("fromLogin"));
        // The typed 70000001 is stored with the 675 prefix, as 67570000001.
        assertEquals("67570000001", Tracker.subscriber_details_list.get(0).getMsisdn());
        assertEquals(2, Tracker.subscriber_details_list.size());
        // The seeded subscriber has two numbers and one postpaid account with two bills.
        assertEquals("PP100009", Tracker.postpaid_num.get(0).getAcc_num());
        assertEquals(2, Tracker.postpaid_num.get(0).getAll_bills().size());
        assertEquals("LOGIN_SUCCESS", loginPage.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("SUCCESS", ""));
        // Only a non-empty GUID is required, not a particular value.
        assertTrue(loginPage.getSharedPreferences("MY_PREF_GUID", Context.MODE_PRIVATE).getString("strGuid", "").length() > 0);
    }

    @Test
    public void refusesAWrongPassword() {
        signIn("70000001", "wrong");
        assertEquals("Sorry!|Invalid credentials. Kindly retry", alert());
    }

    @Test
    public void asksForEmptyFields() {
        Activity loginPage = next(click(launch(), R.id.ql_myaccount));
        assertTrue(loginPage instanceof LoginPage);
        click(loginPage, R.id.btn_login);
        // These alerts have no title, so the text starts with the separator.
        assertEquals("|Please enter Mobile Number and Password", alert());
        type(loginPage, R.id.edtxt_msisdn_no, "70000001");
        click(loginPage, R.id.btn_login);
        assertEquals("|Please enter Password", alert());
    }
}
