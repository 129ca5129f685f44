/*
 * Drives the promotions list and its detail screen, the operator's web pages, contact us, the
 * three fund dialogs and the code scanner under Robolectric. Each test starts from a screen the
 * inherited helpers open and follows the activities it starts. Server answers come from the
 * BcareServer stub: a test edits its state before navigating, or stops it to make the service
 * unreachable. Content arrives asynchronously, so checks that depend on it poll with waitFor.
 * Alerts are compared as one string of title and message joined by a bar.
 */
package org.pelrito.bemobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonArray;

import info.androidhive.barcode.BarcodeReader;

import org.junit.Test;
import org.pelrito.bemobile.activity.NCSLBalance;
import org.pelrito.bemobile.activity.NambawanSuperBalance;
import org.pelrito.bemobile.activity.NasfundBalance;
import org.pelrito.bemobile.stub.BcareServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions, the operator's web pages, contact us, the fund balances and scanning, from the start. */
public class PromotionsAndLinksTest extends AppTest {

    /** Waits for Picasso to show the image; it delivers in batches 200 ms apart on the clock Robolectric keeps. */
    private static void loads(ImageView image) {
        // Each poll moves the paused main looper on by one 200 ms step. It succeeds once the view
        // holds a BitmapDrawable; a null or any other drawable keeps it waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void listsPromotionsAndOpensOne() {
        Activity promotions = fromMenu(R.string.promotions);
        ListView list = promotions.findViewById(R.id.list);
        // Waits for an adapter before counting, since the promotions load after the screen opens
        // and an earlier count could read nothing.
        waitFor(() -> list.getAdapter() != null);
        // The stub's default state yields two promotions; the second, at position 1, is checked by
        // its topic and image.
        assertEquals(2, list.getCount());
        // Builds row 1 from the adapter rather than from the ListView's children, so the check
        // does not depend on layout having run.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Free Night Calls", ((TextView) row.findViewById(R.id.txtvw_topic)).getText().toString());
        loads(row.findViewById(R.id.listview_images_control));

        // Clicks position 1 with id 1; the detail screen it starts loads that promotion's topic,
        // body and image itself.
        list.performItemClick(row, 1, 1);
        Activity details = next(promotions);
        // The topic is filled asynchronously, so it is polled until non-empty before its text is
        // compared.
        waitFor(() -> ((TextView) details.findViewById(R.id.txtvw_topic_detail)).getText().length() > 0);
        assertEquals("Free Night Calls", ((TextView) details.findViewById(R.id.txtvw_topic_detail)).getText().toString());
        // The body goes to the WebView as HTML data rather than a URL, so the last loaded data is
        // compared markup for markup.
        assertEquals("<p>Calls to any number on the network are <b>free</b> from 11pm to 5am.</p>",
                shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadData().data);
        loads(details.findViewById(R.id.imageview_control));
    }

    @Test
    public void saysWhenThereAreNoneOrTheServiceIsUnreachable() {
        // An empty promotions array makes the screen report none; pressing the alert's OK must
        // finish the activity.
        BcareServer.state.add("promotions", new JsonArray());
        Activity promotions = next(click(fromMenu(R.string.account_summary), R.id.img_products));
        assertEquals(" Attention|Promotions not available.Please try again later!!", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, so isFinishing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promotions.isFinishing());

        // With the stub stopped, the next request fails to connect and gives a different message,
        // which starts with a newline.
        BcareServer.stop();
        fromMenu(R.string.promotions);
        assertEquals(" Attention|\nThere is some problem on your internet settings.Please check your internet settings "
                + "and try again.", alert());
    }

    @Test
    public void opensTheOperatorsPages() {
        // Specials opens from the dashboard tile. Beats Tunes and the store locator each open from
        // a fresh quick-links screen, and each WebView must load its fixed address.
        Activity specials = next(click(fromMenu(R.string.account_summary), R.id.img_special));
        assertEquals("http://www.operator.example/specials", url(specials, R.id.webvw_specials));
        assertEquals("http://carrier.example/beatz", url(next(click(launch(), R.id.ql_beatstunes)), R.id.webvw_beatztunes));
        assertEquals("http://operator.example/home/store_Locations",
                url(next(click(launch(), R.id.ql_storelocator)), R.id.webvw_storeloctr));
    }

    private static String url(Activity page, int webView) {
        // Gives null when the WebView never loaded a URL, which the no-connection test relies on.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void theOperatorsPagesWithoutConnection() {
        // Clearing the active network info makes the screens find no connection before they load
        // anything.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity specials = next(click(fromMenu(R.string.account_summary), R.id.img_special));
        // The specials text lacks the trailing period that the other two pages use.
        assertEquals("No Connection|Please check your internet settings and try again", alert());
        assertEquals(null, url(specials, R.id.webvw_specials));
        next(click(launch(), R.id.ql_beatstunes));
        assertEquals("No Connection|Please check your internet settings and try again.", alert());
        // The last two pages give the same text. Clearing the recorded dialogs makes the final
        // check prove that the store locator raised its own alert.
        ShadowAlertDialog.reset();
        next(click(launch(), R.id.ql_storelocator));
        assertEquals("No Connection|Please check your internet settings and try again.", alert());
    }

    @Test
    public void contactUsShowsTheSiteLink() {
        TextView text = next(click(fromMenu(R.string.account_summary), R.id.img_contactus)).findViewById(R.id.cont);
        assertEquals("Contact us on our website: www.carrier.example", text.getText().toString());
        // The bare site name in the text must become an http URLSpan. A LinkMovementMethod is also
        // needed, or the link cannot be tapped.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://www.carrier.example", links[0].getURL());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    /** Opens a fund's dialog from the quick links, fills its fields and sends it. */
    private static View fund(Activity links, int link, String type, String... values) {
        click(links, link);
        View dialog = ((FragmentActivity) links).getSupportFragmentManager().findFragmentByTag(type).getView();
        // Values map by position: the first to the member number, the second to the dob field. At
        // most two may be given, and any missing leave their fields empty, as the empty-field test
        // needs.
        int[] fields = {R.id.member_num, R.id.dob};
        for (int i = 0; i < values.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.btn_send_getpawa).performClick();
        // The dialog view is returned so callers can read field errors after sending.
        return dialog;
    }

    @Test
    public void opensTheFundBalances() {
        Activity links = launch();
        fund(links, R.id.ql_nasfund, "nasfund", "100234", "12/03/1985");
        assertTrue(next(links) instanceof NasfundBalance);
        // NCSL gets only a member number; its dialog still sends and opens its balance screen.
        fund(links, R.id.ql_ncsl, "ncsl", "200345");
        assertTrue(next(links) instanceof NCSLBalance);
        fund(links, R.id.ql_nambawan, "nambawan", "300456", "4321");
        assertTrue(next(links) instanceof NambawanSuperBalance);
    }

    @Test
    public void aFundDialogAsksForItsEmptyFields() {
        Activity links = launch();
        // Sends with both fields empty. Only the member number is flagged first; once it is
        // filled, the date of birth is flagged, and no activity is ever started.
        View dialog = fund(links, R.id.ql_nasfund, "nasfund");
        assertEquals("Please provide Membership Number", ((TextView) dialog.findViewById(R.id.member_num)).getError());
        ((TextView) dialog.findViewById(R.id.member_num)).setText("100234");
        dialog.findViewById(R.id.btn_send_getpawa).performClick();
        assertEquals("Please provide Date of birth", ((TextView) dialog.findViewById(R.id.dob)).getError());
        assertEquals(null, shadowOf(links).getNextStartedActivity());
    }

    @Test
    public void callsTheScannedCode() {
        Activity scan = next(click(launch(), R.id.ql_scan));
        Barcode code = new Barcode();
        code.displayValue = "*123*1#";
        ((BarcodeReader) ((FragmentActivity) scan).getSupportFragmentManager().findFragmentById(R.id.barcode_scanner))
                .deliver(code);
        // The scan first asks for permissions with request code 200, CALL_PHONE among them; no
        // call is placed until the result comes back.
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CALL_PHONE));

        shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(scan.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // new int[3] holds three zeros, each equal to PERMISSION_GRANTED. With telephony present,
        // the screen places a call.
        scan.onRequestPermissionsResult(200, request.requestedPermissions, new int[3]);
        Intent call = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hash is percent-encoded as %23 in the tel URI, while the stars stay as scanned.
        assertEquals("tel:*123*1%23", call.getDataString());

        shadowOf(scan.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        // Without the telephony feature, the same granted result gives an alert with an empty
        // title instead of a call.
        scan.onRequestPermissionsResult(200, request.requestedPermissions, new int[3]);
        assertEquals("|This feature is not available for this device", alert());
    }
}
