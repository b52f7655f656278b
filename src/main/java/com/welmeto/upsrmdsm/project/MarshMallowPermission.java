/*
 * Wraps runtime permission checks and requests for a single Activity, covering storage, microphone
 * and camera. Each check method returns whether its permission is currently granted. Each request
 * method shows a Toast instead of the system dialog when the platform says a rationale should be
 * shown, and otherwise asks for that single permission using its own request-code constant. The
 * activity given to the constructor receives the outcome in its onRequestPermissionsResult
 * callback, where the request code tells which permission was asked for.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMallowPermission {

    /**
     * Distinct request codes; the request methods here use 2, 3 and 4, so a result handler can
     * tell those requests apart.
     */
    public static final int READ_PHONE_STATE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE=2;
    public static final int RECORD_PERMISSION_REQUEST_CODE=3;
    public static final int CAMERA_PERMISSION_REQUEST_CODE=4;
    public static final int ACCESS_FINE_LOCATION=5;
    public static final int ACCESS_COARSE_LOCATION=6;
    public static final int INTERNET=7;
    public static final int SEND_SMS=8;
    public static final int RECEIVE_SMS=9;
    public static final int RECEIVE_BOOT_COMPLETED=10;
    public static final int CHANGE_NETWORK_STATE=11;
    public static final int ACCESS_NETWORK_STATE= 12;
    public static final int CALL_PHONE= 13;
    public static final int READ_EXTERNAL_STORAGE= 14;
    public static final int WAKE_LOCK= 15;
    public static final int WRITE_EXTERNAL_STORAGE= 16;
    public static final int MANAGE_DOCUMENTS = 17;

    Activity activity;

    String[] perms = {"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"
                ,"android.permission.INTERNET","android.permission.SEND_SMS","android.permission.RECEIVE_SMS",
                "android.permission.RECEIVE_BOOT_COMPLETED",
                "android.permission.CHANGE_NETWORK_STATE","android.permission.ACCESS_NETWORK_STATE",
                "android.permission.CALL_PHONE","android.permission.WAKE_LOCK",
                "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.MANAGE_DOCUMENTS","android.permission.CAMERA"
    };

    /**
     * The activity serves both as the context for checks and as the target that receives request
     * results.
     */
    public MarshMallowPermission(Activity activity){
        this.activity=activity;
    }

    public boolean checkPermissionForExternalStorage(){
        // Checks WRITE_EXTERNAL_STORAGE, the same permission that
        // requestPermissionForExternalStorage asks for.
        int result = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForRecord(){
        int result = ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForCamera(){
        int result = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForRecord(){
        // When a rationale should be shown, as usually happens after an earlier denial, only a
        // Toast appears and no request is made, so the permission stays ungranted until a later
        // call or a settings change.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
            Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // The result reaches the activity's onRequestPermissionsResult with code 3.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, RECORD_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForExternalStorage(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // The result reaches the activity's onRequestPermissionsResult with code 2.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            // The result reaches the activity's onRequestPermissionsResult with code 4.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }
}
