package com.welmeto.upsrmdsm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo with the device's camera app and saves the picture it hands back as a JPEG in the
 * app's files directory (the one FilePicker lists). Returns RESULT_OK with "File_Path",
 * "File_DateTime" (yyyy-MM-dd HH:mm:ss) and the received "p_TicketId" and "p_QuestionId".
 */
public class PhotoIntentV3Activity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_intent_v3);
        if (savedInstanceState == null) {
            onClickTakePhoto(null);
        }
    }

    public void onClickTakePhoto(View view) {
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
                onClickTakePhoto(null);
            } else {
                ((TextView) findViewById(R.id.lblPhotoStatus)).setText("Camera permission is needed to take a photo");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            onClickCancel(null);
            return;
        }
        Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (picture == null) {
            ((TextView) findViewById(R.id.lblPhotoStatus)).setText("No picture received, please try again");
            return;
        }
        Date now = new Date();
        File file = new File(getFilesDir(), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(now) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ((TextView) findViewById(R.id.lblPhotoStatus)).setText("Picture could not be saved");
            return;
        }
        Intent result = new Intent();
        result.putExtra("File_Path", file.getAbsolutePath());
        result.putExtra("File_DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        result.putExtra("p_TicketId", getIntent().getStringExtra("p_TicketId"));
        result.putExtra("p_QuestionId", getIntent().getStringExtra("p_QuestionId"));
        setResult(RESULT_OK, result);
        finish();
    }
}
