/*
 * Wraps an Activity to check and request the storage, microphone and camera runtime permissions
 * one at a time. Each check method returns whether its permission is granted now. Each request
 * method either shows a toast asking the user to allow the permission in settings, when the system
 * says a rationale should be shown, or asks the system directly with a distinct request code. The
 * activity gets the answer in its own onRequestPermissionsResult and can tell the requests apart
 * by codes 2, 3 and 4.
 */
package com.welmeto.upsrmdsm;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMallowPermission {
	public static final int READ_PHONE_STATE = 1;

	Activity activity;
	
	/**
	 * The activity is the context for permission checks and the target for requests and toasts.
	 */
	public MarshMallowPermission(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Request codes passed to requestPermissions; the activity compares the code it receives in
	 * onRequestPermissionsResult with these.
	 */
	public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2 ;
	public static final int RECORD_PERMISSION_REQUEST_CODE = 3;
	public static final int CAMERA_PERMISSION_REQUEST_CODE = 4;

	// Flags for  permission

	public static final int ACCESS_FINE_LOCATION = 5;
	public static final int ACCESS_COARSE_LOCATION = 6;
	public static final int INTERNET = 7 ;
	public static final int SEND_SMS = 8;
	public static final int RECEIVE_SMS = 9;
	public static final int RECEIVE_BOOT_COMPLETED = 10;
	public static final int CHANGE_NETWORK_STATE = 11;
	public static final int ACCESS_NETWORK_STATE = 12;
	public static final int CALL_PHONE = 13;
	public static final int READ_EXTERNAL_STORAGE = 14;
	public static final int WAKE_LOCK = 15;
	public static final int WRITE_EXTERNAL_STORAGE = 16;
	public static final int MANAGE_DOCUMENTS = 17;

	/**
	 * Manifest resolves to android.Manifest through the explicit import, which takes precedence
	 * over this package's own Manifest class.
	 */
	String perms[] = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
			Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
			Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.CHANGE_NETWORK_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE,
			Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS,
			Manifest.permission.CAMERA};

	public boolean checkPermissionForExternalStorage() {
		int result = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED ) {

			return true;
		} else {

			return false;
		}
	}
	
	public boolean checkPermissionForRecord() {
		int result = ContextCompat.checkSelfPermission(activity,Manifest.permission.RECORD_AUDIO);
		return result == PackageManager.PERMISSION_GRANTED;
	}
	
	public boolean checkPermissionForCamera() {
		int result = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA);
		return result == PackageManager.PERMISSION_GRANTED;
	}
	
	public void requestPermissionForRecord() {

		// When a rationale is due, no request is made: only the toast appears, and the permission
		// must be granted in settings or requested again later.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.RECORD_AUDIO)) {

		Toast.makeText(activity,"Microphone permission needed for recording. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();

		} else {
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.RECORD_AUDIO }, RECORD_PERMISSION_REQUEST_CODE);
		}
	}
	
	public void requestPermissionForExternalStorage() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			
			Toast.makeText(activity,
					"External Storage permission needed. Please allow in App Settings for additional functionality.",
					Toast.LENGTH_LONG).show();
			
		} else {
			ActivityCompat
					.requestPermissions(
							activity,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
		}
	}
	
	public void requestPermissionForCamera() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.CAMERA)) {

			Toast.makeText(
					activity,
					"Camera permission needed. Please allow in App Settings for additional functionality.",
					Toast.LENGTH_LONG).show();

		} else {
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST_CODE);
		}
	}
}
