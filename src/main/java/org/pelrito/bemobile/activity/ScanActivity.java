/*
 * Scans a barcode with the BarcodeReader fragment and dials the decoded text as a phone or USSD
 * code. onScanned stores the text in secretCode and calls checkPermission, which requests the
 * needed permissions when any of them is missing. The call itself is started only from
 * onRequestPermissionsResult, which turns secretCode into a tel: URI through ussdToCall. On a
 * device without telephony, a dialog opens Quicklinks instead.
 */
package org.pelrito.bemobile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.barcode.Barcode;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;

public class ScanActivity  extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener{
    BarcodeReader barcodeReader;
    Barcode bar_code;
     /**
      * Holds the last scanned value; onRequestPermissionsResult reads it later, so it must be set
      * before permissions are requested.
      */
     String secretCode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_scan);

        // The activity implements BarcodeReaderListener to receive this fragment's scan callbacks.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onScanned(Barcode barcode) {
        // Saved for onRequestPermissionsResult, which dials it after the permission request
        // completes.
        secretCode=barcode.displayValue;
checkPermission();
    }
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {
        Toast.makeText(getApplicationContext(),
                "Error occurred while scanning " + errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without camera access there is nothing to scan, so the screen closes.
     */
    @Override
    public void onCameraPermissionDenied() {
        finish();
    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Its OK button starts Quicklinks without finishing this activity.
     */
    private void createDialog()
{
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("This feature is not available for this device");
    builder.setCancelable(false);
    builder.setPositiveButton(
            "OK",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent goBack = new Intent(ScanActivity.this, Quicklinks.class);
                    startActivity(goBack);

                }
            });

    builder.show();    }
    /**
     * Builds a tel: URI, adding the scheme only when it is missing and percent-encoding each '#'
     * so it is not read as a URI fragment. For example, "*123#" becomes "tel:*123%23".
     */
    private Uri ussdToCall(String ussdPhoneNumber) {
        String uriString = "";
        if(!ussdPhoneNumber.startsWith("tel:"))
            uriString += "tel:";

        for(char c : ussdPhoneNumber.toCharArray()) {

            if(c == '#')
                uriString += Uri.encode("#");//add 23
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }
    /**
     * Returns true only when all three checks report granted. Otherwise it requests all three
     * together with request code 200 and returns false.
     */
    private boolean checkPermission() {
        int call = ContextCompat.checkSelfPermission(getApplicationContext(), "android.intent.action.CALL");
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        System.out.println("MAC=======> "+"PackageManager.PERMISSION_GRANTED : "+PackageManager.PERMISSION_GRANTED);
        if (call == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{"android.intent.action.CALL", Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE
            }, 200);
            return false;
        }
    }

    /**
     * Runs after any permission request, whatever the requestCode or grant results. On API 19 it
     * dials at once. Otherwise it needs telephony and then CALL_PHONE; if CALL_PHONE is still
     * missing on API 23+, it asks again with request code 1, and that answer comes back to this
     * same method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PackageManager pm = getPackageManager();

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
startActivity(new Intent("android.intent.action.CALL", ussdToCall(secretCode)));

        } else {
            if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                createDialog();
            } else {
                Intent callIntent = new Intent("android.intent.action.CALL", ussdToCall(secretCode));
                if(ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        //after this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overridden method
                    }
                }
            }
        }
    }
}
