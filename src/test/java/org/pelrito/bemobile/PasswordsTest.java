/*
 * Checks account creation, password reset by OTP and password change end to end against the stub
 * server, each ending in a login that proves the new password works or the old one fails. The
 * codes sent are read from BcareServer.lastCode. The screens' own dialogs
 * (custom_alert_common_dialog) are read and closed through dialog and ok here, while standard
 * alerts go through the shared helpers.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.pelrito.bemobile.activity.CreateAccountNewActivity;
import org.pelrito.bemobile.activity.LoginPage;
import org.pelrito.bemobile.activity.ResetPassword;
import org.pelrito.bemobile.activity.SetPasswordActivity;
import org.pelrito.bemobile.fragmentActivity.AccountSummaryExp;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordsTest extends AppTest {

    @Test
    public void createsAnAccountThatCanLogIn() {
        Activity create = next(click(next(click(launch(), R.id.ql_myaccount)), R.id.txtvw_crea_acc));
        assertTrue(create instanceof CreateAccountNewActivity);
        type(create, R.id.edit_firstName, "Ana");
        type(create, R.id.edit_lastName, "Tau");
        type(create, R.id.edit_mobile, "70000020");
        type(create, R.id.edit_email, "ana@example.com");
        click(create, R.id.btn_sendOtp);
        // The OTP row only shows once the server has answered the send request.
        waitFor(() -> create.findViewById(R.id.otp_LynLyt).getVisibility() == View.VISIBLE);
        type(create, R.id.edit_otp, BcareServer.lastCode);
        Activity setPassword = next(click(create, R.id.btn_verfy_Otp));
        assertEquals("70000020", setPassword.getIntent().getStringExtra("msisdn"));
        Activity loginPage = setPassword(setPassword, "Fresh123");
        assertTrue(next(logIn(loginPage, "70000020", "Fresh123")) instanceof AccountSummaryExp);
        // user_name is set from the new account's first and last names.
        assertEquals("Ana Tau", Tracker.user_name);
    }

    @Test
    public void resetsAForgottenPasswordByEmail() {
        // 70000011 is the seeded subscriber registered with this e-mail; the OTP screen passes
        // that number on to SetPasswordActivity.
        Activity forgot = forgot(R.id.email_radioBtn, R.id.forgot_email_id, "mary@example.com");
        type(forgot, R.id.forgot_edit_otp, BcareServer.lastCode);
        Activity setPassword = next(click(forgot, R.id.forgot_btn_submit));
        assertEquals("70000011", setPassword.getIntent().getStringExtra("msisdn"));
        Activity loginPage = setPassword(setPassword, "Newer456");
        // The old password Secret99 must now be refused.
        logIn(loginPage, "70000011", "Secret99");
        assertEquals("Sorry!|Invalid credentials. Kindly retry", alert());
        assertTrue(next(logIn(loginPage, "70000011", "Newer456")) instanceof AccountSummaryExp);
    }

    @Test
    public void changesThePassword() {
        Activity reset = changePassword("Pass1234");
        assertEquals("|New password has been changed successfully.", alert());
        // This alert is a standard one; pressing its positive button starts the login page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity loginPage = next(reset);
        logIn(loginPage, "70000001", "Pass1234");
        assertEquals("Sorry!|Invalid credentials. Kindly retry", alert());
        assertTrue(next(logIn(loginPage, "70000001", "Changed1")) instanceof AccountSummaryExp);
    }

    @Test
    public void refusesAWrongOldPassword() {
        // With a wrong old password the change is refused, so no login follows.
        changePassword("NotMine1");
        assertEquals("Error|Old password entered is wrong", alert());
    }

    @Test
    public void checksTheFieldsAndTheNumber() {
        Activity create = next(click(next(click(launch(), R.id.ql_myaccount)), R.id.txtvw_crea_acc));
        click(create, R.id.btn_sendOtp);
        assertEquals("Alert|Please Enter First Name", dialog());
        type(create, R.id.edit_firstName, "Ana");
        type(create, R.id.edit_lastName, "Tau");
        type(create, R.id.edit_mobile, "70000011");
        click(create, R.id.btn_sendOtp);
        // 70000011 already has an account; 80000000 is refused as an invalid number.
        assertEquals("Alert|Msisdn already Exists", dialog());
        type(create, R.id.edit_mobile, "80000000");
        click(create, R.id.btn_sendOtp);
        assertEquals("Alert|Invalid Msisdn", dialog());
    }

    @Test
    public void countsWrongOtpsAndSendsBackToLogin() {
        Activity forgot = forgot(R.id.mobile_radioBtn, R.id.forgot_edit_mobile_no, "70000001");
        // Picks a code that surely differs from the one sent.
        String wrong = "000000".equals(BcareServer.lastCode) ? "111111" : "000000";
        // Attempts 1 to 4 each leave 5 - attempt tries: attempt 1 shows "4 attempts left" and the
        // label "Attempts(1)out of 5"; the fifth wrong code ends the flow.
        for (int attempt = 1; attempt < 5; attempt++) {
            type(forgot, R.id.forgot_edit_otp, wrong);
            click(forgot, R.id.forgot_btn_submit);
            assertEquals("Alert|Invalid OTP. " + (5 - attempt) + " attempts left", dialog());
            ok(forgot);
            assertEquals("Attempts(" + attempt + ")out of 5", text(forgot, R.id.attempt_no));
        }
        type(forgot, R.id.forgot_edit_otp, wrong);
        click(forgot, R.id.forgot_btn_submit);
        assertEquals("Alert|Maximum number of attempts exceeded", dialog());
        // OK on the last alert leads back to LoginPage.
        assertTrue(next(ok(forgot)) instanceof LoginPage);
    }

    /** LoginPage → Forgot password: asks for an OTP by mobile number or e-mail; gives the screen once it is sent. */
    private static Activity forgot(int way, int field, String value) {
        // The login page is reached through My account, and Forgot password from there.
        Activity forgot = next(click(next(click(launch(), R.id.ql_myaccount)), R.id.forgot_pwd));
        click(forgot, way);
        type(forgot, field, value);
        click(forgot, R.id.forgot_btn_otp);
        // The submit button is enabled only after the OTP has been sent, so this marks the request
        // as done.
        waitFor(() -> forgot.findViewById(R.id.forgot_btn_submit).isEnabled());
        return forgot;
    }

    /** Logs in, opens ResetPassword from the settings button and changes the password to Changed1. */
    private static Activity changePassword(String old) {
        // Logs in as the seeded subscriber; the settings button of the screen that follows opens
        // ResetPassword.
        Activity reset = next(click(login("70000001", "Pass1234"), R.id.button_settings));
        assertTrue(reset instanceof ResetPassword);
        type(reset, R.id.edt_old_pw, old);
        type(reset, R.id.edt_new_pw, "Changed1");
        type(reset, R.id.edt_retype_new_pw, "Changed1");
        return click(reset, R.id.btn_resetpass);
    }

    /** Sets the password on SetPasswordActivity and gives the login page it goes back to. */
    private static Activity setPassword(Activity setPassword, String password) {
        assertTrue(setPassword instanceof SetPasswordActivity);
        type(setPassword, R.id.edit_new_pass, password);
        type(setPassword, R.id.edit_confirm_pass, password);
        click(setPassword, R.id.submit_btn);
        assertEquals("Success|Your password reset successfully.", dialog());
        // OK on the success alert starts the login page, which is returned.
        return next(ok(setPassword));
    }

    /**
     * Fills in LoginPage and presses Login without waiting, so callers read the alert or the
     * started screen themselves.
     */
    private static Activity logIn(Activity loginPage, String msisdn, String password) {
        type(loginPage, R.id.edtxt_msisdn_no, msisdn);
        type(loginPage, R.id.edtxt_password, password);
        return click(loginPage, R.id.btn_login);
    }

    /** Presses OK on the screen's own alert. */
    private static Activity ok(Activity activity) {
        // Uses the custom dialog's own OK button, unlike AppTest.ok, which presses an
        // AlertDialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_common_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the screen's own alert (custom_alert_common_dialog) and gives its heading and message. */
    private static String dialog() {
        // Only a showing dialog that holds alert_mess counts, so progress dialogs and standard
        // alerts are passed over.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_mess) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.head_mess)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.alert_mess)).getText();
    }
}
