package com.welmeto.upsrmdsm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Internal barcode scan of the ticket closure screens: takes a picture with the device's camera
 * app, reads the barcode in its thumbnail with ZXing and returns CommonStatusCodes.SUCCESS with
 * the value as a Barcode under extra "Barcode". Cancel returns RESULT_CANCELED without data.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        if (savedInstanceState == null) {
            onClickTakePicture(null);
        }
    }

    public void onClickTakePicture(View view) {
        // The manifest declares CAMERA, so the camera app may only be started once it is granted.
        MarshMallowPermission permission = new MarshMallowPermission(this);
        if (!permission.checkPermissionForCamera()) {
            permission.requestPermissionForCamera();
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
    }

    public void onClickCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onClickTakePicture(null);
            } else {
                ((TextView) findViewById(R.id.lblBarcodeStatus)).setText("Camera permission is needed to scan");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        String value = null;
        if (resultCode == RESULT_OK && data != null) {
            value = decode((Bitmap) data.getParcelableExtra("data"));
        }
        if (value == null) {
            ((TextView) findViewById(R.id.lblBarcodeStatus)).setText("No barcode found");
            return;
        }
        Intent result = new Intent();
        result.putExtra("Barcode", new Barcode(value));
        setResult(CommonStatusCodes.SUCCESS, result);
        finish();
    }

    /** Returns the text of the barcode in the picture, or null when none is found. */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
