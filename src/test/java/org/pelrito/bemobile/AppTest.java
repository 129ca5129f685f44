package org.pelrito.bemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.vending.licensing.util.BemobilePngPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;
import org.pelrito.bemobile.listners.PostpaidDetails;
import org.pelrito.bemobile.listners.Tracker;
import org.pelrito.bemobile.models.SubscriberDetails;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its start against the service replacement, as a person would use it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() throws Exception {
        BcareServer.start();
        Tracker.subscriber_details_list = new ArrayList<SubscriberDetails>();
        Tracker.postpaid_num = new ArrayList<PostpaidDetails>();
        Tracker.msisdn_no = "";
        BemobilePngPreference.clearMsisdn();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Activity launch() {
        return Robolectric.buildActivity(Quicklinks.class).setup().get();
    }

    /** Waits for the activity to start another of its screens, and starts it. */
    protected static Activity next(Activity from) {
        Intent intent;
        do { // a permission request is not a screen of the app
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the newest alert and gives its title and message. */
    protected static String alert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    /** Presses OK on the newest alert. */
    protected static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees in the view. */
    protected static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Quicklinks → Menu → the main menu's row with the label; gives the screen it opens. */
    protected static Activity fromMenu(int label) {
        Activity menu = next(click(launch(), R.id.ql_menu));
        ListView list = menu.findViewById(R.id.main_menu);
        for (int i = 0; i < list.getCount(); i++) {
            if (menu.getString(label).equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return next(menu);
    }

    /** Opens LoginPage from the start, fills it in and presses Login; gives LoginPage. */
    protected static Activity signIn(String msisdn, String password) {
        Activity loginPage = next(click(launch(), R.id.ql_myaccount));
        type(loginPage, R.id.edtxt_msisdn_no, msisdn);
        type(loginPage, R.id.edtxt_password, password);
        return click(loginPage, R.id.btn_login);
    }

    /** Logs in from the start with a seeded subscriber; gives the screen that follows. */
    protected static Activity login(String msisdn, String password) {
        return next(signIn(msisdn, password));
    }
}
