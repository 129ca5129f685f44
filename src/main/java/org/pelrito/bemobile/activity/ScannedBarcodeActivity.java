/*
 * Scans barcodes from the camera preview and turns the first value found into a direct phone call.
 * Each onResume builds a fresh BarcodeDetector and CameraSource, and onPause releases the camera
 * source. The surface callback starts the camera once the preview surface exists and camera
 * permission is held, and asks for the permission otherwise. The detector's processor posts each
 * non-empty result to the main thread, shows it and stores it in intentData, then calls callIntent
 * or requests permissions. callIntent turns intentData into a tel: URI with ussdToCall and starts
 * ACTION_CALL.
 */
package org.pelrito.bemobile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.fragmentActivity.Quicklinks;

public class ScannedBarcodeActivity extends AppCompatActivity {

    SurfaceView surfaceView;
    private CameraSource cameraSource;
    private BarcodeDetector barcodeDetector;
    /**
     * Request code for the camera request in surfaceCreated; onRequestPermissionsResult treats it
     * the same as PERMISSION_REQUEST_CODE.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * Last scanned value, written by the posted Runnable and read by callIntent to build the
     * dialled URI.
     */
    String intentData = "";
    /**
     * True when the last barcode carried a phone payload, false for any other kind.
     */
    boolean isPhone = false;
    Button btnAction;
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        // Only views are bound here; the detector and camera are built in onResume, so they exist
        // again after onPause has released them.
        initViews();
    }

    TextView txtBarcodeValue;

    private void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        btnAction = findViewById(R.id.btnAction);

    }

    /**
     * Called from every onResume, so each resume creates a new detector and camera source and adds
     * a surface callback.
     */
    private void initialiseDetectorsAndSources() {

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // Frames from this camera feed barcodeDetector; 1920x1080 is only the requested preview
        // size.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();
 
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    // Without camera permission the camera is not started in this call, and the
                    // request's result arrives in onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when its surface is destroyed, so the camera no longer draws
                // into that holder.
                cameraSource.stop();
            }
        });


        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                // Detections are keyed by id; valueAt(0) takes the first entry by index, so with
                // several barcodes in view only one is used.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames with no barcode are ignored, and intentData keeps its previous value.
                if (barcodes.size() != 0) {

                    // post moves the view updates and the later startActivity onto the main
                    // thread, away from the detector's callback.
                    txtBarcodeValue.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // Phone payloads use the parsed number; any other
                                                 // barcode uses displayValue, so a QR code holding
                                                 // "*123#" yields that text.
                                                 if (barcodes.valueAt(0).phone != null) {
                                                     txtBarcodeValue.removeCallbacks(null);
                                                     intentData = barcodes.valueAt(0).phone.number;
                                                     txtBarcodeValue.setText(intentData);
                                                     isPhone = true;
                                                     if (checkPermission()) {
                                                         callIntent();
                                                     } else {
                                                         requestPermission();
                                                     }
                                                 } else {
                                                     isPhone = false;
                                                     intentData = barcodes.valueAt(0).displayValue;
                                                     txtBarcodeValue.setText(intentData);
                                                     if (checkPermission()) {
                                                         callIntent();
                                                     } else {
                                                         requestPermission();
                                                     }
                                                 }
                                             }
                                         }
                    );
                }
            }
        });
    }

    /**
     * Returns true only if all three checks report PERMISSION_GRANTED; if any one does not, the
     * caller goes to requestPermission instead.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Intent.ACTION_CALL);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Intent.ACTION_CALL, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Runs for either request code, whatever grantResults holds; callIntent checks CALL_PHONE
     * again and returns without dialling if it is still denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The released source is not reused; onResume builds a new one.
        cameraSource.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
    }

    // Builds a tel: URI, encoding '#' so USSD codes are dialled intact
    private Uri ussdToCall(String ussdString) {
        String uriString = "";

        // The prefix is added only when missing, so "tel:*123#" does not become "tel:tel:...".
        if (!ussdString.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussdString.toCharArray()) {

            // A raw '#' would start the URI fragment and be cut from the number; encoded, "*123#"
            // becomes "tel:*123%23".
            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }
        return Uri.parse(uriString);
    }

    /**
     * The dialog cannot be cancelled by tapping outside it; its OK button opens Quicklinks and
     * leaves this activity on the back stack.
     */
    private void createDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ScannedBarcodeActivity.this);
        builder.setMessage("This feature is not available for this device");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(ScannedBarcodeActivity.this, Quicklinks.class);
                        startActivity(intent);

                    }
                });

        builder.show();
    }

    public void callIntent() {
        boolean hastelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        // createDialog does not return early, so the permission check and the call below still run
        // after the dialog is shown.
        if (!hastelephony) {
            createDialog();
        }

        // ACTION_CALL dials directly and needs CALL_PHONE; without it, the method returns quietly.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        startActivity(new Intent(Intent.ACTION_CALL, ussdToCall(intentData)));
    }
}
